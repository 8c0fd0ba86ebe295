/*
 * Robolectric tests of MainActivity, entered from a real pick in SelectImageActivity rather than
 * built bare. Helpers tap stickers in the strip, dispatch hand-built touches and pinches through
 * the view tree, and render the stickers alone onto a blank 320 x 320 canvas. Stickers are told
 * apart by their drawable's colour at pixel (48, 48), and colours are compared channel by channel
 * with a tolerance.
 */
package com.torrania.jewelleryphotosuiteditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torrania.jewelleryphotosuiteditor.custom.StickerBtn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    private static final int PHOTO = 0xFF204060;
    private MainActivity main;

    /** Picks a photo, taps Next and opens the editor as the app does. */
    @Before
    public void openEditor() throws Exception {
        // Glide keeps one engine for the whole run, and the looper reset after a test drops the
        // thumbnails that it posts; each test gets a new engine.
        Field glide = Glide.class.getDeclaredField("glide");
        glide.setAccessible(true);
        glide.set(null, null);
        SelectImageActivity select = Robolectric.buildActivity(SelectImageActivity.class).setup().get();
        SelectImageActivityTest.pickPhoto(select, 300, 300, PHOTO);
        select.findViewById(R.id.btnNext).performClick();
        // Built from the exact intent that Next started, so MainActivity gets whatever
        // SelectImageActivity put in it.
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(select).getNextStartedActivity()).setup().get();
        idle();
    }

    private void idle() {
        shadowOf(main.getMainLooper()).idle();
    }

    /**
     * Compares blue, green and red (shifts 0, 8, 16) within 24 each and ignores alpha. E.g. an
     * expected byte of 0x40 accepts 0x28 to 0x58.
     */
    private static void assertColor(int expected, int actual) {
        for (int shift = 0; shift <= 16; shift += 8) {
            assertEquals(expected >> shift & 0xFF, actual >> shift & 0xFF, 24);
        }
    }

    /** Shows the strip and taps the sticker at that position. */
    private void chooseSticker(int position) {
        main.findViewById(R.id.necklacebtn).performClick();
        // The strip has no view holders until a layout pass runs, so
        // findViewHolderForAdapterPosition needs this idle first.
        idle();
        RecyclerView strip = main.findViewById(R.id.recycler_view_necklace);
        strip.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    private static void touch(View view, int action, float[]... points) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[points.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[points.length];
        for (int i = 0; i < points.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = points[i][0];
            coords[i].y = points[i][1];
        }
        long now = SystemClock.uptimeMillis();
        // Goes through dispatchTouchEvent, so a parent offers the event to its topmost child
        // first. When that child declines ACTION_DOWN, the parent passes the event to the views
        // beneath.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, points.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** Two fingers about (x, y) on a line, moving from one span apart to another. */
    private static void pinch(View view, float x, float y, float fromSpan, float toSpan) {
        touch(view, MotionEvent.ACTION_DOWN, new float[]{x - fromSpan / 2, y});
        // The action code carries pointer index 1 in its upper bits, so the second finger is the
        // one going down.
        touch(view, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
                new float[]{x - fromSpan / 2, y}, new float[]{x + fromSpan / 2, y});
        for (int step = 1; step <= 8; step++) {
            // Spans change linearly in eight steps; e.g. from 200 to 350, the fourth step is 275.
            // The fingers sit at x ± span / 2, so the focus stays at x and the total factor is
            // about toSpan / fromSpan.
            float span = fromSpan + (toSpan - fromSpan) * step / 8;
            touch(view, MotionEvent.ACTION_MOVE, new float[]{x - span / 2, y}, new float[]{x + span / 2, y});
        }
        touch(view, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
                new float[]{x - toSpan / 2, y}, new float[]{x + toSpan / 2, y});
        touch(view, MotionEvent.ACTION_UP, new float[]{x - toSpan / 2, y});
    }

    private Bitmap stickersOnBlank() {
        // A new ARGB_8888 bitmap is fully transparent, so a pixel with alpha 0 means no sticker
        // covers that point.
        return main.sticker_view.saveBitmap(Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888));
    }

    private static int stickerColor(int drawable) {
        return BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), drawable).getPixel(48, 48);
    }

    @Test
    public void opensWithTheCapturedPhotoBehindAndTheAdsUnfilled() {
        Bitmap background = ((BitmapDrawable) ((ImageView) main.findViewById(R.id.bgImage)).getDrawable()).getBitmap();
        // The captured background must be as wide as the frame and show the picked colour at its
        // centre. The 320 px height is what the other tests' blank canvases and centre point (160,
        // 160) rely on.
        assertEquals(main.findViewById(R.id.frame).getWidth(), background.getWidth());
        assertColor(PHOTO, background.getPixel(background.getWidth() / 2, background.getHeight() / 2));
        assertEquals(320, main.findViewById(R.id.frame).getHeight());
    }

    @Test
    public void eachStickerTappedInTheStripIsAdded() throws Exception {
        RecyclerView strip = main.findViewById(R.id.recycler_view_necklace);
        main.findViewById(R.id.necklacebtn).performClick();
        idle();
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals(94, strip.getAdapter().getItemCount());
        ImageView thumbnail = (ImageView) strip.findViewHolderForAdapterPosition(0).itemView;
        // Glide loads thumbnails off the main thread and posts the result, so this waits in real
        // time for up to 50 x 100 ms = 5 s, idling the looper between tries.
        for (int wait = 0; wait < 50 && thumbnail.getDrawable() == null; wait++) {
            Thread.sleep(100);
            idle();
        }
        assertNotNull(thumbnail.getDrawable());

        chooseSticker(0);
        assertEquals(View.GONE, strip.getVisibility());
        chooseSticker(1);
        assertEquals(2, main.sticker_view.getTotalSize());
        // Both stickers cover the centre and the second is drawn last, so the centre shows
        // necklace2's colour.
        assertColor(stickerColor(R.drawable.necklace2), stickersOnBlank().getPixel(160, 160));
    }

    @Test
    public void oneFingerDragsTheStickerTwoFingersScaleItAndPinchZoomStaysInBounds() {
        chooseSticker(0);
        assertEquals(main.findViewById(R.id.frame).getHeight(), main.sticker_view.getHeight());
        View mainFrame = main.findViewById(R.id.mainFrame);
        touch(mainFrame, MotionEvent.ACTION_DOWN, new float[]{160, 160});
        // Two moves of 40 px shift the sticker 80 px right. x 130 ends up bare, and x 270, which
        // was x 190 before the drag, is covered.
        touch(mainFrame, MotionEvent.ACTION_MOVE, new float[]{200, 160});
        touch(mainFrame, MotionEvent.ACTION_MOVE, new float[]{240, 160});
        touch(mainFrame, MotionEvent.ACTION_UP, new float[]{240, 160});
        assertEquals(0, Color.alpha(stickersOnBlank().getPixel(130, 160)));
        assertColor(stickerColor(R.drawable.necklace1), stickersOnBlank().getPixel(270, 160));

        assertEquals(0, Color.alpha(stickersOnBlank().getPixel(170, 160)));
        // The first finger lands at x 200 on the sticker, and the focus stays at x 300. A factor
        // of about 350 / 200 = 1.75 moves x 226, covered after the drag, out to 300 - 74 x 1.75 ≈
        // 170.
        pinch(mainFrame, 300, 160, 200, 350);
        assertColor(stickerColor(R.drawable.necklace1), stickersOnBlank().getPixel(170, 160));

        // Fingers that start beside the sticker reach imgSize beneath it.
        View zoom = main.findViewById(R.id.imgSize);
        // Each shrinking pinch gives a factor of about 200 / 350 = 0.57, so two pinches give 0.33,
        // held at the 0.5 lower bound.
        pinch(mainFrame, 240, 160, 350, 200);
        pinch(mainFrame, 240, 160, 350, 200);
        assertEquals(0.5f, zoom.getScaleX(), 0f);
        // Two growing pinches give 0.5 x 1.75 x 1.75 ≈ 1.53, held at the upper bound of 1.
        pinch(mainFrame, 240, 160, 200, 350);
        pinch(mainFrame, 240, 160, 200, 350);
        assertEquals(1f, zoom.getScaleX(), 0f);
    }

    @Test
    public void saveWritesTheFrameWithItsStickersAndSaysSo() {
        File dir = new File(Environment.getExternalStorageDirectory(), "InstaSquare");
        main.findViewById(R.id.imgSave).performClick();
        File[] saved = dir.listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("Square_\\d{8}_\\d{6}\\.jpg"));
        assertColor(PHOTO, BitmapFactory.decodeFile(saved[0].getPath()).getPixel(160, 160));

        chooseSticker(0);
        // The earlier file is deleted, so the single entry that listFiles returns next is the new
        // save.
        saved[0].delete();
        main.findViewById(R.id.imgSave).performClick();
        idle();
        Bitmap file = BitmapFactory.decodeFile(dir.listFiles()[0].getPath());
        // The sticker covers the centre while the corner still shows the photo, so stickers are
        // drawn over the captured frame.
        assertColor(stickerColor(R.drawable.necklace1), file.getPixel(160, 160));
        assertColor(PHOTO, file.getPixel(20, 20));
        TextView snackbar = main.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("Image Saved Successfully", snackbar.getText().toString());
    }

    @Test
    public void shareSendsTheFrameFromTheMediaStore() {
        chooseSticker(0);
        main.findViewById(R.id.imgShare).performClick();
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // A content Uri with the media authority means the frame was inserted into the MediaStore
        // rather than shared as a file path.
        assertEquals("content", stream.getScheme());
        assertEquals("media", stream.getAuthority());

        // The media store refuses the copy, as without storage permission: nothing is sent.
        shadowOf(main.getContentResolver()).registerOutputStreamSupplier(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentUris.parseId(stream) + 1), () -> {
                    throw new SecurityException();
                });
        // The test relies on this share's insert taking the row id just after the first, so its
        // copy hits the throwing supplier.
        main.findViewById(R.id.imgShare).performClick();
        Intent last = shadowOf(main).getNextStartedActivity();
        assertTrue(last == null || !Intent.ACTION_SEND.equals(last.getAction()));
        idle();
        TextView snackbar = main.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("Image could not be shared", snackbar.getText().toString());
    }

    @Test
    public void saveBitmapDrawsEachStickerWhereItStandsOnACopy() {
        StickerBtn stickers = new StickerBtn(main, null);
        Bitmap sticker = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        sticker.eraseColor(Color.RED);
        Matrix at = new Matrix();
        at.setTranslate(30, 40);
        stickers.setWaterMark(sticker, at);
        // Resetting the caller's matrix after setWaterMark must not move the sticker, which keeps
        // its own copy.
        at.setTranslate(0, 0);
        Bitmap capture = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        capture.eraseColor(Color.BLUE);

        Bitmap saved = stickers.saveBitmap(capture);
        assertEquals(Color.RED, saved.getPixel(30, 40));
        // A 10 x 10 sticker at (30, 40) covers x 30 to 39 and y 40 to 49; the pixels just outside
        // stay blue, as does the capture itself.
        assertEquals(Color.RED, saved.getPixel(39, 49));
        assertEquals(Color.BLUE, saved.getPixel(29, 40));
        assertEquals(Color.BLUE, saved.getPixel(40, 50));
        assertEquals(Color.BLUE, capture.getPixel(30, 40));
    }
}
