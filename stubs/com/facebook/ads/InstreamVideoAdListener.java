// Stand-in for Facebook Audience Network's com.facebook.ads.InstreamVideoAdListener (not served
// here).
package com.facebook.ads;

public interface InstreamVideoAdListener {
    void onAdLoaded(Ad ad);

    void onError(Ad ad, AdError adError);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);

    void onAdVideoComplete(Ad ad);
}
