/*
 * Keeps stickers as bitmaps and matrices in two parallel lists; each matrix maps its bitmap into
 * view coordinates, and later entries are drawn over earlier ones. setWaterMark appends, and
 * onSizeChanged finishes centring stickers added before layout. onDraw paints the lists in order,
 * and onTouchEvent picks the topmost sticker under the first finger, then moves or scales only
 * that sticker's matrix. saveBitmap reuses draw, so the saved picture matches what is shown.
 */
package com.torrania.jewelleryphotosuiteditor.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the stickers laid over the frame and draws them. One finger drags the sticker under it,
 * two fingers scale it. saveBitmap draws them onto a copy of the frame's capture.
 */
public class StickerBtn extends View {
    private final List<Bitmap> stickers = new ArrayList<>();
    private final List<Matrix> matrices = new ArrayList<>();
    /** Stickers added before this view had a size, to be centred once it has one. */
    private final List<Matrix> unplaced = new ArrayList<>();
    private final ScaleGestureDetector scaleDetector;
    /**
     * Matrix of the sticker being touched. It is edited in place so the drawn sticker follows it,
     * and it is null between gestures.
     */
    private Matrix selected;
    private float lastX, lastY;

    public StickerBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // Scales about the fingers' focus point. selected is non-null here because
                // onTouchEvent feeds the detector only after checking it.
                selected.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    /**
     * Adds a sticker on top of the others. A null matrix centres it.
     */
    public void setWaterMark(Bitmap bitmap, Matrix matrix) {
        Matrix m = new Matrix();
        if (matrix != null) {
            // Copied, so later changes to the caller's matrix do not move the sticker.
            m.set(matrix);
        } else {
            // E.g. a 100 x 60 bitmap in a 320 x 320 view is moved to (110, 130). With width 0 it
            // gets (-50, -30), and onSizeChanged adds (160, 160) once the size is known.
            m.setTranslate((getWidth() - bitmap.getWidth()) / 2f, (getHeight() - bitmap.getHeight()) / 2f);
            if (getWidth() == 0) {
                unplaced.add(m);
            }
        }
        stickers.add(bitmap);
        matrices.add(m);
        invalidate();
    }

    public int getTotalSize() {
        return stickers.size();
    }

    /**
     * Returns a copy of the frame's capture with every sticker drawn where it stands.
     */
    public Bitmap saveBitmap(Bitmap frameCapture) {
        // The copy is mutable, so the capture passed in stays unchanged. View pixels map one to
        // one onto bitmap pixels, so stickers land where they show only when the capture is this
        // view's size.
        Bitmap result = frameCapture.copy(Bitmap.Config.ARGB_8888, true);
        draw(new Canvas(result));
        return result;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Nothing to wrap: a wrapping parent takes its size from the frame beside this view.
        setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        for (Matrix m : unplaced) {
            m.postTranslate(w / 2f, h / 2f);
        }
        unplaced.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < stickers.size(); i++) {
            canvas.drawBitmap(stickers.get(i), matrices.get(i), null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            selected = stickerAt(event.getX(), event.getY());
        }
        // A touch that starts beside every sticker goes on to the views below.
        if (selected == null) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        // With two fingers down, moves are left to the scale gesture, so the sticker does not also
        // slide.
        if (action == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1) {
            selected.postTranslate(event.getX() - lastX, event.getY() - lastY);
        }
        // After a finger lifts, the drag goes on from the finger that stays.
        int index = action == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
        // E.g. when the first of two fingers lifts, index 1 is the finger that stays, so the next
        // move measures from it rather than from the lifted finger.
        lastX = event.getX(index);
        lastY = event.getY(index);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            selected = null;
        }
        invalidate();
        return true;
    }

    /** The matrix of the topmost sticker under the point, or null. */
    private Matrix stickerAt(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            Matrix inverse = new Matrix();
            matrices.get(i).invert(inverse);
            float[] point = {x, y};
            // Undoes drag and scale: translate (30, 40) maps a touch at (35, 45) to (5, 5) in the
            // bitmap. For a 10-pixel-wide sticker there, a touch at x 39 hits and x 40 misses.
            inverse.mapPoints(point);
            Bitmap sticker = stickers.get(i);
            if (point[0] >= 0 && point[1] >= 0 && point[0] < sticker.getWidth() && point[1] < sticker.getHeight()) {
                return matrices.get(i);
            }
        }
        return null;
    }
}
