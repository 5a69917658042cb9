/*
 * Embeds one shared ExoPlayer in a RecyclerView so that a chosen list item shows an autoplaying
 * video preview over its cover image once scrolling stops. The scroll listener picks a position
 * through playAtPosition. That call stops any earlier playback, takes the target row's holder from
 * its view tag and posts a delayed runnable that prepares the preview URL. When the player reports
 * ready, showVideoPreview moves the single PlayerView into that row's media container and hides
 * its cover. The fields coverImage, durationView, mediaContainer and currentItemView name the row
 * chosen last, and playPosition holds its adapter position.
 */
package me.seeme.app.android.update;

import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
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

// Simple ExoPlayer implementation that plays videos inside a RecyclerView.
public class ExoPlayerRecyclerView extends RecyclerView {

    private Context appContext;
    /**
     * Indexed by adapter position in playAtPosition, so it must match the adapter's data, or
     * get(i) can throw or pick another clip.
     */
    private ArrayList<ClipUpdate> mediaObjects = new ArrayList<>();
    private int screenWidth = 0;
    private int screenHeight = 0;
    private SimpleExoPlayer player;
    private PlayerView playerView;
    // ui
    private ImageView coverImage;
    private TextView durationView;
    /**
     * Created on the constructing thread, so the delayed play runnable runs on that thread's
     * looper; playRunnable holds the one pending start so it can be cancelled.
     */
    Handler handler = new Handler();
    private View currentItemView;
    private FrameLayout mediaContainer;
    private int playPosition = -1; // -1 means no video is playing.
    /**
     * True only while playerView sits inside a row's media container; showVideoPreview sets it and
     * detachPlayerView clears it, so STATE_READY does not add the view twice.
     */
    private boolean videoViewAdded;
    private boolean autoPlayEnabled = true;
    /**
     * Lets requestFirstPlay post its FIRST play only once for this view.
     */
    private boolean firstPlayPending = true;
    Runnable playRunnable;


    /**
     * FIRST targets position 0, SCROLL searches the visible range, and END targets the last list
     * entry.
     */
    private enum PlayPosition {
        FIRST, SCROLL, END
    }

    // constructor
    public ExoPlayerRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public ExoPlayerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // The PlayerView, the data source factory and the preference reads use the application
        // context rather than the passed context.
        this.appContext = context.getApplicationContext();

        // Autoplay is on only when AppUtils.isSmartPhone reports true; otherwise SCROLL never
        // finds a target and no play runnable is ever posted.
        autoPlayEnabled = AppUtils.isSmartPhone(context);

        Display display = ((WindowManager) Objects.requireNonNull(getContext().getSystemService(Context.WINDOW_SERVICE))).getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        screenWidth = point.x;
        screenHeight = point.y;

