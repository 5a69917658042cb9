/*
 * A RecyclerView that owns one ExoPlayer and one PlayerView and moves that view into the row
 * chosen for preview playback. When scrolling stops, the target is the middle visible position, or
 * the last item once the list cannot scroll further down. playForPosition takes the player view
 * out of the old row, records the new row's cover, duration text and container, then prepares the
 * preview URL after a one-second delay. The PlayerView is added to the row only when the player
 * reports STATE_READY, and is removed when that row detaches or a new target is picked.
 * setMediaObjects must receive the adapter's list, since positions index into it.
 */
package me.seeme.app.android.subscribe;

import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.util.ArrayList;
import java.util.Objects;

import me.seeme.app.android.R;
import me.seeme.app.android.controller.AppLogger;
import me.seeme.app.android.controller.AppPreferences;
import me.seeme.app.android.controller.AppUtils;

public class ExoPlayerRecyclerView extends RecyclerView {

    /**
     * FIRST targets position 0, SCROLL the middle of the visible range, END the last item of
     * mediaObjects.
     */
    private enum PlaybackTarget {
        FIRST,
        SCROLL,
        END
    }

    private ArrayList<ClipSubscribe> mediaObjects = new ArrayList<>();
    private Context appContext;
    private int screenWidth = 0, screenHeight = 0;

    /**
     * These four reference views inside the current target row's holder and are swapped each time
     * playForPosition picks a new row.
     */
    private ImageView thumbnailView; // thumbnail for media being played
    private TextView overlayText; // duration overlay
    private PlayerView playerView; // the actual media
    private FrameLayout playerContainer; // container holding the player view

    private SimpleExoPlayer player;
    private View currentItemView;
    /**
     * -1 means no row is targeted; a target equal to this value makes playForPosition return
     * without doing anything.
     */
    private int playPosition = -1;
    /**
     * isVideoViewAdded tracks whether playerView sits inside a row container; firstLoad lets
     * playFirst act only once.
     */
    private boolean autoPlay = true, isVideoViewAdded, firstLoad = true;

