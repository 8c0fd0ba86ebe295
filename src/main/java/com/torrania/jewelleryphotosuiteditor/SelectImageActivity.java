/*
 * Gallery sends an ACTION_PICK intent for any image type. onActivityResult opens the returned Uri,
 * decodes it into the static bitmap and shows it, and Next starts MainActivity. The two static
 * fields outlive this screen and other screens read them, so they hold the last successful pick
 * and the layout of the newest instance. Next also works before any pick, with bitmap left as it
 * was before.
 */
package com.torrania.jewelleryphotosuiteditor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.torrania.jewelleryphotosuiteditor.custom.RatioRelativeLayout;

import java.io.InputStream;

/**
 * This screen picks a photo from the gallery and shows it in imageviewlayout, which MainActivity
 * captures as its background.
 */
public class SelectImageActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request code that onActivityResult checks, so answers to other requests are not decoded.
     */
    private static final int PICK_IMAGE = 1;

    public static Bitmap bitmap;
    public static RatioRelativeLayout imageviewlayout;
    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_image);
        // Overwritten on every onCreate, so the static field points at the latest instance's
        // layout.
        imageviewlayout = findViewById(R.id.imageviewlayout);
        imageView = findViewById(R.id.imageView);
        findViewById(R.id.btnGallery).setOnClickListener(this);
        findViewById(R.id.btnNext).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnGallery:
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_IMAGE);
                break;

            case R.id.btnNext:
                startActivity(new Intent(this, MainActivity.class));
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the photo as it was.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null) {
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                // decodeStream gives null when the data is not a decodable image, and that null is
                // stored and shown like a photo.
                bitmap = BitmapFactory.decodeStream(in);
                imageView.setImageBitmap(bitmap);
            } catch (Exception e) {
                // A Uri that cannot be opened only prints the stack trace and leaves the earlier
                // photo in place.
                e.printStackTrace();
            }
        }
    }
}
