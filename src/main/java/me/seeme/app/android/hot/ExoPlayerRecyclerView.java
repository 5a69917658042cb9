/*
 * A RecyclerView that shares one ExoPlayer and one PlayerView among its cards to play short video
 * previews. When scrolling stops, updatePlayPosition picks a target item (the first, the middle of
 * the visible range, or the last once the bottom is reached), detaches the PlayerView from the
 * previous card, takes the new card's container, cover and overlay from its ClipHotViewHolder tag,
 * and schedules the preview URL to load after one second. The player listener adds the PlayerView
 * into the card on STATE_READY and brings the cover back on STATE_ENDED. The list given to
 * setMediaObjects must be the adapter's list, because target positions index it directly.
 */
package me.seeme.app.android.hot;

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
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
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
     * Must line up position for position with the adapter's data, since updatePlayPosition reads
     * preview URLs by adapter position.
     */
    private ArrayList<ClipHot> mediaObjects = new ArrayList<>();
    private int screenWidth = 0;
    private int screenHeight = 0;

    /**
     * The selected card's mediaContainer that receives the PlayerView; null until the first
     * successful selection.
     */
    private FrameLayout itemContainer;

    private ImageView thumbnailView;
    private TextView overlayTextView;
    /**
     * Item view of the selected card, compared by the detach listener to notice when it scrolls
     * out.
     */
    private View currentItemView;

    private PlayerView playerView;
    private SimpleExoPlayer player;
    /**
     * True only while playerView sits inside itemContainer; set by attachVideoView and cleared by
     * detachPlayerView.
     */
    private boolean videoAdded;

    private Context appContext;

    /**
     * Adapter position of the selected item, or -1 when none; a repeat selection of the same
     * position is ignored.
     */
    private int playPosition = -1;
    /**
     * When false, selections still move the card references but no preview is ever scheduled.
     */
    private boolean autoPlay = true;
    /**
     * Lets playFirstOnShow select the first item only once per view instance.
     */
    private boolean firstLoad = true;

    // Posts the delayed start of the preview playback
    Handler handler = new Handler();
    /**
     * The most recently scheduled preview start, kept so stopPlayback can cancel it before it
     * runs.
     */
    Runnable playRunnable;
    /**
     * FIRST selects position 0, SCROLL the middle of the visible range, and END the last item.
     */
    private enum ScrollTarget {FIRST, SCROLL, END}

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
        autoPlay = AppUtils.isSmartPhone(context);

        Display display = (Objects.requireNonNull((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))).getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        screenWidth = point.x;
        screenHeight = point.y;

        // A single PlayerView and player are built once and moved between cards instead of being
        // created per item.
        playerView = new PlayerView(appContext);
        // Zoom mode fills the container and crops the video rather than letterboxing it.
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);

        // Create a default TrackSelector
        BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        ExoTrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory();
        TrackSelector trackSelector =
                new DefaultTrackSelector(videoTrackSelectionFactory);
        player =
                new SimpleExoPlayer.Builder(context).setTrackSelector(trackSelector).setBandwidthMeter(bandwidthMeter).build();
        playerView.setUseController(false);
        playerView.setPlayer(player);
        player.setVolume(1f);

        this.addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Selection is recomputed only when scrolling settles, not on every scrolled
                // frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    AppLogger.debug("ExoPlayerRecyclerView addOnScrollListener newState = SCROLL_STATE_IDLE");
                    // When the list cannot scroll further down, the last item may never sit in the
                    // middle of the visible range, so it is chosen directly.
                    if (!recyclerView.canScrollVertically(1)) {
                        updatePlayPosition(ScrollTarget.END);
                    } else {
                        // With the first item selected, its cover and overlay are shown again
                        // before the middle item is computed.
                        if (playPosition == 0 && thumbnailView != null) {
                            thumbnailView.setVisibility(VISIBLE);
                            if (overlayTextView != null) overlayTextView.setVisibility(VISIBLE);
                        }
                        updatePlayPosition(ScrollTarget.SCROLL);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        this.addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) { }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // When the selected card leaves the window, playback stops and playPosition goes
                // back to -1 so the next idle scroll selects anew.
                if (currentItemView != null && currentItemView.equals(view)) {
                    AppLogger.error("ExoPlayerRecyclerView Position => resetVideoView");
                    resetVideoView();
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
                // itemContainer and thumbnailView are set before any media is prepared, so they
                // are non-null once these states arrive.
                switch (playbackState) {
                    case Player.STATE_ENDED:
                        Log.d("ExoPlayerRecyclerView", "onPlayerStateChanged: Video ended.");
                        // On completion the preview is hidden and the cover and duration overlay
                        // come back; the player stays inside the container.
                        itemContainer.setVisibility(View.INVISIBLE);
                        thumbnailView.setVisibility(VISIBLE);
                        if (overlayTextView != null) overlayTextView.setVisibility(VISIBLE);
                        break;
                    case Player.STATE_BUFFERING:
                        Log.e("ExoPlayerRecyclerView", "onPlayerStateChanged: Buffering video.");
                        break;
                    case Player.STATE_READY:
                        Log.e("ExoPlayerRecyclerView", "onPlayerStateChanged: Ready to play. isVideoViewAdded : "+videoAdded);
                        // The view is inserted only on the first ready state after a detach, since
                        // a rebuffer also passes through STATE_READY.
                        if (!videoAdded) {
                            attachVideoView();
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
        ViewGroup parent = (ViewGroup) playerView.getParent();
        if (parent == null) return;
        // videoAdded is cleared only when the view was really removed from a parent.
        int playerIndex = parent.indexOfChild(playerView);
        if (playerIndex >= 0) {
            parent.removeViewAt(playerIndex);
            videoAdded = false;
        }
    }

    /**
     * Add playerView to current ViewHolder item (mediaContainer)
     */
    private void attachVideoView() {
        AppLogger.info("ExoPlayerRecyclerView VideoPreview = "+ AppPreferences.isVideoPreviewOn(appContext));
        // Adding a view that already has a parent throws IllegalStateException, so this relies on
        // videoAdded being false, which the detach in updatePlayPosition ensures.
        itemContainer.addView(playerView);
        videoAdded = true;
        playerView.requestFocus();
        playerView.setVisibility(VISIBLE);
        itemContainer.setVisibility(VISIBLE);
        thumbnailView.setVisibility(INVISIBLE);
        if (overlayTextView != null) overlayTextView.setVisibility(INVISIBLE);
    }

    private void resetVideoView() {
        // Resetting playPosition to -1 makes sure the next updatePlayPosition call is never
        // skipped as a repeat.
        stopPlayback();
        playPosition = -1;
        if (videoAdded) {
            detachPlayerView(playerView);
            playerView.setVisibility(INVISIBLE);
            thumbnailView.setVisibility(VISIBLE);
            if (overlayTextView != null) overlayTextView.setVisibility(VISIBLE);
        }
    }

    public void releasePlayer() {
        // After this, player is null; stopPlayback and the scheduled runnable both check for that
        // before touching it.
        handler.removeCallbacks(playRunnable);
        if (player != null) {
            player.release();
            player = null;
        }
        currentItemView = null;
    }

    /**
     * Picks the item to preview: the first, the last, or the middle of the visible range
     * @param scrollTarget
     */
    public void updatePlayPosition(ScrollTarget scrollTarget) {
        int targetPosition = 0;
        if (scrollTarget == ScrollTarget.SCROLL) {
            // Integer midpoint of the visible positions: with positions 4 to 9 visible, (4 + 9) /
            // 2 = 6. GridLayoutManager extends LinearLayoutManager, so the cast also holds for a
            // grid.
            targetPosition =
                    (((LinearLayoutManager) Objects.requireNonNull(this.getLayoutManager())).findFirstVisibleItemPosition() +
                            ((LinearLayoutManager) this.getLayoutManager()).findLastVisibleItemPosition()) / 2;
        } else if (scrollTarget == ScrollTarget.END) {
            // With an empty list this gives -1, which equals the initial playPosition, so the call
            // returns early.
            targetPosition = mediaObjects.size() - 1;
        }
        AppLogger.info("ExoPlayerRecyclerView Position :  targetPosition = "+ targetPosition + ", playPosition = " + playPosition);

        // Keeps the current preview running when an idle scroll lands on the same item.
        if (targetPosition == playPosition) {
            AppLogger.debug("ExoPlayerRecyclerView Position : return");
            return;
        }

        playPosition = targetPosition;
        if (playerView == null) return;

        // Cancels a start still pending for the previous item and stops its playback.
        stopPlayback();

        // remove any old surface views from previously playing videos
        AppLogger.debug("Position : remove any old surface views");
        // The PlayerView is removed from the old card before the new card is located, so it is
        // never inside two containers.
        playerView.setVisibility(INVISIBLE);
        detachPlayerView(playerView);

        // Converts the adapter position into a child index: target 6 with first visible 4 gives
        // child 2.
        int currentPosition =
                targetPosition - ((LinearLayoutManager) Objects.requireNonNull(this.getLayoutManager())).findFirstVisibleItemPosition();

        View child = this.getChildAt(currentPosition);
        if (child == null) return;

        ClipHotViewHolder childHolder = (ClipHotViewHolder) child.getTag();
        // A child whose tag is not set has no holder to play into, so the selection is cleared.
        if (childHolder == null) {
            playPosition = -1;
            return;
        }

        // Restores the cover and overlay on the previously selected card before its references are
        // replaced.
        if (thumbnailView != null) {
            thumbnailView.setVisibility(VISIBLE);
            if (overlayTextView != null) overlayTextView.setVisibility(VISIBLE);
        }
        thumbnailView = childHolder.coverImage;
        overlayTextView = childHolder.durationText;
        currentItemView = childHolder.itemView;
        itemContainer = childHolder.mediaContainer;

        playerView.setPlayer(player);
        // The HTTP data source sends a user agent built from the app name resource.
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(appContext,
                Util.getUserAgent(appContext, getResources().getString(R.string.app_name)));

        final String videoUrl = mediaObjects.get(targetPosition).getVideoPreview();
        AppLogger.info("ExoPlayerRecyclerView VideoPreview = "+ AppPreferences.isVideoPreviewOn(appContext));
        // A preview is scheduled only on autoplay devices, with a non-empty preview URL and the
        // preview preference switched on; otherwise the card keeps its cover.
        if (autoPlay && videoUrl != null && !videoUrl.equals("")
                && AppPreferences.isVideoPreviewOn(appContext)) {
            playRunnable = new Runnable() {
                public void run() {
                    // The runnable may fire after releasePlayer, so a null player ends it.
                    if (player == null) return;
                    // Prepare the player with the source.
                    ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(videoUrl));
                    player.prepare(mediaSource);
                    // Playback starts once prepared; the ready state then inserts the PlayerView
                    // into the card.
                    player.setPlayWhenReady(true);
                }
            };
            // The one-second delay means a selection replaced within that time is cancelled by
            // stopPlayback before any media loads.
            handler.postDelayed(playRunnable, 1000);
        }
    }

    /**
     * Cancels a pending preview start and stops the player
     */
    public void stopPlayback() {
        handler.removeCallbacks(playRunnable);
        if (player != null) {
            // stop(true) also clears the prepared media and position, so the next prepare starts
            // from the beginning.
            player.stop(true);
        }
    }

    public void playFirstOnShow() {
        if (firstLoad) {
            // The selection is posted to the main looper's queue instead of running inline from
            // the caller.
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    updatePlayPosition(ScrollTarget.FIRST);
                }
            });
            firstLoad = false;
        }
    }

    /**
     * playPosition is left as it was, so an idle scroll back to the same item is treated as a
     * repeat and does not restart the preview.
     */
    public void pausePlayback() {
        stopPlayback();
        if (itemContainer != null) itemContainer.setVisibility(INVISIBLE);
        if (thumbnailView != null) thumbnailView.setVisibility(VISIBLE);
        if (overlayTextView != null) overlayTextView.setVisibility(VISIBLE);
    }

    public void setMediaObjects(ArrayList<ClipHot> mediaObjects) {
        // Stores the reference, not a copy, so edits to the caller's list are seen here.
        this.mediaObjects = mediaObjects ;
    }

}
