/*
 * Shows a full-screen splash, then moves to HomePg, often through an interstitial ad. An AdMob
 * interstitial is always requested first, so it can serve as a fallback. When online with ads on
 * and type "facebook", a Facebook interstitial loads and shows on load. If it errors, the ready
 * AdMob ad is shown, or HomePg opens directly. Offline, a background thread waits three seconds
 * before opening HomePg. Closing the AdMob ad or returning to this activity also opens HomePg and
 * finishes the splash.
 */
package com.torrania.jewelleryphotosuiteditor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public class SplashActivity extends Activity{
    /**
     * Only the offline wait loop reads this flag, and nothing in this class sets it false, so that
     * wait always runs its full 3000 ms unless interrupted.
     */
    protected boolean _active = true;
    protected int _splashTime = 2000;
    private InterstitialAd interstitialAdFb;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Remove title bar
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Remove notification bar
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash);
        final ProgressBar p = findViewById(R.id.progressBar);
        // Built and requested before the connectivity check, so a loaded AdMob ad may already be
        // ready if the Facebook ad fails.
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        mInterstitialAd.setAdUnitId(Constants.ADS_ADMOB_FULLSCREEN_ID);
        mInterstitialAd.setAdListener(new AdListener() {
            // Closing the AdMob ad opens HomePg and finishes this activity.
            public void onAdClosed() {
                Intent i = new Intent(SplashActivity.this.getApplicationContext(), HomePg.class);
                startActivity(i);
                finish();
                super.onAdClosed();
            }
            public void onAdLoaded() {
                super.onAdLoaded();
            }
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }
        });
        requestNewInterstitial();
        // Online, ADS_STATUS and ADS_TYPE choose the path. With ads on and type "facebook", the
        // splash stays up until an ad callback leaves it; any other setting goes straight to
        // HomePg without showing AdMob.
        if (isOnline()) {
            // Tints the indeterminate spinner white, and only when online; offline it is hidden
            // instead.
            p.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
            try {
                if (Constants.ADS_STATUS) {
                    if (Constants.ADS_TYPE.equals("facebook"))
                        loadFBFullscreenAds();
                    else {
                        Intent intent = new Intent(SplashActivity.this.getApplicationContext(), HomePg.class);
                        startActivity(intent);
                        finish();
                    }
                }
                else {
                    Intent intent = new Intent(SplashActivity.this.getApplicationContext(), HomePg.class);
                    startActivity(intent);
                    finish();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        else {
            // Offline, the spinner is hidden and the thread sleeps in 100 ms steps; 30 steps reach
            // 3000 ms. The finally block opens HomePg even if the sleep is interrupted.
            p.setVisibility(View.INVISIBLE);
            Thread splashTread = new Thread() {
                @Override
                public void run() {
                    try {
                        int waited = 0;
                        // Splash screen pause time
                        try {
                            while (_active && (waited < 3000)) {
                                sleep(100);
                                if (_active) {
                                    waited += 100;
                                }
                            }
                        } catch (InterruptedException e) {
                        }
                    } finally {
                        Intent localIntent = new Intent(SplashActivity.this, HomePg.class);
                        startActivity(localIntent);
                        finish();
                    }
                }
            };
            splashTread.start();

        }
    }

    /**
     * getActiveNetworkInfo gives null when there is no network, so the dereference throws; the
     * empty catch turns that into false (offline).
     */
    private boolean isOnline() {
        boolean value = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            value = cm.getActiveNetworkInfo().isConnectedOrConnecting();
        } catch (Exception e) {
        }
        return value;
    }

    void loadFBFullscreenAds() {
        // Loads the Facebook interstitial with the placement from Constants. Showing and fallback
        // both happen in the listener below.
        interstitialAdFb = new InterstitialAd(this, Constants.ADS_FACEBOOK_FULLSCREEN_ID);
        interstitialAdFb.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Falls back to the AdMob ad if it has already loaded; its onAdClosed then opens
                // HomePg. Otherwise the app moves on at once.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
                else {
                    Intent intent = new Intent(SplashActivity.this, HomePg.class);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ad loaded callback
                interstitialAdFb.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        interstitialAdFb.loadAd();
    }

    @Override
    protected void onRestart() {
        // When this screen is shown again, e.g. after an ad closes, HomePg is started and the
        // splash is finished, so that back from HomePg leaves the app.
        super.onRestart();
        Intent i = new Intent(this, HomePg.class);
        startActivity(i);
        finish();
    }

    /**
     * Sends a default AdMob request for mInterstitialAd; it is called once, from onCreate, after
     * the listener is set.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }
}
