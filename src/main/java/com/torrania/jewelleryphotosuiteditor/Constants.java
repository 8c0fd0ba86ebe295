/*
 * Static ad settings read by SplashActivity and MainActivity: whether ads run, which network to
 * use, and the ad placement IDs.
 */
package com.torrania.jewelleryphotosuiteditor;

public class Constants {
    public static boolean ADS_STATUS = true;
    public static String ADS_TYPE= "facebook";

    public static String ADS_ADMOB_BANNER_ID="";
    public static String ADS_ADMOB_FULLSCREEN_ID="ca-app-pub-0000000000000000/0000000000";

    public static String ADS_FACEBOOK_BANNER_ID="";
    public static String ADS_FACEBOOK_FULLSCREEN_ID="YOUR_FACEBOOK_FULLSCREEN_PLACEMENT_ID";
}
