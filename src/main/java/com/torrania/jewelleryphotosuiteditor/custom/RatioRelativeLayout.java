/*
 * Lays out children as a RelativeLayout, but hands its width constraint to the height as well.
 */
package com.torrania.jewelleryphotosuiteditor.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout kept square: its height is always its width.
 */
public class RatioRelativeLayout extends RelativeLayout {

    public RatioRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An exact width of 320 px thus gives an exact height of 320 px.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
