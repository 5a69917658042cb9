/*
 * Shows a waiting logo in a container, then loads a Facebook instream video ad sized to that
 * container and swaps the ad in once it has loaded. Ad callbacks become tracking events and
 * playback steps on the hosting activity, which is reached by casting the context to
 * PlayerActivity or MoviePlayerActivity. AdType decides whether a failed or finished ad prepares
 * the main video or moves to the next playlist item. All work starts in the constructor, and
 * hideAd clears the container afterward.
 */
package me.seeme.app.android.player;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.InstreamVideoAdListener;
import com.facebook.ads.InstreamVideoAdView;

import me.seeme.app.android.R;
import me.seeme.app.android.controller.AppLogger;

public class InstreamAdManager {
    Context context;
    LinearLayout container = null;
    InstreamVideoAdView adView;   //AdView
    AdType adType;

    public InstreamAdManager(Context context, LinearLayout container, AdType adType) {
        this.context = context;
        this.container = container;
        this.adType = adType;

        //Add new ImageView: waiting logo
        ImageView imgWaiting = new ImageView(this.context);
        // Full width with WRAP_CONTENT height, plus adjustViewBounds, lets the logo's height
        // follow its aspect ratio.
        imgWaiting.setLayoutParams(
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        imgWaiting.setAdjustViewBounds(true);
        // A Glide failure is only logged; the possibly empty ImageView is still added below.
        try {
            Glide.with(this.context)
                    .load(R.drawable.logo_waiting)
                    .into(imgWaiting);
        } catch (Exception e) {
            AppLogger.error("loadInstreamAd Exception : " + e.toString());
        }

        //Show waiting logo
        if (container.getChildCount() > 0) {
            container.removeAllViews();
        }
        container.addView(imgWaiting);
        container.setVisibility(View.VISIBLE);

        //Add new ad
        adView = new InstreamVideoAdView(this.context,
                "YOUR_PLACEMENT_ID",
                new AdSize(
                        toDp(container.getMeasuredWidth()),
                        toDp(container.getMeasuredHeight())
                )
        );

        //Add and load ad: instream video
        adView.setAdListener(new InstreamVideoAdListener() {
            // Replaces the waiting logo with the ad view and starts it. Any exception is logged
            // and the logo stays in place.
            @Override
            public void onAdLoaded(Ad ad) {
                AppLogger.info("loadInstreamAd AdLoaded");
                try{
                    InstreamAdManager.this.container.removeAllViews();
                    InstreamAdManager.this.container.addView(adView);
                    adView.show();   //Show ad
                } catch (Exception e){
                    AppLogger.info("loadInstreamAd AdLoaded Exception : " + e.toString());
                }
            }

            @Override
            public void onError(Ad ad, AdError error) {
                AppLogger.info("loadInstreamAd onError " + error.getErrorMessage());
                // A failed ad hands control to the activity with true, the same path the video or
                // playlist takes without an ad.
                updateAdState(true);
            }

            @Override
            public void onAdClicked(Ad ad) {
                AppLogger.info("loadInstreamAd AdClicked");
            }

            // The "preroll-start" event is sent on the impression, not when the ad loads.
            @Override
            public void onLoggingImpression(Ad ad) {
                AppLogger.info("loadInstreamAd LoggingImpression");
                notifyEvent("preroll-start");
            }

            @Override
            public void onAdVideoComplete(Ad ad) {
                AppLogger.info("loadInstreamAd AdVideoComplete");
                notifyEvent("preroll-adComplete");
                // A finished ad passes false to the same activity step used on error.
                updateAdState(false);
            }
        });

        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLogger.info("loadInstreamAd adView : onClick");
            }
        });

        //Load ad
        adView.loadAd();
    }

    /**
     * Divides by the display density and truncates, so 1080 px at density 3.0 gives 360 dp.
     */
    private int toDp(int px){
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (px / scale);
    }

    private void notifyEvent(String name){
        // Uses an exact class comparison, not instanceof. A subclass or any other context type
        // gets no event and nothing is reported.
        if(context.getClass() == PlayerActivity.class){
            ((PlayerActivity) context).sendTracker(name);
        }else if(context.getClass() == MoviePlayerActivity.class){
            ((MoviePlayerActivity) context).trackEvent(name);
        }
    }

    /**
     * VIDEO prepares the main source on either activity. PLAYLIST only acts on PlayerActivity, so
     * any other context does nothing.
     */
    private void updateAdState(boolean isStart){
        //Init data source & play video
        if(adType == AdType.VIDEO){
            if(context.getClass() == PlayerActivity.class){
                ((PlayerActivity) context).setSourceVideo(isStart);
            } else if(context.getClass() == MoviePlayerActivity.class){
                ((MoviePlayerActivity) context).prepareSource(isStart);
            }
        }else {
            if(context.getClass() == PlayerActivity.class){
                ((PlayerActivity) context).playNextInPlaylist(isStart);
            }
        }
    }

    public LinearLayout getContainer(){
        return container;
    }

    public void hideAd(){
        // GONE removes the container from layout entirely rather than leaving empty space.
        if(container != null){
            container.removeAllViews();
            container.setVisibility(View.GONE);
        }
    }

    enum AdType {
        VIDEO,     //Play video ad first
        PLAYLIST   //Play next video when ad is ended
    }
}
