/*
 * Robolectric tests that SplashActivity ends by starting HomePg and finishing itself, whatever the
 * ads do. The ad classes on the test classpath reach no network, and the interstitialAdFb ad
 * answers every load with no fill on the main looper. The tests therefore use reflection on
 * private fields to fake a showing or closed ad, and change the static Constants flags to cover
 * the other paths.
 */
package com.torrania.jewelleryphotosuiteditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.google.android.gms.ads.AdListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private static void assertOpensHomePg(ShadowActivity splash) {
        // getNextStartedActivity removes the start it returns, so each call checks a new one. With
        // nothing started, this line throws NullPointerException rather than failing the
        // assertion.
        assertEquals(HomePg.class.getName(), splash.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void launcherStartsTheSplashWhichOpensHomePgOnNoFill() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        SplashActivity splash = controller.get();
        assertOpensHomePg(shadowOf(splash));
        assertTrue(splash.isFinishing());

        // Returning through restart must start HomePg a second time, because the first start has
        // already been consumed.
        controller.pause().stop().restart();
        assertOpensHomePg(shadowOf(splash));
    }

    private static Field field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Once an ad screen closes, HomePg opens and the splash ends, so back from HomePg leaves the app. */
    @Test
    public void closingAnAdOpensHomePgAndFinishesTheSplash() throws Exception {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).create();
        SplashActivity splash = controller.get();
        // The Facebook ad is up as its own screen: its listener hears nothing until the splash shows again.
        Object facebook = field(splash, "interstitialAdFb").get(splash);
        // The stub checks for a null listener, so its posted no-fill answer is dropped and only
        // the lifecycle can move the splash on.
        field(facebook, "listener").set(facebook, null);
        // pause and stop stand for the ad screen covering the splash; restart stands for it
        // closing.
        controller.start().resume().pause().stop().restart();
        assertOpensHomePg(shadowOf(splash));
        assertTrue(splash.isFinishing());

        splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        // The listener the splash gave mInterstitialAd is read back and called directly, as if the
        // ad had just closed.
        Object admob = field(splash, "mInterstitialAd").get(splash);
        ((AdListener) field(admob, "listener").get(admob)).onAdClosed();
        assertOpensHomePg(shadowOf(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void adsOffOrAnotherTypeOpensHomePgAtOnce() {
        // The finally block puts back true and "facebook", the values the other tests run with,
        // because static fields keep their values into later tests.
        try {
            Constants.ADS_STATUS = false;
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
            assertOpensHomePg(shadowOf(splash));
            assertTrue(splash.isFinishing());

            Constants.ADS_STATUS = true;
            Constants.ADS_TYPE = "admob";
            splash = Robolectric.buildActivity(SplashActivity.class).create().get();
            assertOpensHomePg(shadowOf(splash));
            assertTrue(splash.isFinishing());
        } finally {
            Constants.ADS_STATUS = true;
            Constants.ADS_TYPE = "facebook";
        }
    }

    @Test
    public void offlineHidesTheProgressAndOpensHomePgOnceAfterTheWait() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.INVISIBLE, splash.findViewById(R.id.progressBar).getVisibility());
        // peek leaves the queue alone, so the later get still sees the start.
        assertNull(shadowOf(splash).peekNextStartedActivity());

        // Sleeps in real time beyond the splash's wait, then idles so what the splash posted to
        // the main looper runs.
        Thread.sleep(3600);
        shadowOf(splash.getMainLooper()).idle();
        assertOpensHomePg(shadowOf(splash));
        // A second get that finds nothing proves HomePg was started only once.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }
}
