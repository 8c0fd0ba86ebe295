/*
 * Zooms itself from a pinch's scale factor with setScaleX and setScaleY, kept equal and clamped
 * between minZoom and maxZoom. Both bounds start at 1, so a pinch changes nothing until the
 * setters widen the range.
 */
package com.torrania.jewelleryphotosuiteditor.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that a pinch zooms, kept between the min and max zoom.
 */
public class TouchImageView extends ImageView {
    private float minZoom = 1f;
    private float maxZoom = 1f;
    private final ScaleGestureDetector scaleDetector;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // E.g. with a range of 0.5 to 1 and zoom 1, a factor of 0.57 gives 0.57, and a
                // second such pinch gives 0.33, held at 0.5. If minZoom exceeds maxZoom, every
                // pinch gives minZoom.
                float zoom = Math.max(minZoom, Math.min(maxZoom, getScaleX() * detector.getScaleFactor()));
                setScaleX(zoom);
                setScaleY(zoom);
                return true;
            }
        });
    }

    public void setMinZoom(float minZoom) {
        this.minZoom = minZoom;
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector reads the fingers where they stand on the parent, so this view's own zoom
        // does not feed back into the spans it measures.
        MotionEvent parentEvent = MotionEvent.obtain(event);
        parentEvent.transform(getMatrix());
        scaleDetector.onTouchEvent(parentEvent);
        parentEvent.recycle();
        // Consumes every event, so after ACTION_DOWN the view receives the rest of the gesture.
        return true;
    }
}
