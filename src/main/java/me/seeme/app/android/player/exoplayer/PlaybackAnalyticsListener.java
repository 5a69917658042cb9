/*
 * Listens to one player's analytics events and acts only when playback turns on. Ad periods are
 * told apart from content by the current media period id. An ad start is reported once each time
 * the ad group index changes. The first content play hides the banner and may count a view.
 * contentStarted and lastAdGroup live for the lifetime of this listener, so a new player needs a
 * new instance to report again. Format changes and errors are only logged.
 */
package me.seeme.app.android.player.exoplayer;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

import me.seeme.app.android.controller.AppLogger;
import me.seeme.app.android.player.MoviePlayerActivity;
import me.seeme.app.android.player.PlayerActivity;

/**
 * Follows one player's playback for the host activity:
 * - when the content first plays it takes the ad/waiting banner away (adContainer, may be null) and,
 *   unless the player was only re-created on resume, counts the view (PlayerActivity.sendViewCount);
 * - each IMA ad break that starts is reported as "preroll-start" (at 0) or "midroll-start";
 * - the video format chosen by the track selector and playback errors are logged.
 */
public class PlaybackAnalyticsListener implements AnalyticsListener {

    private final DefaultTrackSelector trackSelector;
    private final LinearLayout adContainer;
    private final Context context;
    private final boolean isResume;
    /**
     * Set once, so the banner removal and view count happen at most once per listener.
     */
    private boolean contentStarted = false;
    /**
     * Starts at -1 so the first break, group index 0, counts as new.
     */
    private int lastAdGroup = -1;

    public PlaybackAnalyticsListener(DefaultTrackSelector trackSelector, LinearLayout adContainer,
                                     Context context, boolean isResume) {
        this.trackSelector = trackSelector;
        this.adContainer = adContainer;
        this.context = context;
        this.isResume = isResume;
    }

    @Override
    public void onIsPlayingChanged(EventTime eventTime, boolean isPlaying) {
        if (!isPlaying)
            return;
        if (eventTime.currentMediaPeriodId != null && eventTime.currentMediaPeriodId.isAd()) {
            int adGroup = eventTime.currentMediaPeriodId.adGroupIndex;
            // Only a change of group index reports, so several ads in one group send one event,
            // and so does pausing and resuming inside a group. Groups 0, 0, 1 report at the first
            // 0 and at 1.
            if (adGroup != lastAdGroup) {
                lastAdGroup = adGroup;
                Timeline.Period period = eventTime.currentTimeline.getPeriodByUid(
                        eventTime.currentMediaPeriodId.periodUid, new Timeline.Period());
                // A group placed at 0 µs is a preroll. Any other position, including an
                // end-of-source postroll, is sent as midroll-start.
                sendTracker(period.getAdGroupTimeUs(adGroup) == 0 ? "preroll-start" : "midroll-start");
            }
        } else if (!contentStarted) {
            contentStarted = true;
            if (adContainer != null) {
                adContainer.removeAllViews();
                adContainer.setVisibility(View.GONE);
            }
            // A player re-created on resume does not count again, and only PlayerActivity counts
            // views.
            if (!isResume && context instanceof PlayerActivity)
                ((PlayerActivity) context).sendViewCount();
        }
    }

    @Override
    public void onDownstreamFormatChanged(EventTime eventTime,
                                          com.google.android.exoplayer2.source.MediaLoadData mediaLoadData) {
        Format format = mediaLoadData.trackFormat;
        // A height of 0 or less (NO_VALUE is -1) skips audio and text formats. A video format is
        // logged next to the selector's current maxVideoHeight cap.
        if (format != null && format.height > 0)
            AppLogger.info("PlaybackAnalytics video " + format.width + "x" + format.height
                    + " maxVideoHeight=" + trackSelector.getParameters().maxVideoHeight);
    }

    @Override
    public void onPlayerError(EventTime eventTime, ExoPlaybackException error) {
        AppLogger.error("PlaybackAnalytics error " + error.toString());
    }

    /**
     * PlayerActivity and MoviePlayerActivity expose different method names, and any other host
     * drops the event.
     */
    private void sendTracker(String action) {
        if (context instanceof PlayerActivity)
            ((PlayerActivity) context).sendTracker(action);
        else if (context instanceof MoviePlayerActivity)
            ((MoviePlayerActivity) context).trackEvent(action);
    }
}