        // One PlayerView and one player serve every row; they are moved between media containers
        // instead of being created per item.
        this.playerView = new PlayerView(appContext);
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);

        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        ExoTrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory();
        TrackSelector trackSelector =
                new DefaultTrackSelector(videoTrackSelectionFactory);

        // Create the player
        this.player = new SimpleExoPlayer.Builder(context).setTrackSelector(trackSelector).setBandwidthMeter(bandwidthMeter).build();

        // No playback controls are drawn; previews start and stop only from scroll and attach
        // events.
        playerView.setUseController(false);
        playerView.setPlayer(this.player);
        this.player.setVolume(1f);

        // Scroll listener
        this.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Choosing only on SCROLL_STATE_IDLE means a fling picks a target once, where it
                // stops, not on every onScrolled call.
                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    AppLogger.debug("ExoPlayerRecyclerView addOnScrollListener newState = SCROLL_STATE_IDLE");
                    // Play the last item once the list can't scroll down anymore
                    if(!recyclerView.canScrollVertically(1)){
                        playAtPosition(PlayPosition.END);
                    }else {
                        playAtPosition(PlayPosition.SCROLL);
                    }

                }
            }

        });

        // Hide the preview when its item is detached
        this.addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // When the playing row scrolls off and is detached, the player view is removed and
                // playPosition goes back to -1, so scrolling back to that row can start its
                // preview again.
                if (currentItemView != null && currentItemView.equals(view)) {
                    hideVideoPreview();
                }
            }
        });

        // Controls the buffering and state of the player
        this.player.addListener(new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
            }

            // Player status
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // Only ENDED and READY change the UI; buffering just logs and idle does nothing.
                switch (playbackState) {
                    case Player.STATE_BUFFERING:
                        Log.e("ExoPlayerRecyclerView", "onPlayerStateChanged: Buffering video.");
                        break;
                    case Player.STATE_ENDED:
                        Log.d("ExoPlayerRecyclerView", "onPlayerStateChanged: Video ended.");
                        // A finished preview shows the row's cover and duration label again; the
                        // player view stays in the container until the next playAtPosition or
                        // detach.
                        mediaContainer.setVisibility(INVISIBLE);
                        coverImage.setVisibility(VISIBLE);
                        if(durationView != null) durationView.setVisibility(VISIBLE);
                        break;
                    case Player.STATE_IDLE:
                        break;
                    case Player.STATE_READY:
                        Log.e("ExoPlayerRecyclerView", "onPlayerStateChanged: Ready to play. isVideoViewAdded : " + videoViewAdded);
                        // The PlayerView is added only once the player reports ready, so the cover
                        // stays visible while the clip loads.
                        if (!videoViewAdded) {
                            showVideoPreview();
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

    /**
     * Does nothing when the view has no parent, so repeated calls are harmless; videoViewAdded is
     * cleared only when a removal actually happened.
     */
    private void detachPlayerView(PlayerView playerView) {
        ViewGroup parentView = (ViewGroup) playerView.getParent();
        if (parentView == null) {
            return;
        }
        int playerIndex = parentView.indexOfChild(playerView);
        if (playerIndex >= 0) {
            parentView.removeViewAt(playerIndex);
            videoViewAdded = false;
        }
    }

    /**
     * Expects playerView to have no parent, since addView on a view that already has one throws,
     * and expects mediaContainer and coverImage to have been set by playAtPosition.
     */
    private void showVideoPreview(){
        AppLogger.info("ExoPlayerRecyclerView VideoPreview = " + AppPreferences.isVideoPreviewOn(appContext));
        mediaContainer.addView(playerView);
        videoViewAdded = true;
        playerView.requestFocus();
        playerView.setVisibility(VISIBLE);
        mediaContainer.setVisibility(VISIBLE);
        coverImage.setVisibility(INVISIBLE);
        if(durationView != null) durationView.setVisibility(INVISIBLE);
    }

    /**
     * Acts only while the player view is attached, and does not stop the player itself.
     */
    private void hideVideoPreview(){
        if (videoViewAdded){
            detachPlayerView(playerView);
            playPosition = -1;
            playerView.setVisibility(INVISIBLE);
            coverImage.setVisibility(VISIBLE);
            if(durationView != null) durationView.setVisibility(VISIBLE);
        }
    }

    /**
     * Cancels a queued delayed start first, so a preview meant for an earlier row cannot begin
     * after this stop; stop(true) also resets the player's media and position.
     */
    public void stopPlayback(){
        handler.removeCallbacks(playRunnable);
        if(player != null){
            player.stop(true);
        }
    }

    /**
     * Find a video item among the visible ones and play its preview.
     */
    public void playAtPosition(PlayPosition pos) {
        // targetPosition defaults to 0, so FIRST and a SCROLL pass with no match both fall to the
        // reset branch for position 0.
        int startPosition, endPosition, targetPosition = 0;

        if(pos == PlayPosition.SCROLL){
            // Look through the visible items for a video to play

            startPosition = ((LinearLayoutManager) Objects.requireNonNull(getLayoutManager())).findFirstVisibleItemPosition();
            endPosition = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();

            if (autoPlayEnabled) {

                // Only positions strictly between the first and last visible ones are tested, and
                // the first match wins: first 3 and last 7 test 4, 5 and 6. A match needs
                // typeContent 0 and a digits-only id on the item just before it, and i > 0 keeps
                // get(i-1) in range.
                for (int i = (startPosition + 1); i < endPosition; i++) {
                    if(i > 0 && mediaObjects.get(i).getTypeContent() == 0 && TextUtils.isDigitsOnly(mediaObjects.get(i-1).getId())){ // video
                        targetPosition = i;
                        break;
                    }
                }
            }
            AppLogger.debug("Position :  startPosition = " + startPosition + ", endPosition = " + endPosition + ", targetPosition = " + targetPosition);
        }else if(pos == PlayPosition.END){
            // With an empty list this is -1, which equals the idle playPosition, so the call
            // returns at once.
            targetPosition = mediaObjects.size()-1;
        }

        AppLogger.debug("Position :  playPosition = " + playPosition + ", targetPosition = " + targetPosition);
        // Target is already playing
        if (targetPosition == playPosition) {
            return;
        }

        // Reaching position 0 stops playback and restores the last chosen row's cover; the code
        // still goes on to try a preview at position 0 if that row is on screen.
        if(targetPosition == 0){ // Reset the preview for the first item
            if (coverImage != null){
                coverImage.setVisibility(VISIBLE);
                if(durationView != null) durationView.setVisibility(VISIBLE);
            }
            if(mediaContainer != null) mediaContainer.setVisibility(INVISIBLE);
            resetPreview();
        }

        // set the position of the list-item that is to be played
        playPosition = targetPosition;
        if (playerView == null) {
            return;
        }

        // Remove any old callbacks
        handler.removeCallbacks(playRunnable);

        // Remove old playerView
        playerView.setVisibility(INVISIBLE);
        // The view leaves its old container before the new target is looked up, so at most one row
        // hosts it.
        detachPlayerView(playerView);

        // Target view
        int at = playPosition - ( (LinearLayoutManager)Objects.requireNonNull( getLayoutManager() ) ).findFirstVisibleItemPosition();
        // Children are indexed from the first visible item: adapter position 5 with first visible
        // 3 gives child 2. A target off screen gives null and returns here with playPosition
        // already set.
        View child = getChildAt(at);

        // Actual play
        if(child == null){
            return;
        }

        try{
            // Video holder
            UpdateViewHolder holder = (UpdateViewHolder)child.getTag();

            // Only rows whose tag holds an UpdateViewHolder can play, and UpdateViewHolder.bind
            // sets that tag for its first clip type; with no tag, playPosition goes back to -1.
            if(holder == null){
                AppLogger.info("ExoPlayerRecyclerViewholder == null");
                playPosition = -1;
                return;
            }

            // From here the player listener, hideVideoPreview and resetPreview all act on this
            // row's views.
            coverImage = holder.cover;
            durationView = holder.duration;
            currentItemView = holder.itemView;
            mediaContainer = holder.mediaContainer;

            // Set up a Data Source
            playerView.setPlayer(this.player);
            final DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(appContext, Util.getUserAgent(appContext, getResources().getString(R.string.app_name)));

            // play
            final String videoPreview = mediaObjects.get(targetPosition).getVideoPreview();
            final boolean previewEnabled = AppPreferences.isVideoPreviewOn(appContext);
            // A preview is queued only with autoplay on, a non-empty preview URL and the preview
            // preference on; otherwise the row keeps its cover and only a log line is written.
            if (autoPlayEnabled && videoPreview != null && !videoPreview.equals("") && AppPreferences.isVideoPreviewOn(appContext)) {
                playRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // Create a MediaSource from the video uri
                        MediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                                .createMediaSource(Uri.parse(videoPreview));

                        // Prepare and play
                        player.prepare(videoSource);
                        player.setPlayWhenReady(true);
                        AppLogger.debug("ExoPlayerRecyclerViewPosition => try VideoPreview = " + previewEnabled + " uri is = " + videoPreview);
                    }
                };
                // The one-second delay lets a further scroll cancel the start through
                // removeCallbacks before any media is loaded.
                handler.postDelayed(playRunnable, 1000);
            }else{
                AppLogger.info("ExoPlayerRecyclerViewPosition => try VideoPreview = " + previewEnabled + " uri is = null");
            }
        }catch(Exception e){
            // Any exception while binding the target, such as a tag that is not an
            // UpdateViewHolder, is logged here and goes no further.
            AppLogger.error("ExoPlayerRecyclerViewPosition => Exception VideoPreview : " + e.toString());
        }
    }

    public void requestFirstPlay(){
        // The flag is cleared right after posting, so calls made before the runnable runs still
        // queue only one FIRST play; posting defers it to a later main-thread message.
        if(firstPlayPending){
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    playAtPosition(PlayPosition.FIRST);
                }
            });
            firstPlayPending = false;
        }
    }

    /**
     * Stops and resets the player, then shows the last chosen row's cover and duration; unlike
     * hideVideoPreview, it leaves the player view attached and playPosition unchanged.
     */
    public void resetPreview(){
        stopPlayback();

        // reset view
        if(mediaContainer != null) mediaContainer.setVisibility(INVISIBLE);
        if (coverImage != null) coverImage.setVisibility(VISIBLE);
        if(durationView != null) durationView.setVisibility(VISIBLE);
    }

    public void setMediaObjects(ArrayList<ClipUpdate> mediaObjects) {
        // The list is kept by reference, so later changes to it are seen by playAtPosition.
        this.mediaObjects = mediaObjects;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Release the player together with this view
        stopPlayback();
        playerView.setPlayer(null);
        // A released player cannot be used again, so this view cannot play previews if it is
        // attached once more.
        player.release();
    }

}
