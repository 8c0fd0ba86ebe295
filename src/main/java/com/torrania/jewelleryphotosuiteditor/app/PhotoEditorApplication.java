/*
 * Stores the system-created application in a static field for getInstance, and writes user events
 * to the log under one tag.
 */
package com.torrania.jewelleryphotosuiteditor.app;

import android.app.Application;
import android.util.Log;

/**
 * The application named in the manifest. getInstance() is the running instance, set when the
 * system creates it; an instance made with new is never started and replaces nothing.
 */
public class PhotoEditorApplication extends Application {
    private static final String TAG = "PhotoEditorApplication";
    private static PhotoEditorApplication mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before any activity is created, so activity code reads a
        // non-null getInstance; before this point it returns null.
        mInstance = this;
    }

    public static PhotoEditorApplication getInstance() {
        return mInstance;
    }

    /**
     * Records a user event in the log; no analytics service is used.
     */
    public void trackEvent(String category, String action, String label) {
        // Joins the three parts with " | "; a null part appears as the word null.
        Log.i(TAG, category + " | " + action + " | " + label);
    }
}
