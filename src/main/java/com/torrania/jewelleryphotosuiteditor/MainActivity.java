/*
 * Shows the picture taken from SelectImageActivity.imageviewlayout as a background and lets the
 * user place jewellery drawables over it, then saves or shares the result. necklacebtn opens a
 * hidden horizontal strip, filled once in onCreate. Tapping an item decodes it, passes it to
 * sticker_view and hides the strip. Save and share both capture frame's drawing cache, merged with
 * the placed stickers when there are any. Save writes a JPEG to external storage; share inserts
 * the image into MediaStore and sends it. An AdMob banner also loads, and so does a Facebook
 * interstitial, which falls back to AdMob on error.
 */
package com.torrania.jewelleryphotosuiteditor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.torrania.jewelleryphotosuiteditor.app.PhotoEditorApplication;
import com.torrania.jewelleryphotosuiteditor.custom.RatioRelativeLayout;
import com.torrania.jewelleryphotosuiteditor.custom.StickerBtn;
import com.torrania.jewelleryphotosuiteditor.custom.TouchImageView;
import com.torrania.jewelleryphotosuiteditor.model.Sticker;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The activity is its own Facebook interstitial listener; those callbacks at the end of the class
 * show the ad as soon as it loads, or start the AdMob fallback.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, InterstitialAdListener{

    private TextView tempTextView;
    Button earringbtn,necklacebtn;
    /**
     * Holds the most recently tapped sticker, decoded at full resource size; each tap replaces it.
     */
    Bitmap stickerBitmap;
    int jj=0;
    /**
     * Stays GONE until the first sticker is tapped, so an unused editor captures only the frame.
     */
    public StickerBtn sticker_view;
    ImageView mOriginalImageView;
    /**
     * Set from SelectImageActivity.bitmap when the activity object is built, then replaced in
     * onCreate by the drawing cache of SelectImageActivity.imageviewlayout.
     */
    Bitmap backgroundBitmap = SelectImageActivity.bitmap;

    /**
     * Read and flipped only in onCreate, where it decides whether the sticker list is built.
     */
    public boolean isStickerVisible = false;
    private RecyclerView recyclerView;
    private StickersAdapter mAdapter;

    PhotoEditorApplication photoEditorApplication;

    private Bitmap imgBitmapMain;
    private Uri imageUri;
    private Button imgSave, imgShare;
    private LinearLayout mRootLayout;
    private RatioRelativeLayout frame;
    private int containerWidth;
    private Toolbar toolbar;
    private ImageView bgImage;
    private TouchImageView imgSize;
    private FrameLayout mainFrame;
    /**
     * Placement used by loadInterstitialAdFB; the splash screen uses
     * Constants.ADS_FACEBOOK_FULLSCREEN_ID instead.
     */
    public static final String interstitialIDFB="YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID";
    private InterstitialAd interstitialAd_fb;
    /**
     * Each call creates a new Facebook interstitial with this activity as listener and starts
     * loading it; the result arrives later through onAdLoaded or onError.
     */
    private void loadInterstitialAdFB(){
        interstitialAd_fb = new InterstitialAd(getApplicationContext(), interstitialIDFB );
        interstitialAd_fb.setAdListener(this);
        interstitialAd_fb.loadAd();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Runs on every creation, without checking Constants.ADS_STATUS, so an interstitial can
        // appear over the editor whenever loading completes.
        loadInterstitialAdFB();
        AdView mAdView = findViewById(R.id.ad_view);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);

        necklacebtn=findViewById(R.id.necklacebtn);
        necklacebtn.setOnClickListener(this);

        mainFrame = findViewById(R.id.mainFrame);
        sticker_view = findViewById(R.id.sticker_view);
        // Hidden until a sticker is picked; once it is visible, getTotalSize decides whether
        // captures go through saveBitmap.
        sticker_view.setVisibility(View.GONE);

        recyclerView = findViewById(R.id.recycler_view_necklace);
        // The strip stays hidden until necklacebtn is pressed, and it is hidden again after each
        // pick, save or share.
        recyclerView.setVisibility(View.GONE);
        mRootLayout = findViewById(R.id.mRootLayout);

        imgSize = findViewById(R.id.imgSize);
        // Zoom on imgSize is limited to between half size and actual size.
        imgSize.setMinZoom(0.5f);
        imgSize.setMaxZoom(1f);

        frame = findViewById(R.id.frame);
        bgImage = findViewById(R.id.bgImage);

        imgShare = findViewById(R.id.imgShare);
        imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With the cache enabled, getDrawingCache renders frame into a bitmap; with it
                // disabled, the call may give no bitmap at all.
                frame.setDrawingCacheEnabled(true);
                recyclerView.setVisibility(View.GONE);
                Bitmap bitmap = null;
                // When sticker_view reports at least one sticker, saveBitmap combines it with the
                // frame capture; otherwise the plain capture is shared.
                if (sticker_view.getTotalSize() > 0) {

                    bitmap = sticker_view.saveBitmap(frame.getDrawingCache());
                } else {

                    bitmap = frame.getDrawingCache();
                }
                // The image is inserted while the cache is still on, because turning the cache off
                // at the next step discards the captured bitmap.
                Uri bmpUri = getImageUri(bitmap);
                frame.setDrawingCacheEnabled(false);
                // A failed MediaStore insert stops here with a message, and no intent is sent.
                if (bmpUri == null) {
                    Snackbar.make(mRootLayout, "Image could not be shared", Snackbar.LENGTH_LONG).show();
                    return;
                }
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_STREAM,bmpUri);

                share.setType("image/*");
                // Lets the receiving app read the content URI without holding storage permission.
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(share);
                recyclerView.setVisibility(View.GONE);
            }
        });
        imgSave = findViewById(R.id.imgSave);
        // Builds the same capture as share, but writes it to a file instead of MediaStore.
        imgSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the save through the application singleton before any work is done, so
                // the event is logged even when the save then fails.
                PhotoEditorApplication.getInstance().trackEvent("Event Tracking", "Save button clicked", "Save operation");
                recyclerView.setVisibility(View.GONE);
                frame.setDrawingCacheEnabled(true);
                Bitmap bitmap = null;
                if (sticker_view.getTotalSize() > 0) {

                    bitmap = sticker_view.saveBitmap(frame.getDrawingCache());
                } else {

                    bitmap = frame.getDrawingCache();
                }
                try {

                    // If the folder cannot be created, the FileOutputStream below throws, and the
                    // catch says that the image was not saved.
                    File mediaStorageDir = new File(Environment.getExternalStorageDirectory() + "/InstaSquare");

                    if (!mediaStorageDir.exists()) {
                        mediaStorageDir.mkdirs();
                    }

                    // Names carry the time only to the second, so two saves within the same second
                    // get the same name, and FileOutputStream overwrites the first file.
                    SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy_HHmmss");
                    String currentDate = sdf.format(new Date());
                    String photoName = "Square_" + currentDate + ".jpg";

                    File photo = new File(mediaStorageDir.getAbsolutePath() + "/" + photoName);
                    Log.e("path...", "" + photo.getAbsolutePath());

                    // try-with-resources closes the stream even if compress throws; quality 100
                    // keeps the most JPEG detail.
                    try (FileOutputStream fout = new FileOutputStream(photo)) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
                    }
                    // The scan makes gallery apps see the new file; its callback only logs the
                    // path and URI.
                    MediaScannerConnection.scanFile(MainActivity.this, new String[]{photo.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Log.i("ExternalStorage", "Scanned " + path + ":");
                            Log.i("ExternalStorage", "-> uri=" + uri);
                        }
                    });
                    Snackbar snackbar = Snackbar.make(mRootLayout, "Image Saved Successfully", Snackbar.LENGTH_LONG);
                    View sbView = snackbar.getView();
                    sbView.setBackgroundColor(getResources().
                            getColor(R.color.colorAccent));
                    snackbar.show();

                } catch (Exception e) {
                    e.printStackTrace();
                    Snackbar.make(mRootLayout, "Image could not be saved", Snackbar.LENGTH_LONG).show();
                } finally {
                    // The cache is turned off on both the success and failure paths, so each save
                    // starts with a fresh capture.
                    frame.setDrawingCacheEnabled(false);
                }
            }
        });
        photoEditorApplication = new PhotoEditorApplication();

        // isStickerVisible starts false, so on creation the else branch always runs and builds
        // the sticker list.
        if (isStickerVisible) {
            isStickerVisible = false;
            recyclerView.setVisibility(View.GONE);
        } else {
            isStickerVisible = true;
            recyclerView.setVisibility(View.GONE);

            // The strip shows items in insertion order: 48 necklace drawables at positions 0 to
            // 47, then 25 chains, 10 "e" and 11 "b" drawables, 94 in all; each gets 0 as its
            // second argument.
            final ArrayList<Sticker> arrayList = new ArrayList<>();

            arrayList.add(new Sticker(R.drawable.necklace1, 0));
            arrayList.add(new Sticker(R.drawable.necklace2, 0));
            arrayList.add(new Sticker(R.drawable.necklace3, 0));
            arrayList.add(new Sticker(R.drawable.necklace4, 0));
            arrayList.add(new Sticker(R.drawable.necklace5, 0));
            arrayList.add(new Sticker(R.drawable.necklace6, 0));
            arrayList.add(new Sticker(R.drawable.necklace7, 0));
            arrayList.add(new Sticker(R.drawable.necklace8, 0));
            arrayList.add(new Sticker(R.drawable.necklace9, 0));
            arrayList.add(new Sticker(R.drawable.necklace10, 0));
            arrayList.add(new Sticker(R.drawable.necklace11, 0));
            arrayList.add(new Sticker(R.drawable.necklace12, 0));
            arrayList.add(new Sticker(R.drawable.necklace13, 0));
            arrayList.add(new Sticker(R.drawable.necklace14, 0));
            arrayList.add(new Sticker(R.drawable.necklace15, 0));
            arrayList.add(new Sticker(R.drawable.necklace16, 0));
            arrayList.add(new Sticker(R.drawable.necklace17, 0));
            arrayList.add(new Sticker(R.drawable.necklace18, 0));
            arrayList.add(new Sticker(R.drawable.necklace20, 0));
            arrayList.add(new Sticker(R.drawable.necklace21, 0));
            arrayList.add(new Sticker(R.drawable.necklace22, 0));
            arrayList.add(new Sticker(R.drawable.necklace23, 0));
            arrayList.add(new Sticker(R.drawable.necklace24, 0));
            arrayList.add(new Sticker(R.drawable.necklace25, 0));
            arrayList.add(new Sticker(R.drawable.necklace26, 0));
            arrayList.add(new Sticker(R.drawable.necklace27, 0));
            arrayList.add(new Sticker(R.drawable.necklace28, 0));
            arrayList.add(new Sticker(R.drawable.necklace29, 0));
            arrayList.add(new Sticker(R.drawable.necklace30, 0));
            arrayList.add(new Sticker(R.drawable.necklace31, 0));
            arrayList.add(new Sticker(R.drawable.necklace32, 0));
            arrayList.add(new Sticker(R.drawable.necklace33, 0));
            arrayList.add(new Sticker(R.drawable.necklace34, 0));
            arrayList.add(new Sticker(R.drawable.necklace35, 0));
            arrayList.add(new Sticker(R.drawable.necklace36, 0));
            arrayList.add(new Sticker(R.drawable.necklace37, 0));
            arrayList.add(new Sticker(R.drawable.necklace38, 0));
            arrayList.add(new Sticker(R.drawable.necklace39, 0));
            arrayList.add(new Sticker(R.drawable.necklace40, 0));
            arrayList.add(new Sticker(R.drawable.necklace41, 0));
            arrayList.add(new Sticker(R.drawable.necklace42, 0));
            arrayList.add(new Sticker(R.drawable.necklace43, 0));
            arrayList.add(new Sticker(R.drawable.necklace44, 0));
            arrayList.add(new Sticker(R.drawable.necklace45, 0));
            arrayList.add(new Sticker(R.drawable.necklace46, 0));
            arrayList.add(new Sticker(R.drawable.necklace47, 0));
            arrayList.add(new Sticker(R.drawable.necklace48, 0));
            arrayList.add(new Sticker(R.drawable.necklace49, 0));

            arrayList.add(new Sticker(R.drawable.chain1, 0));
            arrayList.add(new Sticker(R.drawable.chain2, 0));
            arrayList.add(new Sticker(R.drawable.chain3, 0));
            arrayList.add(new Sticker(R.drawable.chain4, 0));
            arrayList.add(new Sticker(R.drawable.chain5, 0));
            arrayList.add(new Sticker(R.drawable.chain6, 0));
            arrayList.add(new Sticker(R.drawable.chain7, 0));
            arrayList.add(new Sticker(R.drawable.chain8, 0));
            arrayList.add(new Sticker(R.drawable.chain9, 0));
            arrayList.add(new Sticker(R.drawable.chain10, 0));
            arrayList.add(new Sticker(R.drawable.chain11, 0));
            arrayList.add(new Sticker(R.drawable.chain12, 0));
            arrayList.add(new Sticker(R.drawable.chain13, 0));
            arrayList.add(new Sticker(R.drawable.chain14, 0));
            arrayList.add(new Sticker(R.drawable.chain15, 0));
            arrayList.add(new Sticker(R.drawable.chain16, 0));
            arrayList.add(new Sticker(R.drawable.chain17, 0));
            arrayList.add(new Sticker(R.drawable.chain18, 0));
            arrayList.add(new Sticker(R.drawable.chain19, 0));
            arrayList.add(new Sticker(R.drawable.chain20, 0));
            arrayList.add(new Sticker(R.drawable.chain21, 0));
            arrayList.add(new Sticker(R.drawable.chain22, 0));
            arrayList.add(new Sticker(R.drawable.chain23, 0));
            arrayList.add(new Sticker(R.drawable.chain24, 0));
            arrayList.add(new Sticker(R.drawable.chain25, 0));

            arrayList.add(new Sticker(R.drawable.e1, 0));
            arrayList.add(new Sticker(R.drawable.e2, 0));
            arrayList.add(new Sticker(R.drawable.e3, 0));
            arrayList.add(new Sticker(R.drawable.e4, 0));
            arrayList.add(new Sticker(R.drawable.e5, 0));
            arrayList.add(new Sticker(R.drawable.e6, 0));
            arrayList.add(new Sticker(R.drawable.e7, 0));
            arrayList.add(new Sticker(R.drawable.e8, 0));
            arrayList.add(new Sticker(R.drawable.e9, 0));
            arrayList.add(new Sticker(R.drawable.e10, 0));

            arrayList.add(new Sticker(R.drawable.b1, 0));
            arrayList.add(new Sticker(R.drawable.b2, 0));
            arrayList.add(new Sticker(R.drawable.b3, 0));
            arrayList.add(new Sticker(R.drawable.b4, 0));
            arrayList.add(new Sticker(R.drawable.b5, 0));
            arrayList.add(new Sticker(R.drawable.b6, 0));
            arrayList.add(new Sticker(R.drawable.b7, 0));
            arrayList.add(new Sticker(R.drawable.b8, 0));
            arrayList.add(new Sticker(R.drawable.b9, 0));
            arrayList.add(new Sticker(R.drawable.b10, 0));
            arrayList.add(new Sticker(R.drawable.b11, 0));

            mAdapter = new StickersAdapter(arrayList);
            // The list scrolls horizontally in normal order, starting with the first necklace.
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setAdapter(mAdapter);
            recyclerView.setVisibility(View.GONE);
        }

        // Depends on SelectImageActivity having set its static imageviewlayout before this screen
        // opens; building the cache first makes getDrawingCache return a rendered bitmap of that
        // layout.
        SelectImageActivity.imageviewlayout.buildDrawingCache();
        backgroundBitmap = SelectImageActivity.imageviewlayout.getDrawingCache();
        bgImage.setImageBitmap(backgroundBitmap);
    }

    /**
     * Each call adds a gallery image titled "Title" through insertImage and returns the URI string
     * it gives back, or null when the insert fails.
     */
    public Uri getImageUri(Bitmap inImage) {
        // insertImage writes a copy of the bitmap into the shared image store, so each share
        // leaves a new gallery entry.
        String path = MediaStore.Images.Media.insertImage(getContentResolver(), inImage, "Title", null);
        return path == null ? null : Uri.parse(path);
    }

    @Override
    public void onClick(View v) {
        // Only necklacebtn registers this activity as its click listener, so any other id falls
        // through to default.
        switch (v.getId()) {

            case R.id.necklacebtn:
                recyclerView.setVisibility(View.VISIBLE);
                break;


            default:
                break;
        }
    }

    /**
     * Binds the fixed sticker list into strip items. A tap on an item hands the full-size drawable
     * to sticker_view in the enclosing activity.
     */
    public class StickersAdapter extends RecyclerView.Adapter<StickersAdapter.MyViewHolder> {

        private List<Sticker> stickersList;
        int str_id;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public ImageView imgSticker;

            public MyViewHolder(View view) {
                super(view);

                imgSticker = view.findViewById(R.id.imgSticker);

            }
        }


        public StickersAdapter(List<Sticker> stickersList) {
            this.stickersList = stickersList;

        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sticker_category_item_view, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            // position is captured as final for the click listener below, so a tap uses the index
            // from the last bind of this holder.
            Sticker sticker = stickersList.get(position);

            // Glide loads the drawable resource id into the small item view, leaving the full-size
            // decode to the moment of a tap.
            Glide.with(MainActivity.this).load(sticker.stickerId).into(holder.imgSticker);//display bitmap in list
            holder.imgSticker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap decodes the full-size resource again and replaces stickerBitmap before
                    // handing it to the sticker view. The strip then hides until necklacebtn is
                    // pressed again.
                    sticker_view.setVisibility(View.VISIBLE);

                    // BitmapFactory decodes a new bitmap on every tap, even for an item tapped
                    // before.
                    stickerBitmap = BitmapFactory.decodeResource(getResources(), stickersList.get(position).stickerId);

                    // The second argument is passed as null; the bitmap is the only data supplied.
                    sticker_view.setWaterMark(stickerBitmap, null);
                    recyclerView.setVisibility(View.GONE);
                }
            });
        }

        @Override
        public int getItemCount() {
            return stickersList.size();
        }
    }
    @Override
    public void onInterstitialDisplayed(Ad ad) {}

    @Override
    public void onInterstitialDismissed(Ad ad) {}

    @Override
    public void onError(Ad ad, AdError adError) {

        // On a Facebook failure, a new AdMob interstitial is built with
        // Constants.ADS_ADMOB_FULLSCREEN_ID, requested, and shown from its own onAdLoaded, without
        // any user action.
        final com.google.android.gms.ads.InterstitialAd mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(MainActivity.this);
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.setAdUnitId(Constants.ADS_ADMOB_FULLSCREEN_ID);

        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {
                super.onAdLoaded();
                mInterstitialAd.show();
            }
        });

    }

    @Override
    public void onAdLoaded(Ad ad) {interstitialAd_fb.show();}

    @Override
    public void onAdClicked(Ad ad) {}

    @Override
    public void onLoggingImpression(Ad ad) {}
    @Override
    public void onBackPressed() {

        // Back falls straight through to the default handling, with no ad or confirmation.
        super.onBackPressed();
    }
}