    public ExoPlayerRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public ExoPlayerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        appContext = context.getApplicationContext();
        // With autoPlay false, playForPosition still tracks rows but never prepares media.
        autoPlay = AppUtils.isSmartPhone(context);
        final WindowManager manager = (WindowManager) Objects.requireNonNull(getContext().getSystemService(Context.WINDOW_SERVICE));
        Display display = manager.getDefaultDisplay();
        final Point point = new Point();
        display.getSize(point);
        screenWidth = point.x;
        screenHeight = point.y;
        playerView = new PlayerView(appContext);
        // Zoom mode fills the row container, cropping the video instead of letterboxing it.
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);

        // Bandwidth meter to measure and estimate bandwidth
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();

        // Track selector that will be used to create the player
        TrackSelector trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory());

        // Create the player
        player = new SimpleExoPlayer.Builder(context).setTrackSelector(trackSelector).setBandwidthMeter(bandwidthMeter).build();

        // No on-screen controls; playback is driven only by scroll position.
        playerView.setUseController(false);
        playerView.setPlayer(player);
        player.setVolume(1f);

        addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    AppLogger.debug("ExoPlayerRecyclerView addOnScrollListener newState = SCROLL_STATE_IDLE");
                    // canScrollVertically(1) is false at the bottom, so the last item is chosen
                    // even when it is not the middle of the visible range.
                    if (!recyclerView.canScrollVertically(1)) {
                        playForPosition(PlaybackTarget.END);
                    } else {
                        // If row 0 is playing but the middle position has moved, e.g. visible 0..3
                        // gives (0+3)/2 = 1, row 0 gets its cover and duration back before
                        // retargeting; visible 0..1 gives 0 and leaves it playing.
                        if (playPosition == 0 && thumbnailView != null
                                && (((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition()
                                + ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition()) / 2 != 0) {
                            thumbnailView.setVisibility(View.VISIBLE);
                            if (overlayText != null) overlayText.setVisibility(View.VISIBLE);
                        }
                        playForPosition(PlaybackTarget.SCROLL);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {

            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // When the row hosting the player scrolls off and is detached, the player view is
                // taken out so it does not come along into a recycled row.
                if (currentItemView != null && currentItemView.equals(view)) {
                    resetPlayerView();
                }
            }
        });

        player.addListener(new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                switch (playbackState) {
                    case Player.STATE_BUFFERING:
                        Log.e("ExoPlayerRecyclerView", "onPlayerStateChanged: Buffering video.");
                        break;
                    case Player.STATE_ENDED:
                        Log.d("ExoPlayerRecyclerView", "onPlayerStateChanged: Video ended.");
                        // After a preview finishes, the row falls back to its cover image and
                        // duration overlay.
                        playerContainer.setVisibility(INVISIBLE);
                        thumbnailView.setVisibility(VISIBLE);
                        if (overlayText != null) overlayText.setVisibility(VISIBLE);
                        break;
                    case Player.STATE_READY:
                        Log.e("ExoPlayerRecyclerView", "onPlayerStateChanged: Ready to play. isVideoViewAdded : " + isVideoViewAdded);
                        // The view is added only once media is ready, so the cover stays up while
                        // buffering; the flag prevents adding playerView to a container twice.
                        if (!isVideoViewAdded) {
                            attachPlayerView();
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {

            }

            @Override
            public void onPositionDiscontinuity(int reason) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onSeekProcessed() {

            }
        });
    }

    private void detachPlayerView(PlayerView playerView) {
        // No parent means the view is in no row, so there is nothing to remove.
        ViewGroup vg = (ViewGroup) playerView.getParent();
        if (vg == null) {
            return;
        }
        int index = vg.indexOfChild(playerView);
        if (index >= 0) {
            vg.removeViewAt(index);
            this.isVideoViewAdded = false;
        }
    }

    private void attachPlayerView() {
        AppLogger.info("ExoPlayerRecyclerView VideoPreview = " + AppPreferences.isVideoPreviewOn(appContext));
        // Relies on playerContainer having been set by playForPosition; a view that still had a
        // parent would make addView throw, which the detach in playForPosition avoids.
        playerContainer.addView(playerView);
        this.isVideoViewAdded = true;
        playerView.requestFocus();
        playerView.setVisibility(VISIBLE);
        playerContainer.setVisibility(VISIBLE);
        thumbnailView.setVisibility(INVISIBLE);
        if (overlayText != null) overlayText.setVisibility(INVISIBLE);
    }

    private void resetPlayerView() {
        // Acts only when the player view is in a row; resetting playPosition to -1 lets the next
        // scroll target that same position again.
        if (this.isVideoViewAdded) {
            detachPlayerView(playerView);
            playPosition = -1;
            playerView.setVisibility(INVISIBLE);
            thumbnailView.setVisibility(VISIBLE);
            if (overlayText != null) overlayText.setVisibility(VISIBLE);
        }
    }

    /**
     * A Handler created this way uses the looper of the thread constructing the view, so
     * prepareRunnable runs there.
     */
    Handler handler = new Handler();
    Runnable prepareRunnable;

    /**
     * Drops a pending delayed prepare, then stop(true) halts playback and clears the player's
     * media.
     */
    public void stopPlayback() {
        handler.removeCallbacks(prepareRunnable);
        if (player != null) player.stop(true);
    }

    public void playForPosition(PlaybackTarget target) {
        int targetPosition;
        if (target == PlaybackTarget.SCROLL) {
            int startPosition = ((LinearLayoutManager) Objects.requireNonNull(getLayoutManager())).findFirstVisibleItemPosition();
            int endPosition = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
            // Example: first visible 2, last visible 5 gives (2+5)/2 = 3.
            targetPosition = (startPosition + endPosition) / 2;
            AppLogger.debug("Position :  startPosition = " + startPosition + ", endPosition = " + endPosition + ", targetPosition = " + targetPosition);
        } else {
            // For an empty mediaObjects, END gives -1, which equals the idle playPosition and
            // returns at the check below.
            targetPosition = target == PlaybackTarget.END ? mediaObjects.size() - 1 : 0;
        }
        AppLogger.info("Position :  targetPosition = " + targetPosition + ", playPosition = " + playPosition);
        if (targetPosition == playPosition) {
            return;
        }
        playPosition = targetPosition;
        if (playerView == null) {
            return;
        }

        // A prepare still pending for the previous target is cancelled before switching rows.
        handler.removeCallbacks(prepareRunnable);
        playerView.setVisibility(INVISIBLE);
        detachPlayerView(playerView);

        // getChildAt indexes the laid-out children, not adapter positions, so the target is made
        // relative to the first visible item: target 7 with first visible 5 gives child 2.
        int childIndex = targetPosition - ((LinearLayoutManager) Objects.requireNonNull(getLayoutManager())).findFirstVisibleItemPosition();
        View child = getChildAt(childIndex);
        if (child == null) {
            return;
        }

        // The row's ClipViewHolder is read from the view tag; without one, playPosition is cleared
        // so a later scroll can try again.
        ClipViewHolder holder = (ClipViewHolder) child.getTag();

        if (holder == null) {
            playPosition = -1;
            return;
        }
        // The previous row gets its cover and overlay back before the references move to the new
        // row.
        if (thumbnailView != null) {
            thumbnailView.setVisibility(VISIBLE);
            if (overlayText != null) overlayText.setVisibility(VISIBLE);
        }
        thumbnailView = holder.cover;
        overlayText = holder.duration;

        currentItemView = holder.itemView;

        playerContainer = holder.mediaContainer;

        playerView.setPlayer(player);
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(appContext, Util.getUserAgent(appContext, getResources().getString(R.string.app_name)));
        String videoPreview = mediaObjects.get(targetPosition).getVideoPreview();
        AppLogger.info("ExoPlayerRecyclerView VideoPreview = " + AppPreferences.isVideoPreviewOn(appContext));
        // Without autoplay, without a URL, or with the preview setting off, the player is stopped
        // and the new row keeps showing its thumbnail.
        if (!autoPlay || videoPreview == null || videoPreview.equals("") || !AppPreferences.isVideoPreviewOn(appContext)) {
            player.stop(true);
            return; // no preview to play, just show thumbnail
        }
        prepareRunnable = new Runnable() {
            @Override
            public void run() {
                ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(videoPreview));
                player.prepare(mediaSource);
                player.setPlayWhenReady(true);
            }
        };
        // Waits 1000 ms; since each new target removes the pending runnable first, quick
        // successive scroll stops only load the last one.
        handler.postDelayed(prepareRunnable, 1000);
    }

    /**
     * The call is posted to the main looper as a later message, giving the list time to lay out
     * row 0 before getChildAt runs; firstLoad is cleared at once, so repeat calls do nothing.
     */
    public void playFirst() {
        if (firstLoad) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    playForPosition(PlaybackTarget.FIRST);
                }
            });
            firstLoad = false;
        }
    }

    /**
     * Stops playback and restores the current row's cover without releasing the ExoPlayer, so
     * playback can resume on the next scroll.
     */
    public void releasePlayer() {
        stopPlayback();
        playPosition = -1;
        if (playerContainer != null) {
            playerContainer.setVisibility(INVISIBLE);
        }
        if (thumbnailView != null) thumbnailView.setVisibility(VISIBLE);
        if (overlayText != null) overlayText.setVisibility(VISIBLE);
    }

    /**
     * Adapter positions from the layout manager index into this list, so it must hold the same
     * items in the same order as the adapter's data.
     */
    public void setMediaObjects(ArrayList<ClipSubscribe> mediaObjects) {
        this.mediaObjects = mediaObjects;
    }

    @Override
    public void onDetachedFromWindow() {
        // The player is created only in init, so once it is released here this view cannot play
        // again.
        super.onDetachedFromWindow();
        // Release the player together with this view
        stopPlayback();
        playerView.setPlayer(null);
        player.release();
    }
}
