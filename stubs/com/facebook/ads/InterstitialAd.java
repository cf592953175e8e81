// Stand-in for the ad SDK (com.facebook.ads): it loads and shows no ads.
package com.facebook.ads;

import android.content.Context;

/** Never loaded: isAdLoaded is false and show shows nothing. */
public class InterstitialAd implements Ad {
    public InterstitialAd(Context context, String placementId) {
    }

    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean show() {
        return false;
    }
}
