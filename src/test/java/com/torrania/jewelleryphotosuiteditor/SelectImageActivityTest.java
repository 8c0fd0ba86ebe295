/*
 * Robolectric tests of the steps before the editor: Start on HomePg opens the picker, a gallery
 * answer shows the photo, a cancelled answer keeps it, and Next opens MainActivity. pickPhoto
 * fakes the gallery by serving a real PNG through the shadow content resolver, and
 * MainActivityTest uses it to reach the editor.
 */
package com.torrania.jewelleryphotosuiteditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelectImageActivityTest {

    /** Taps Gallery and answers it with the content Uri of a real PNG of one colour. */
    static Intent pickPhoto(SelectImageActivity activity, int width, int height, int color) {
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        photo.eraseColor(color);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real PNG, so the code under test decodes actual image bytes; the quality value is
        // ignored for PNG.
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The colour is in the path, so photos of different colours get different Uris.
        Uri uri = Uri.parse("content://media/external/images/media/" + color);
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));

        activity.findViewById(R.id.btnGallery).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // receiveResult looks up the request code this intent was started with, so
        // onActivityResult sees PICK_IMAGE, RESULT_OK and the Uri.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        shadowOf(activity.getMainLooper()).idle();
        return pick;
    }

    @Test
    public void startOnHomeOpensThePicker() {
        HomePg home = Robolectric.buildActivity(HomePg.class).setup().get();
        home.findViewById(R.id.btnStart).performClick();
        assertEquals(SelectImageActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void galleryPickShowsThePhotoAndCancelKeepsItAndNextOpensTheEditor() {
        SelectImageActivity activity = Robolectric.buildActivity(SelectImageActivity.class).setup().get();
        Intent pick = pickPhoto(activity, 200, 100, 0xFF336699);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        // The bitmap keeps the photo's 200 x 100 size, so decoding neither scales nor crops it.
        assertEquals(200, SelectImageActivity.bitmap.getWidth());
        assertEquals(100, SelectImageActivity.bitmap.getHeight());
        // Finding imageView inside the static layout ties the shown photo to the layout that other
        // screens read.
        ImageView imageView = SelectImageActivity.imageviewlayout.findViewById(R.id.imageView);
        // assertSame: the view shows the very Bitmap object stored in the static field.
        assertSame(SelectImageActivity.bitmap, ((BitmapDrawable) imageView.getDrawable()).getBitmap());

        Bitmap picked = SelectImageActivity.bitmap;
        activity.findViewById(R.id.btnGallery).performClick();
        // A cancel arrives with null data, and both the field and the view must keep the same
        // Bitmap object.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertSame(picked, SelectImageActivity.bitmap);
        assertSame(picked, ((BitmapDrawable) imageView.getDrawable()).getBitmap());

        activity.findViewById(R.id.btnNext).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
