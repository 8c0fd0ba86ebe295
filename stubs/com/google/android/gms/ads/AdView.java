// Stand-in for the Google Mobile Ads SDK, which is not rebuilt here: an empty banner that loads
// nothing and takes no room.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignores the request; the SDK loads a banner from it.
     */
    public void loadAd(AdRequest request) {
    }
}
