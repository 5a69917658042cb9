// Stand-in for Facebook Audience Network's com.facebook.ads.InstreamVideoAdView (not served
// here): there is no ad service, so loadAd() loads no ad and reports NO_FILL to the listener's
// onError on the main looper; show() has nothing to show.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

public class InstreamVideoAdView extends RelativeLayout implements Ad {

    private final String placementId;
    private InstreamVideoAdListener listener;

    public InstreamVideoAdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
    }

    public void setAdListener(InstreamVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(InstreamVideoAdView.this, AdError.NO_FILL);
                }
            }
        });
    }

    public boolean show() {
        return false;
    }
}
