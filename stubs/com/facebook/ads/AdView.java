// Stand-in for the ad SDK (com.facebook.ads): it loads and shows no ads.
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

/** An empty banner: loadAd reports an error to the listener. */
public class AdView extends RelativeLayout implements Ad {
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Fails at once; the real SDK answers after a network request.
     */
    public void loadAd() {
        if (listener != null) {
            listener.onError(this, new AdError("No ads in this build"));
        }
    }

    public void destroy() {
    }
}
