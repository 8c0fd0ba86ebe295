/*
 * Holds a sticker's id and size as public, mutable fields set at construction.
 */
package com.torrania.jewelleryphotosuiteditor.model;

public class Sticker {
    public Sticker(int stickerId, int size) {
        this.stickerId = stickerId;
        this.size = size;
    }

    public int  stickerId;
    public int size;
}
