/*
 * Plays one clip or a server playlist with a local player, and can hand playback to a Cast
 * receiver. onCreate reads clip and playlist identifiers from the launch intent, binds views and
 * calls loadContent. loadContent fetches the playlist first when there is one, then the clip, and
 * fills the title, channel, related list and playlist panel. Playback then passes through an
 * optional access check and an adult-content gate, and then goes either to a Cast session or to
 * the local player, with or without a pre-roll ad manager. The methods share mutable state:
 * currentIndex, playlistClips, currentClip, isSourcePrepared, adultChecked and castSession. The
 * Cast listeners are added in onResume and removed in onPause and onDestroy.
 */
package me.seeme.app.android.player;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.MediaRouteButton;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.gson.Gson;

import java.util.List;

import me.seeme.app.android.MainActivity;
import me.seeme.app.android.R;
import me.seeme.app.android.channel.ChannelDetailActivity;
import me.seeme.app.android.chromecast.CastSessionProvider;
import me.seeme.app.android.chromecast.CastUtils;
import me.seeme.app.android.chromecast.coverplayer.CastCoverFragment;
import me.seeme.app.android.chromecast.dialog.CastDialogFactory;
import me.seeme.app.android.chromecast.dialog.choice.CastChoiceDialogFragment;
import me.seeme.app.android.chromecast.expanded.queue.QueueDataProvider;
import me.seeme.app.android.controller.AppLogger;
import me.seeme.app.android.controller.AppPreferences;
import me.seeme.app.android.controller.AppUtils;
import me.seeme.app.android.custom.BadgeCounter;
import me.seeme.app.android.custom.ImageFullScreen;
import me.seeme.app.android.custom.TimeBar;
import me.seeme.app.android.network.ApiClient;
import me.seeme.app.android.network.ApiConfig;
import me.seeme.app.android.network.AnalyticsTracker;
import me.seeme.app.android.network.ClipHistorySender;
import me.seeme.app.android.network.ImageLoader;
import me.seeme.app.android.network.NotificationTracker;
import me.seeme.app.android.network.PointService;
import me.seeme.app.android.network.RemoteConfigLoader;
import me.seeme.app.android.network.SubscriptionHelper;
import me.seeme.app.android.network.TrackCountView;
import me.seeme.app.android.player.adapter.ClipAdapter;
import me.seeme.app.android.player.adapter.RelateAdapter;
import me.seeme.app.android.player.adapter.RelateListAdapter;
import me.seeme.app.android.player.exoplayer.PlayerManager;
import me.seeme.app.android.player.exoplayer.PlayerView;
import me.seeme.app.android.player.pojo.Ads;
import me.seeme.app.android.player.pojo.Channel;
import me.seeme.app.android.player.pojo.Clip;
import me.seeme.app.android.player.pojo.Drm;
import me.seeme.app.android.player.pojo.Playlist;
import me.seeme.app.android.player.pojo.Relate;
import me.seeme.app.android.player.pojo.Source;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Receives clicks from every view registered in bindViews through onClick, and cover taps from the
 * Cast cover fragment through onCoverClicked.
 */
public class PlayerActivity extends AppCompatActivity implements View.OnClickListener, CastCoverFragment.CastCoverListener {

    // Controller Layout
    TextView brightnessText, cancelText, volumeText, connectText;
    /**
     * Brightness and volume bars take raw values: 0–255 for brightness and the music stream's
     * volume index for volume; progressBar is the loading spinner.
     */
    ProgressBar brightnessBar, volumeBar, progressBar;
    View volumePanel;
    ImageFullScreen fullscreenButton;
    LinearLayout noServerView, bannerContainer, bottomControls;
    Button retryButton;
    ImageView settingButton;
    /**
     * Found by id in bindViews; many methods call it without a null check, so bindViews must run
     * before any playback or Cast callback.
     */
    CastCoverFragment castCoverFragment;
    Animation slideUpAnim, slideDownAnim;
    /**
     * Built once in onCreate and swapped onto nextUpFullRecycler and bottomControls as the next-up
     * strip changes between full, minimized and hidden.
     */
    RelativeLayout.LayoutParams nextUpFullParams, nextUpMarginParams, nextUpMinParams, bottomControlsParams;

    //Content Layout
    ImageView playLogo, nextUpThumb;
    TextView nextUpText, nextUpTitle, titleText,
            viewsText, channelText, descriptionText, playlistTitleText, playlistDetailText;
    TimeBar timeBar;
    Switch autoPlaySwitch;
    View shareContentView, playlistView;
    NestedScrollView nestedScrollView;
    RecyclerView nextUpRecycler, nextUpFullRecycler, playlistRecycler;
    GridLayoutManager gridLayoutManager;
    LinearLayoutManager horizontalLayoutManager, verticalLayoutManager;
    DonutProgress cancelProgress;
    View delayCancelView;
    RelativeLayout rootLayout;

    //Chromecast
    private CastContext castContext;
    private CastSession castSession;
    private MediaRouteButton castButton;
    private CastStateListener castStateListener;
    private CastChoiceDialogFragment castDialog;
    private CastSessionProvider.SessionObserver castSessionListener;

    //Menu Layout
    ImageView expandButton, channelLogo, backButton, shareButton,
            favoriteButton, replayButton;
    ToggleButton subscribeToggle;
    RelativeLayout controllerLayout, playerContainer;
    PlayerView playerView;
    View menuTopView, menuCenterView, brightnessView;

    /**
     * clipId selects the clip to request; a null or empty playlistHash makes loadContent take the
     * single-clip path.
     */
    String clipId = null, playlistHash = null;
    String clipThumbnail = "", playlistTitle = null;
    /**
     * Comes from the server's clips count and only picks the label text in setupPlaylist; it is
     * never used to index playlistClips.
     */
    int playlistCount = 0;
    /**
     * currentIndex indexes playlistClips; lastIndex is stored by playPlaylist and compared with
     * currentIndex in playNextInPlaylist, and onResume seeks the player to it.
     */
    int currentIndex = 0, lastIndex = 0;
    /**
     * Within this class it is set on playback start and playlist selection, but read only in log
     * lines.
     */
    boolean isFocusPlaylist = false;

    /**
     * True once the user has confirmed the adult prompt or hideAdultCheck has run;
     * handleSessionStarted and onResume need it before they play an adult clip.
     */
    boolean adultChecked = false;
    /**
     * Rotation of the expand arrow in degrees, kept at 0 or 180 by the modulo in onClick.
     */
    int expandAngle = 0;
    boolean isExpanded = false;
    boolean isAutoReplay = false;
    boolean isFavorite = false;

    int screenWidth = 0;
    int screenHeight = 0;
    int playlistHeight = 0;

    /**
     * Starts as an empty Clip so reads before the first response do not hit null; clearClipData
     * sets it to null between clips.
     */
    Clip currentClip = new Clip();
    List<Clip> playlistClips;
    List<Relate> relatedClips = null;
    Channel channel = new Channel();
    Context context;

    /**
     * Request tags let onDestroy cancel pending requests; the access tag is also handed to the
     * player manager's own access check.
     */
    String videoRequestTag = "json_obj_video";
    String playlistRequestTag = "json_obj_playlist";
    String relatedRequestTag = "json_obj_related";
    String accessRequestTag = "json_obj_access";

    ApiClient apiClient;
    ClipAdapter playlistAdapter = null;

    /**
     * Tracks whether the playlist recycler is expanded, so a tap on the playlist header toggles
     * between showPlaylistPanel and hidePlaylistPanel.
     */
    boolean playlistOpen = false;
    /**
     * Non-null only after a single-clip countdown has started; setNextClip and the cancel tap stop
     * it and restore the player view.
     */
    CountDownTimer autoNextTimer = null;
    boolean isPause = false;
    int logoSize = 0;
    String shareContent = "", shareTitle = "", shareUrl = "";

    /**
     * isSourcePrepared is cleared when a clip request starts and set after the clip parses;
     * setSourceVideo shows a load-failure message instead of playing while it is false.
     */
    boolean isSourcePrepared = false, isFailed = false;
    CompoundButton.OnCheckedChangeListener subscribeToggleListener = null;

    /**
     * Picks a playable Source from a clip's streams and builds the ad playlist URL consumed by
     * buildAdTagUrl.
     */
    VmapBuilder sourceResolver;
    PlayerManager exoController;
    AnalyticsTracker analytics;
    /**
     * Stays null until a clip or playlist entry needs a pre-roll; once set, its container replaces
     * bannerContainer as the ad surface passed to the player.
     */
    InstreamAdManager adManager = null;
    FullScreenHelper allowRotateHelper;
    ImageLoader imageLoader;
    /**
     * Set by requestPortrait so onConfigurationChanged can release the forced orientation a few
     * seconds after the rotation.
     */
    boolean isRequestPortrait = false;

    /**
     * Last source chosen by setSourceVideo or playNextInPlaylist; onResume rebuilds the player
     * from these values after a pause.
     */
    String sourceFile = "";
    Drm sourceDrm = null;
    String adTag = "";
    /**
     * Last index applied by setPlaylistPosition or a playlist load; a request for the same index
     * is ignored.
     */
    int oldPlaylistPosition = 0;
    /**
     * Guards setControlsVisible, which the player can call before bindViews has assigned the views
     * it touches.
     */
    boolean isViewCreated = false;
    /**
     * Captured in onPause from the banner's visibility and consumed once in onResume to bring the
     * ad banner back with the player paused.
     */
    boolean wasShowingAds = false;

    /**
     * Pixel values read from dimension resources in onCreate, used for the next-up strip and
     * control bar margins.
     */
    int nextUpMarginLeft = 0, nextUpMarginRight = 0, nextUpMarginBottom = 0;
    /**
     * In landscape, true means the strip is shown full or was hidden by the minimized mode, and
     * hideNextUp then leaves it as it is.
     */
    boolean isShowMinNextUp = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_player);

        context = this;
        apiClient = new ApiClient(context);
        analytics = new AnalyticsTracker(getApplication());
        analytics.trackScreen("Player");
        sourceResolver = new VmapBuilder(context);
        exoController = new PlayerManager(context);
        imageLoader = new ImageLoader(context);

        //Get phone resolution
        screenWidth = AppUtils.getScreenWidth(context);
        screenHeight = AppUtils.getScreenHeight(context);
        logoSize = AppUtils.dpToPx(context, 36);
        nextUpMarginLeft = (int) getResources().getDimension(R.dimen.recycle_next_up_margin_left);
        nextUpMarginRight = (int) getResources().getDimension(R.dimen.recycle_next_up_margin_right);
        nextUpMarginBottom = (int) getResources().getDimension(R.dimen.recycle_next_up_margin_bottom);

        // Stream layout animation
        slideUpAnim = AnimationUtils.loadAnimation(context, R.anim.bottom_to_top);
        slideDownAnim = AnimationUtils.loadAnimation(context, R.anim.top_to_bottom);

        // Used when the next-up strip sits above the visible controls, so it keeps a bottom
        // margin; the full and minimized variants below have none.
        nextUpMarginParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        nextUpMarginParams.setMargins(nextUpMarginLeft, 0, nextUpMarginRight, nextUpMarginBottom);
        nextUpMarginParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        nextUpFullParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        nextUpFullParams.setMargins(nextUpMarginLeft, 0, nextUpMarginRight, 0);
        nextUpFullParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        nextUpMinParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        nextUpMinParams.setMargins(nextUpMarginLeft, 0, nextUpMarginRight, 0);
        nextUpMinParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        // Pushes the bottom control bar up by the playback control margin while the minimized
        // strip is visible in landscape.
        int marginPlaybackController = (int) getResources().getDimension(R.dimen.exo_playback_control_margin);
        bottomControlsParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        bottomControlsParams.setMargins(nextUpMarginLeft, 0, nextUpMarginRight, marginPlaybackController);
        bottomControlsParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        //Get intent data
        try {
            Intent traceIntent = getIntent();
            if (traceIntent.hasExtra("clip_hash_id"))
                clipId = traceIntent.getStringExtra("clip_hash_id");

            if (traceIntent.hasExtra("pl_hash"))
                playlistHash = traceIntent.getStringExtra("pl_hash");

            if (traceIntent.hasExtra("clip_thumbnail"))
                clipThumbnail = traceIntent.getStringExtra("clip_thumbnail");

            // A "type" extra overrides the earlier ids: "playlist" puts model_id into
            // playlistHash, any other value puts it into clipId, and the badge count is
            // decremented once.
            if (traceIntent.hasExtra("type")) {
                String type = traceIntent.getStringExtra("type");
                if (type.equals("playlist")) {
                    playlistHash = traceIntent.getStringExtra("model_id");
                } else {
                    clipId = traceIntent.getStringExtra("model_id");
                }
                new BadgeCounter(context).decrement();
            }
            if (traceIntent.hasExtra("noti_id")) {
                new NotificationTracker(context).sendTrackNotification(traceIntent.getStringExtra("noti_id"));
                AppLogger.info("Player noti_id have data");
            } else
                AppLogger.info("Player noti_id haven't data");

        } catch (Exception e) {
            AppLogger.error("Exception " + e.toString());
        }

        // bindViews
        bindViews();

        // load Content
        loadContent();

        // The listeners are created here but only registered in onResume, which always follows
        // onCreate.
        initCastListeners();
        // Any exception from the Cast framework leaves castContext null, so the button visibility
        // update below is skipped and the button keeps its layout default.
        try {
            castContext = CastContext.getSharedInstance(this);
            castSession = castContext.getSessionManager().getCurrentCastSession();
            castDialog = new CastChoiceDialogFragment();
        } catch (Exception ex) {
            AppLogger.error("mCastContext Exception " + ex.toString());
        }
        if (castContext != null)
            setCastButtonVisibility(castContext.getCastState());
    }

    /**
     * Builds the Cast state listener and the session observer. Started and resumed sessions go to
     * handleSessionStarted; failed starts, failed resumes and ended sessions go to
     * handleSessionEnded; the transitional callbacks do nothing.
     */
    private void initCastListeners() {
        castStateListener = new CastStateListener() {
            @Override
            public void onCastStateChanged(int newState) {
                setCastButtonVisibility(newState);
            }
        };
        castSessionListener = new CastSessionProvider.SessionObserver() {

            @Override
            public void onStarted(CastSession session, String sessionId) {
                handleSessionStarted(session);
            }

            @Override
            public void onResumed(CastSession session, boolean wasSuspended) {
                handleSessionStarted(session);
            }

            @Override
            public void onResumeFailed(CastSession session, int error) {
                handleSessionEnded(session);
            }

            @Override
            public void onStartFailed(CastSession session, int error) {
                handleSessionEnded(session);
            }

            @Override
            public void onEnding(CastSession session) {

            }

            @Override
            public void onEnded(CastSession session, int error) {
                handleSessionEnded(session);
            }

            @Override
            public void onStarting(CastSession session) {

            }

            @Override
            public void onResuming(CastSession session, String sessionId) {

            }

            @Override
            public void onSuspended(CastSession session, int error) {

            }
        };
    }

    /**
     * Moves playback to the new session. It stops the local ad and player, shows the cast cover,
     * and once the receiver answers a status request with success, starts remote playback at the
     * local player's resume position.
     */
    private void handleSessionStarted(CastSession session) {
        castSession = session;

        releaseLocalPlayers();
        // Equivalent to not adult or already confirmed, so an unconfirmed adult clip is not sent
        // to the receiver.
        if (!isAdultPlaylist(currentIndex)
                || (isAdultPlaylist(currentIndex) && adultChecked)) {
            castCoverFragment.showCast(buildCastMediaInfo());
            if (session.getRemoteMediaClient() != null) {
                final PendingResult<RemoteMediaClient.MediaChannelResult> pendingResult = session.getRemoteMediaClient().requestStatus();
                pendingResult.addStatusListener(new PendingResult.StatusListener() {
                    @Override
                    public void onComplete(Status status) {

                        AppLogger.debug("#--# PlayerActivity status: " + status.toString() + " SUCCESS: " + (status.getStatusCode() == Status.RESULT_SUCCESS.getStatusCode()));
                        if (status.getStatusCode() == Status.RESULT_SUCCESS.getStatusCode()) {
                            // The status request is only needed once; after success it is
                            // cancelled before remote playback starts.
                            pendingResult.cancel();
                            startPlaybackAt(exoController.getResumePosition());
                        }
                    }
                });
            }
        }
    }

    /**
     * Only the session this activity holds is cleared, compared by reference, so a stale end
     * callback for another session changes nothing.
     */
    private void handleSessionEnded(CastSession session) {
        if (session == castSession) {
            castSession = null;

            castCoverFragment.hideCastLabels();
            updatePlaylistHeight();

            //Hide playlist
            if (!isCastConnected() && playlistOpen)
                hidePlaylistPanel();
        }
    }

    /**
     * Uses the scroll view's measured height, which is 0 before the first layout pass, as the
     * target height for the playlist panel animation.
     */
    private void updatePlaylistHeight() {
        playlistHeight = nestedScrollView.getMeasuredHeight();
    }

    /**
     * Stops local output before casting or when resuming into a cast session; each helper is
     * checked for null first.
     */
    private void releaseLocalPlayers() {
        if (adManager != null)
            adManager.hideAd();
        if (exoController != null)
            exoController.resetPlayer();
    }

    /**
     * Returns an unstarted 125 ms animator that writes each animated integer into the playlist
     * recycler's layout height; setLayoutParams triggers the relayout on every frame.
     */
    private ValueAnimator createHeightAnimator(int start, int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.setDuration(125);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams =
                        playlistRecycler.getLayoutParams();
                layoutParams.height = value;
                playlistRecycler.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }

    /**
     * Only NO_DEVICES_AVAILABLE hides the button, and INVISIBLE keeps its space in the toolbar;
     * every other state shows it.
     */
    private void setCastButtonVisibility(int newState) {
        if (newState == CastState.NO_DEVICES_AVAILABLE)
            castButton.setVisibility(View.INVISIBLE);
        else if (newState == CastState.NOT_CONNECTED) {
            castButton.setVisibility(View.VISIBLE);
        } else {
            castButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads the first related clip as a single clip; the null playlist hash leaves playlist mode.
     * A null or empty related list throws inside the try and only logs.
     */
    private void callNextClip(String from) {
        try {
            String CONTENT_NEXT_THUMBNAIL = relatedClips.get(0).getThumbnail().getSmall().getUrl();
            String CONTENT_NEXT_ID = relatedClips.get(0).getId();
            setNextClip(CONTENT_NEXT_ID, null, CONTENT_NEXT_THUMBNAIL, from);
        } catch (Exception ex) {
            AppLogger.error("callNextClip Exception : " + ex.toString());
        }
    }

    /**
     * Starts playback of the playlist entry at currentIndex, through a pre-roll ad manager when
     * the entry's ads flag pre equals 1, or directly otherwise.
     */
    private void playPlaylist(String from) {
        AppLogger.info("playPlaylist from isFocusPlaylist : " + isFocusPlaylist + " ," + "from : " + from + ", posContent : " + currentIndex + ", posLast : " + lastIndex);

        // Recorded before playback starts, so on this path playNextInPlaylist sees currentIndex
        // equal to lastIndex.
        lastIndex = currentIndex;
        if (currentIndex < playlistClips.size() &&
                playlistClips.get(currentIndex).getStreams() != null && playlistClips.get(currentIndex).getStreams().getAds().getPre() == 1) {
            // This branch only creates the ad manager with the playlist ad type; the player itself
            // is not started in this method.
            adManager = new InstreamAdManager(context, (LinearLayout) findViewById(R.id.banner_container), InstreamAdManager.AdType.PLAYLIST);
        } else {
            playNextInPlaylist(false);
        }
    }

    /**
     * In landscape a shown strip (isShowMinNextUp true) is kept; in portrait the controls get the
     * minimized parameters, and the strip is then hidden.
     */
    private void hideNextUp(String from) {
        AppLogger.error("NextUp Hide from : " + from + ", isShowMinNextUp : " + isShowMinNextUp);
        if (AppUtils.isLandscape(context)) {
            if (isShowMinNextUp)
                return;
        } else {
            bottomControls.setLayoutParams(nextUpMinParams);
        }
        nextUpFullRecycler.setVisibility(View.GONE);
    }

    /**
     * In landscape the strip follows the top menu: with the menu visible it is shown with a bottom
     * margin above the shifted controls, and otherwise it slides down and hides. In portrait only
     * the control bar parameters change.
     */
    private void showNextUpMinimized(String from) {
        if (AppUtils.isLandscape(context)) {
            if (menuTopView.getVisibility() == View.VISIBLE) {
                nextUpFullRecycler.setLayoutParams(nextUpMarginParams);
                nextUpFullRecycler.setVisibility(View.VISIBLE);
                bottomControls.setLayoutParams(bottomControlsParams);
                isShowMinNextUp = false;
                AppLogger.debug("NextUp Show min from : " + from + " : min");
            } else {
                if (slideDownAnim != null) {
                    nextUpFullRecycler.startAnimation(slideDownAnim);
                }
                nextUpFullRecycler.setVisibility(View.GONE);
                isShowMinNextUp = true;
                AppLogger.debug("NextUp Show min from : " + from + " : hide");
            }
        } else {
            AppLogger.debug("NextUp Show min from : " + from);
            bottomControls.setLayoutParams(nextUpMinParams);
        }
    }

    /**
     * The slide-up animation starts in any orientation, but only landscape hides the player
     * controller and makes the strip visible at the bottom.
     */
    private void showNextUpFull(String from) {
        AppLogger.info("NextUp Show full from : " + from);
        if (slideUpAnim != null) {
            nextUpFullRecycler.startAnimation(slideUpAnim);
        }
        if (AppUtils.isLandscape(context)) {
            playerView.hideController();
            nextUpFullRecycler.setVisibility(View.VISIBLE);
            nextUpFullRecycler.setLayoutParams(nextUpFullParams);
            isShowMinNextUp = true;
        }
    }

    /**
     * Looks up every view, configures the recyclers and attaches click listeners. It ends by
     * setting isViewCreated, which setControlsVisible checks.
     */
    private void bindViews() {

        rootLayout = (RelativeLayout) findViewById(R.id.rootParent);
        playerContainer = (RelativeLayout) findViewById(R.id.viewPlayerContainer);
        // The rotation helper wraps the player container and starts in fullscreen when the
        // activity is created in landscape.
        allowRotateHelper = new FullScreenHelper(context, playerContainer);
        allowRotateHelper.setFullScreen(AppUtils.isLandscape(context));

        // Menu view
        playerView = (PlayerView) findViewById(R.id.player_view);
        menuTopView = findViewById(R.id.viewMenuTop);
        backButton = (ImageView) findViewById(R.id.ic_action_back);
        shareButton = (ImageView) findViewById(R.id.ic_action_share);
        favoriteButton = (ImageView) findViewById(R.id.ic_action_favorite);
        replayButton = (ImageView) findViewById(R.id.ic_action_replay);
        controllerLayout = (RelativeLayout) findViewById(R.id.rootController);
        menuCenterView = findViewById(R.id.viewMenuCenter);
        brightnessView = findViewById(R.id.viewBrightness);
        brightnessText = (TextView) findViewById(R.id.tvBrightness);
        brightnessBar = (ProgressBar) findViewById(R.id.pgBrightness);

        volumePanel = findViewById(R.id.viewVolume);
        volumeText = (TextView) findViewById(R.id.tvVolume);
        volumeBar = (ProgressBar) findViewById(R.id.pgVolume);
        fullscreenButton = (ImageFullScreen) findViewById(R.id.btnFullscreen);

        //Chanel, Category info
        expandButton = (ImageView) findViewById(R.id.imvExpand);
        subscribeToggle = (ToggleButton) findViewById(R.id.toggleSubscribe);
        titleText = (TextView) findViewById(R.id.tvPlayerTitle);
        viewsText = (TextView) findViewById(R.id.tvViews);
        channelLogo = (ImageView) findViewById(R.id.imvLogoChannel);
        channelText = (TextView) findViewById(R.id.tvChannel);
        descriptionText = (TextView) findViewById(R.id.tvDescription);
        nextUpText = (TextView) findViewById(R.id.tvNextUp);
        autoPlaySwitch = (Switch) findViewById(R.id.swAutoPlay);
        nestedScrollView = (NestedScrollView) findViewById(R.id.nestedScrollView);
        playlistView = findViewById(R.id.viewPlaylist);
        playlistTitleText = (TextView) findViewById(R.id.playlistTitle);
        playlistDetailText = (TextView) findViewById(R.id.playlistDetail);
        shareContentView = findViewById(R.id.viewShareContent);
        settingButton = (ImageView) findViewById(R.id.imv_setting);

        //load
        progressBar = (ProgressBar) findViewById(R.id.progress);
        connectText = (TextView) findViewById(R.id.tvConnect);
        noServerView = (LinearLayout) findViewById(R.id.viewNoServer);
        retryButton = (Button) findViewById(R.id.btnRetry);
        nextUpRecycler = (RecyclerView) findViewById(R.id.recyclerNextUP);
        nextUpFullRecycler = (RecyclerView) findViewById(R.id.recyclerNextUPFull);
        playlistRecycler = (RecyclerView) findViewById(R.id.recyclerPlaylist);
        bottomControls = (LinearLayout) findViewById(R.id.lpExoPlaybackBottom);

        delayCancelView = findViewById(R.id.viewDelayCancel);
        cancelText = (TextView) findViewById(R.id.tvCancel);
        cancelProgress = (DonutProgress) findViewById(R.id.cancelProgress);

        nextUpThumb = (ImageView) findViewById(R.id.imvClipNextUp);
        nextUpTitle = (TextView) findViewById(R.id.tvClipNextUp);
        playLogo = (ImageView) findViewById(R.id.imvLogoPlay);

        timeBar = (TimeBar) findViewById(R.id.exo_progress);
        RelativeLayout viewPreviewThumbnail = (RelativeLayout) findViewById(R.id.viewPreview);
        // The preview container is handed to the time bar, which later receives the thumbnail URL
        // from loadPreviewThumbnail.
        timeBar.setViewPreview(viewPreviewThumbnail);

        castCoverFragment = (CastCoverFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_cast_cover);

        // Define column for gridLayout
        int column_recycle = getResources().getInteger(R.integer.column_relate);
        gridLayoutManager = new GridLayoutManager(context, column_recycle);
        nextUpRecycler.setLayoutManager(gridLayoutManager);
        if (column_recycle == 1) {
            nextUpRecycler.addItemDecoration(new DividerItemDecoration(nextUpRecycler.getContext(), gridLayoutManager.getOrientation()));
        }
        horizontalLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        nextUpFullRecycler.setLayoutManager(horizontalLayoutManager);

        verticalLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        playlistRecycler.setLayoutManager(verticalLayoutManager);

        //Define value
        autoPlaySwitch.setChecked(true);

        //Define listener
        expandButton.setOnClickListener(this);
        channelLogo.setOnClickListener(this);
        channelText.setOnClickListener(this);
        backButton.setOnClickListener(this);
        replayButton.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        playlistView.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        shareContentView.setOnClickListener(this);
        playLogo.setOnClickListener(this);
        retryButton.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);


        // The route button gets a custom dialog factory before the Cast library wires it to its
        // router.
        castButton = (MediaRouteButton) findViewById(R.id.btnChromecast);
        castButton.setDialogFactory(new CastDialogFactory());
        CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), castButton);

        isViewCreated = true;
    }

    /**
     * A null or empty playlistHash loads the clip alone; otherwise the playlist is fetched first
     * and its success handler then loads the clip.
     */
    private void loadContent() {
        if (playlistHash == null || playlistHash.equals("")) {
            loadClipContent();
        } else {
            loadPlaylistContent();
        }

    }

    /**
     * Fetches the playlist, chooses the clip to play and its index, then chains into
     * loadClipContent. If the endpoint base is not configured yet, remote config is fetched and
     * this method runs again.
     */
    private void loadPlaylistContent() {
        if (apiClient.isNetworkAvailable()) {
            if (ApiConfig.playlists != null) {
                String URL_REQUEST = ApiConfig.playlists + "/" + playlistHash;
                apiClient.getJson(URL_REQUEST, playlistRequestTag, new ApiClient.JsonCallback() {
                    @Override
                    public void onStart() {
                        isFailed = false;
                    }

                    @Override
                    public void onError(String er) {
                        showMessage(getString(R.string.no_content));
                        isFailed = true;
                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        try {
                            JSONObject objectVideo = jsonObject.getJSONObject("data");
                            Gson gson = new Gson();
                            Playlist playlist = gson.fromJson(AppUtils.sanitize(objectVideo.toString()), Playlist.class);

                            // Without a requested clip the first entry is played; an empty clip
                            // list throws here and is reported through the outer catch as no
                            // content.
                            if (clipId == null || clipId.equals(""))
                                clipId = playlist.getClips().get(0).getId();
                            playlistTitle = playlist.getTitle();
                            playlistCount = playlist.getClips_count();
                            playlistClips = playlist.getClips();

                            // The search stops at the first matching id; if none matches,
                            // currentIndex keeps its previous value.
                            try {
                                if (playlistClips != null) {
                                    for (int i = 0; i < playlistClips.size(); i++) {
                                        if (clipId.equals(playlistClips.get(i).getId())) {
                                            currentIndex = i;
                                            break;
                                        }
                                    }
                                } else {
                                    currentIndex = 0;
                                }
                            } catch (Exception e) {
                                currentIndex = 0;
                            }

                            // Keeps setPlaylistPosition from treating the initial index as a new
                            // selection.
                            oldPlaylistPosition = currentIndex;
                            AppLogger.info("loadPlaylistContent onSuccess " + jsonObject + "\n posContent : " + currentIndex);
                            loadClipContent();

                        } catch (Exception ex) {
                            isFailed = true;
                            AppLogger.info("loadPlaylistContent Exception " + ex.toString());
                            showMessage(getString(R.string.no_content));
                        }
                    }
                });
            } else {
                RemoteConfigLoader.fetchRemoteConfig(context, new ApiClient.StringCallback() {
                    @Override
                    public void onSuccess(String result) {
                        loadPlaylistContent();
                    }

                    @Override
                    public void onFail(String er) {
                        showMessage(getString(R.string.no_connect));
                        isFailed = true;
                    }
                });
            }
        } else {
            showMessage(getString(R.string.no_connect));
            isFailed = true;
        }

    }

    /**
     * Requests the clip JSON, parses it, fills the screen and starts playback, or opens a redirect
     * URL for a redirected channel. Every failure shows a message and sets isFailed.
     */
    private void loadClipContent() {
        if (apiClient.isNetworkAvailable()) {
            if (ApiConfig.clips != null) {
                // For example a clips base of ".../clips" and id "abc" gives ".../clips/abc".
                String URL_REQUEST = String.format("%s/%s", ApiConfig.clips, clipId);
                AppLogger.info("loadContent load  " + URL_REQUEST);

                apiClient.getJson(URL_REQUEST, videoRequestTag, new ApiClient.JsonCallback() {
                    @Override
                    public void onStart() {
                        isSourcePrepared = false;
                        isFailed = false;
                    }

                    @Override
                    public void onError(String err) {
                        showMessage(getString(R.string.no_content));
                        isFailed = true;
                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        try {
                            Gson gson = new Gson();
                            String content = jsonObject.getJSONObject("data").toString();
                            currentClip = gson.fromJson(AppUtils.sanitize(content), Clip.class);
                            channel = currentClip.getChannel();

                            AppLogger.debug("loadContent clip  " + currentClip.getId() + "," + currentClip.getTitle());

                            // This order matters: setupPlaylist needs playlistClips from any
                            // playlist response, updateClipInfo reads the index it set, and
                            // isSourcePrepared is set only once all the clip data is in place.
                            loadPreviewThumbnail();
                            setupPlaylist();
                            updateClipInfo();
                            updateChannelInfo();
                            loadRelated();
                            isSourcePrepared = true;

                            // A null publish status throws and is caught below as no content; a
                            // redirected channel leaves the player idle and opens the channel's
                            // redirect URL in another app.
                            if (!channel.getPublish_status().equals("redirected")) {
                                // Clips whose streams demand an access check call the server
                                // first; all other clips go straight to proceedPlayback.
                                if (currentClip != null && currentClip.getStreams() != null && currentClip.getStreams().getCheck_access()) {
                                    checkAccess();
                                } else {
                                    proceedPlayback();
                                }
                            } else {
                                Intent viewIntent =
                                        new Intent(Intent.ACTION_VIEW,
                                                Uri.parse(channel.getRedirected_url()));
                                startActivity(viewIntent);
                                showMessage(getString(R.string.no_content));
                                isFailed = true;
                            }
                        } catch (Exception ex) {
                            AppLogger.info("loadContent Exception " + ex.toString());
                            showMessage(getString(R.string.no_content));
                            isFailed = true;
                        }
                    }
                });
            } else {
                RemoteConfigLoader.fetchRemoteConfig(context, new ApiClient.StringCallback() {
                    @Override
                    public void onSuccess(String result) {
                        loadClipContent();
                    }

                    @Override
                    public void onFail(String er) {
                        showMessage(getString(R.string.no_connect));
                        isFailed = true;
                    }
                });
            }
        } else {
            showMessage(getString(R.string.no_connect));
            isFailed = true;
        }

    }

    /**
     * Asks for the clip's preview thumbnail resource through a cached GET keyed per clip; the time
     * bar receives the result, or null when offline, when there is no VTT URL, or on error.
     */
    private void loadPreviewThumbnail() {
        if (apiClient.isNetworkAvailable() && currentClip.getScreenshot_vtt_url() != null) {
            String thumbnail_request_tag = "preview_thumbnail_" + clipId;
            apiClient.getWithCache(currentClip.getScreenshot_vtt_url(), thumbnail_request_tag, new ApiClient.ApiCallback() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(String thumbnailUrl) {
                    AppLogger.info("Thumbnail loadImageThumbnail onSuccess : " + thumbnailUrl);
                    if (timeBar != null)
                        timeBar.setUrlThumbnail(thumbnailUrl);
                }

                @Override
                public void onError(String err) {
                    AppLogger.error("Thumbnail loadImageThumbnail onFail : " + err);
                    if (timeBar != null)
                        timeBar.setUrlThumbnail(null);
                }
            }, false);

        } else {
            if (timeBar != null)
                timeBar.setUrlThumbnail(null);
        }
    }

    /**
     * Decides how to start the loaded clip: the adult prompt blocks first, then an active Cast
     * session, then local playlist playback, then single-clip playback with optional ads.
     */
    private void proceedPlayback() {
        if (isAdultPlaylist(currentIndex)) {
            showAdultCheck();
        } else {
            hideAdultCheck();

            if (isCastConnected()) {
                castCoverFragment.showCast(buildCastMediaInfo());
                startPlaybackAt(0);
            } else {
                castCoverFragment.hideCover();
                if (playlistClips != null && playlistClips.size() > 0) {
                    isFocusPlaylist = true;
                    playPlaylist("loadContent");
                } else {
                    startAds();
                }
            }
        }
    }

    /**
     * Posts to the clip's access endpoint with no form body. A request error or an unparsable
     * reply still continues to proceedPlayback, and only a parsed status of false shows the
     * blocked message.
     */
    private void checkAccess() {
        if (apiClient.isNetworkAvailable()) {
            String URL_REQUEST = String.format("%s/%s/access", ApiConfig.clips, clipId);
            AppLogger.info("checkAccess load  " + URL_REQUEST);
            apiClient.postForm(URL_REQUEST, accessRequestTag, null, new ApiClient.ApiCallback() {
                @Override
                public void onStart() {
                }

                @Override
                public void onError(String err) {
                    AppLogger.error("checkAccess onFail  " + err);
                    proceedPlayback();
                }

                @Override
                public void onSuccess(String result) {
                    AppLogger.info("checkAccess onSuccess  " + result);

                    try {
                        JSONObject jsonObjectAll = new JSONObject(result);
                        // A reply without "data" neither plays nor shows the blocked message.
                        if (jsonObjectAll.has("data")) {
                            JSONObject jsonObjectData = jsonObjectAll.getJSONObject("data");
                            Boolean permission = jsonObjectData.getBoolean("status");

                            if (permission) {
                                proceedPlayback();
                            } else {
                                bannerContainer = (LinearLayout) findViewById(R.id.banner_container);
                                bannerContainer.removeAllViews();
                                TextView txtAds = new TextView(getApplicationContext());

                                txtAds.setTextColor(getResources().getColor(R.color.colorWhite));

                                txtAds.setTextSize(20);
                                // Padding is in raw pixels, while the text size of 20 is in scaled
                                // pixels by TextView default.
                                txtAds.setPadding(48, 0, 48, 0);
                                txtAds.setText(getString(R.string.video_block_content));
                                txtAds.setGravity(Gravity.CENTER);

                                bannerContainer.addView(txtAds);
                                bannerContainer.setVisibility(View.VISIBLE);

                            }
                        }
                    } catch (Exception ex) {
                        proceedPlayback();
                    }

                }
            });

        } else {
            showMessage(getString(R.string.no_connect));
            isFailed = true;
        }

    }

    /**
     * Loads suggestions for the next-up views; request errors are ignored and the views stay
     * empty. If the endpoint base is missing, config is fetched and this method runs again.
     */
    private void loadRelated() {
        if (apiClient.isNetworkAvailable()) {
            if (ApiConfig.clips != null) {
                String relatedRequest = String.format("%s/%s/related", ApiConfig.clips, clipId);
                String recommendedRequest = String.format("%s/%s/recommended", ApiConfig.clips, clipId);


                // Playlists use the recommended endpoint; unlike loadContent, an empty but
                // non-null hash also counts here.
                if (playlistHash != null) {
                    relatedRequest = recommendedRequest;
                }

                apiClient.getJson(relatedRequest, relatedRequestTag, new ApiClient.JsonCallback() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onError(String er) {

                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject) {

                        try {
                            JSONArray objectVideo = jsonObject.getJSONArray("data");
                            relatedClips = AppUtils.parseList(AppUtils.sanitize(objectVideo.toString()), Relate.class);

                            showRelated(relatedClips);
                        } catch (Exception ex) {
                            AppLogger.error("loadRelated Exception " + ex.toString());
                        }
                    }
                });
            } else {

                RemoteConfigLoader.fetchRemoteConfig(context, new ApiClient.StringCallback() {
                    @Override
                    public void onSuccess(String result) {
                        loadRelated();
                    }

                    @Override
                    public void onFail(String er) {

                    }
                });
            }
        }
    }

    /**
     * One list feeds the vertical grid and the horizontal strip, which stays hidden until a
     * next-up mode shows it. An empty list throws at get(0), and loadRelated's catch handles it.
     */
    private void showRelated(final List<Relate> relates) {
        RelateListAdapter relateListAdapter = new RelateListAdapter(context, relates);
        nextUpRecycler.setAdapter(relateListAdapter);

        RelateAdapter relateAdapter = new RelateAdapter(context, relates);
        nextUpFullRecycler.setAdapter(relateAdapter);
        nextUpFullRecycler.setVisibility(View.GONE);

        nextUpTitle.setText(relates.get(0).getTitle());
        // Posting waits for layout, so the thumbnail is decoded at the view's measured size rather
        // than at zero.
        nextUpThumb.post(new Runnable() {
            @Override
            public void run() {
                imageLoader.loadImage(relates.get(0).getThumbnail().getSmall().getUrl(),
                        nextUpThumb, nextUpThumb.getMeasuredWidth(), nextUpThumb.getMeasuredHeight());
            }
        });
    }

    /**
     * Flips the description between GONE and VISIBLE; isExpanded mirrors the state and onClick
     * rotates the arrow to match.
     */
    private void toggleDescription() {
        if (isExpanded) {
            descriptionText.setVisibility(View.GONE);
            isExpanded = false;
        } else {
            descriptionText.setVisibility(View.VISIBLE);
            isExpanded = true;
        }
    }

    private void showPlayerContent() {
        progressBar.setVisibility(View.GONE);
        noServerView.setVisibility(View.GONE);
        nestedScrollView.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces the content with the error panel and message; under Cast the cover's play button is
     * also hidden, since nothing loaded to cast.
     */
    private void showMessage(CharSequence msg) {
        progressBar.setVisibility(View.GONE);
        connectText.setText(msg);
        noServerView.setVisibility(View.VISIBLE);
        nestedScrollView.setVisibility(View.GONE);

        if (isCastConnected())
            castCoverFragment.hidePlayButton();
    }

    /**
     * Shows the stored subscription state for the channel slug and attaches a listener that saves
     * toggles. The listener is attached after setChecked, so that call does not reach the new
     * listener.
     */
    private void setupSubscribe(final String slug_category) {
        boolean isSubscribed = SubscriptionHelper.isSubscribed(context, slug_category);
        subscribeToggle.setChecked(isSubscribed);
        subscribeToggleListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                SubscriptionHelper.setSubscribed(context, subscribeToggleListener,
                        b, slug_category, subscribeToggle, null, 0);
            }
        };
        subscribeToggle.setOnCheckedChangeListener(subscribeToggleListener);
    }

    /**
     * Fills title, views, description and share text from the playlist entry at currentIndex or
     * from the single clip, then reveals the content. The share base URL must be known, otherwise
     * config is fetched and this method runs again.
     */
    private void updateClipInfo() {
        if (ApiConfig.shareVideo != null) {
            if (playlistClips != null && playlistClips.size() > 0) {
                // Playlists advance on their own in startAutoNextCountdown, so the auto-play
                // switch is hidden but keeps its space.
                autoPlaySwitch.setVisibility(View.INVISIBLE);

                nextUpText.setText(getString(R.string.recommended));
                Clip clip = playlistClips.get(currentIndex);

                titleText.setText(clip.getTitle());
                descriptionText.setText(clip.getDetail());
                int views = clip.getViewed();
                viewsText.setText(AppUtils.formatCount(views));

                // Example: base "B", slug "s", id "c" and hash "h" give "B/s/c?pl_hash=h", and the
                // shared title is the playlist title when one is known.
                shareTitle = (playlistTitle != null) ? playlistTitle : clip.getTitle();
                shareUrl = String.format(ApiConfig.shareVideo + "/%s/%s?pl_hash=%s",
                        clip.getChannel().getSlug(), clip.getId(), playlistHash);
                shareContent = String.format("%s\n%s", shareTitle, shareUrl);
            } else {
                shareTitle = currentClip.getTitle();
                shareUrl = String.format(ApiConfig.shareVideo + "/%s/%s",
                        currentClip.getChannel().getSlug(), currentClip.getId());
                shareContent = String.format("%s\n" + ApiConfig.shareVideo + "/%s/%s",
                        currentClip.getTitle(), currentClip.getChannel().getSlug(), currentClip.getId());

                nextUpText.setText(getString(R.string.next_up));
                autoPlaySwitch.setVisibility(View.VISIBLE);
                titleText.setText(currentClip.getTitle());
                int views = currentClip.getViewed();
                viewsText.setText(AppUtils.formatCount(views));
                descriptionText.setText(currentClip.getDetail());
            }
            // The subscription always follows the channel of currentClip, even in playlist mode.
            setupSubscribe(currentClip.getChannel().getSlug());

            showPlayerContent();
        } else {
            RemoteConfigLoader.fetchRemoteConfig(context, new ApiClient.StringCallback() {
                @Override
                public void onSuccess(String result) {
                    updateClipInfo();
                }

                @Override
                public void onFail(String er) {

                }
            });
        }
    }

    /**
     * Shows the channel title and loads its logo into a square logoSize bitmap, with the default
     * circle drawable used as both placeholder and error image.
     */
    private void updateChannelInfo() {
        channelText.setText(currentClip.getChannel().getTitle());
        new ImageLoader(context, R.drawable.default_circle, R.drawable.default_circle)
                .loadChannelImage(currentClip.getChannel().getLogo(), channelLogo, logoSize, logoSize, 1.5f);
    }

    /**
     * Shows the playlist header and list only when playlistClips is set, highlights the current
     * entry and records the list height after layout.
     */
    private void setupPlaylist() {
        if (playlistClips != null) {
            playlistAdapter = new ClipAdapter(context, playlistClips);
            playlistRecycler.setAdapter(playlistAdapter);
            playlistAdapter.setSelectedIndex(currentIndex);

            String text;
            // A count above 1 uses the plural string; 0 and 1 both use the singular form.
            if (playlistCount > 1)
                text = String.format(getString(R.string.count_videos),
                        AppUtils.formatShortNumber(playlistCount));
            else
                text = String.format(getString(R.string.count_video),
                        AppUtils.formatShortNumber(playlistCount));
            playlistTitleText.setText(playlistTitle);
            playlistDetailText.setText(text);
            playlistView.setVisibility(View.VISIBLE);

            playlistRecycler.post(new Runnable() {
                @Override
                public void run() {
                    playlistHeight = playlistRecycler.getMeasuredHeight();
                }
            });

        } else {
            playlistView.setVisibility(View.GONE);
        }
    }

    /**
     * Nulling playlistClips drops playlist mode until a new playlist response sets it, which
     * matters for isAdultPlaylist and setSourceVideo.
     */
    private void clearClipData() {

        currentClip = null;
        playlistClips = null;
        relatedClips = null;
        channel = null;
    }

    /**
     * Makes the list visible and measures it without limits, then animates the height from 0 to
     * the height stored by updatePlaylistHeight.
     */
    private void showPlaylistPanel() {
        playlistOpen = true;
        playlistRecycler.setVisibility(View.VISIBLE);

        int wSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int hSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        playlistRecycler.measure(wSpec, hSpec);
        updatePlaylistHeight();

        createHeightAnimator(0, playlistHeight)
                .start();
    }

    /**
     * GONE is applied only when the collapse animation ends, so the shrink stays visible and the
     * list leaves the layout afterwards.
     */
    private void hidePlaylistPanel() {
        playlistOpen = false;
        ValueAnimator animator = createHeightAnimator(playlistHeight, 0);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                playlistRecycler.setVisibility(View.GONE);
            }
        });
        animator.start();
    }

    /**
     * Sends the unique-play event on every call, then either creates a video ad manager for a
     * pre-roll or marks the source ready and plays the clip directly.
     */
    private void startAds() {
        sendTracker("play-unique");
        if (currentClip != null &&
                currentClip.getStreams() != null && currentClip.getStreams().getAds().getPre() == 1) {
            adManager = new InstreamAdManager(context, (LinearLayout) findViewById(R.id.banner_container), InstreamAdManager.AdType.VIDEO);
        } else {
            isSourcePrepared = true;
            setSourceVideo(false);
        }
    }

    /**
     * Also marks adultChecked, so non-adult clips pass the checks in onResume and
     * handleSessionStarted.
     */
    private void hideAdultCheck() {
        View content = findViewById(R.id.viewCheckAdult);
        content.setVisibility(View.GONE);
        adultChecked = true;
    }

    /**
     * Stops local playback and the cover, shows the prompt and waits for the button; the handler
     * replaces any earlier one and then routes playback the same way as proceedPlayback.
     */
    private void showAdultCheck() {
        adultChecked = false;
        exoController.resetPlayer();
        castCoverFragment.hideCover();

        final View content = findViewById(R.id.viewCheckAdult);
        final Button adultButton = (Button) content.findViewById(R.id.btnAdult);
        content.setVisibility(View.VISIBLE);
        adultChecked = false;

        adultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adultChecked = true;
                content.setVisibility(View.GONE);

                if (isCastConnected()) {
                    castCoverFragment.showCast(buildCastMediaInfo());
                    startPlaybackAt(0);
                } else {
                    if (playlistClips != null && playlistClips.size() > 0) {
                        isFocusPlaylist = true;
                        playPlaylist("Check Adult");
                    } else {
                        startAds();
                    }
                }
            }
        });

    }

    /**
     * Returns Cast metadata for the current playlist entry or the single clip, or null when the
     * channel, source resolver, share base URL or streams are missing; startPlaybackAt and
     * onResume treat null as nothing to cast.
     */
    private MediaInfo buildCastMediaInfo() {
        MediaInfo mMediaInfo = null;
        if (channel != null && sourceResolver != null && ApiConfig.shareVideo != null) {
            if (playlistClips != null && playlistClips.size() > 0) {

                Clip clip = playlistClips.get(currentIndex);
                Source clipSource = sourceResolver.selectSource(clip.getStreams());
                String playlistUrl = String.format(ApiConfig.shareVideo + "/%s/%s?pl_hash=%s", clip.getChannel().getSlug(), clip.getId(), playlistHash);
                mMediaInfo = CastUtils.buildMediaInfo(clip.getId(), clip.getTitle(), clip.getDetail(), playlistUrl,
                        0, clip.getThumbnail().getSmall().getUrl(), clipSource, channel.getTitle(), channel.getLogo(), "", null);

            } else if (currentClip != null && currentClip.getStreams() != null) {
                Source clipSource = sourceResolver.selectSource(currentClip.getStreams());
                String clipUrl = String.format(ApiConfig.shareVideo + "/%s/%s", currentClip.getChannel().getSlug(), currentClip.getId());

                mMediaInfo = CastUtils.buildMediaInfo(currentClip.getId(), currentClip.getTitle(), currentClip.getDetail(), clipUrl,
                        0, currentClip.getThumbnail().getSmall().getUrl(), clipSource, channel.getTitle(), channel.getLogo(), "", null);
            }
        }
        return mMediaInfo;
    }

    /**
     * Builds one entry per playlist clip in playlist order, each carrying the playlist hash;
     * returns null outside playlist mode.
     */
    private MediaInfo[] buildCastMediaInfoList() {
        MediaInfo[] mMediaInfoList = null;
        if (channel != null && sourceResolver != null) {
            if (playlistClips != null && playlistClips.size() > 0) {
                mMediaInfoList = new MediaInfo[playlistClips.size()];

                for (int i = 0; i < playlistClips.size(); i++) {
                    Clip clip = playlistClips.get(i);
                    Source clipSource = sourceResolver.selectSource(clip.getStreams());
                    String clipUrl = String.format(ApiConfig.shareVideo + "/%s/%s?pl_hash=%s", clip.getChannel().getSlug(), clip.getId(), playlistHash);

                    mMediaInfoList[i] = CastUtils.buildMediaInfo(clip.getId(), clip.getTitle(), clip.getDetail(), clipUrl,
                            0, clip.getThumbnail().getSmall().getUrl(), clipSource, channel.getTitle(), channel.getLogo(), playlistHash, null);
                }
            }
        }
        return mMediaInfoList;
    }

    /**
     * Records a view of the current clipId; setSourceVideo and playNextInPlaylist call it each
     * time a player is set up.
     */
    private void trackClipView() {
        new ClipHistorySender(context).send(clipId);
    }

    /**
     * Forces portrait and sets the flag that lets onConfigurationChanged unlock the orientation
     * later; requestLandscape sets no flag, so a landscape lock stays.
     */
    private void requestPortrait() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        isRequestPortrait = true;
    }

    private void requestLandscape() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * Scans the running tasks and compares each task's base activity class name with the given
     * class, ignoring case.
     */
    protected Boolean isActivityRunning(Class activityClass) {
        ActivityManager activityManager = (ActivityManager) getBaseContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(Integer.MAX_VALUE);

            for (ActivityManager.RunningTaskInfo task : tasks) {
                if (activityClass.getCanonicalName().equalsIgnoreCase(task.baseActivity.getClassName()))
                    return true;
            }
            return false;
        }
        return false;
    }

    //CastCoverListener
    @Override
    public void onCoverClicked() {
        if (isCastConnected()) {
            startPlaybackAt(0);
        } else {
            if (playlistClips != null && playlistClips.size() > 0) {
                playPlaylist("onCastClickCover");
            } else {
                startAds();
            }
        }
    }

    /**
     * value is on the 0–255 scale: 204 shows 80 in the text (204 / 2.55) and sets window
     * brightness 0.8 (204 / 255).
     */
    public void setBrightness(float value) {
        brightnessBar.setProgress((int) value);
        brightnessText.setText(String.valueOf((int) (value / 2.55)));
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.screenBrightness = value / 255.0f;
        getWindow().setAttributes(lp);
    }

    /**
     * Sets the music stream volume without UI flags and shows a percentage with integer division:
     * 7 of a maximum 15 gives 700 / 15 = 46.
     */
    public void setVolume(int newVolume) {
        AppLogger.info("MotionEvent setVolume value : " + newVolume);
        AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        assert audio != null;
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0);

        volumeBar.setProgress(newVolume);
        volumeText.setText(String.valueOf((newVolume * 100 / audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC))));
    }

    /**
     * Moves playlist playback to position, ignoring the current one. It updates ids and texts,
     * closes the panel when the choice came from the list, gates adult entries and then plays on
     * Cast or locally; the list highlight follows last.
     */
    public void setPlaylistPosition(int position, boolean fromList) {
        if (position != oldPlaylistPosition) {
            currentIndex = position;
            // position must be a valid index into playlistClips; there is no bounds check before
            // this call.
            clipId = playlistClips.get(position).getId();
            oldPlaylistPosition = currentIndex;
            AppLogger.debug("setPlaylist isFocusPlaylist = " + fromList);
            isFocusPlaylist = fromList;
            updateClipInfo();

            if (fromList)
                hidePlaylistPanel();

            if (isAdultPlaylist(position)) {
                castCoverFragment.showCast(buildCastMediaInfo());
                showAdultCheck();

            } else {
                castCoverFragment.hideCover();
                hideAdultCheck();
                if (isCastConnected()) {
                    castCoverFragment.showCast(buildCastMediaInfo());
                    startPlaybackAt(0);
                } else {
                    castCoverFragment.hideCover();
                    playPlaylist("setPlaylist");
                }
            }

            if (playlistAdapter != null)
                playlistAdapter.setSelectedIndex(currentIndex);
        }
    }

    /**
     * In playlist mode the clip at position decides; otherwise position is ignored and currentClip
     * decides. Only an adult value of 1 counts.
     */
    private boolean isAdultPlaylist(int position) {
        boolean isAdult = false;
        if (playlistClips != null && playlistClips.size() > 0) {
            Clip clip = playlistClips.get(position);
            isAdult = (clip != null && clip.getAdult() == 1);
        } else {
            isAdult = (currentClip != null && currentClip.getAdult() == 1);
        }

        return isAdult;
    }

    /**
     * Clears the local player, then sends media to the receiver when metadata can be built. A
     * single clip with an empty Cast queue plays directly, and queued or playlist content opens a
     * choice dialog with the single item and the full list.
     */
    public void startPlaybackAt(long startPosition) {
        exoController.resetPlayer();

        //Check Cast session
        if (buildCastMediaInfo() != null) {
            if (QueueDataProvider.getInstance(context).getSize() == 0
                    && (playlistHash == null || playlistHash.isEmpty()))
                CastUtils.playMedia(context, buildCastMediaInfo(), startPosition, true);
            else if (castDialog != null)
                castDialog.showChoice(getFragmentManager(), "Choose", buildCastMediaInfo(), startPosition, buildCastMediaInfoList());
        }
    }

    /**
     * Pre-roll and mid-roll start events earn view-ad points when the campaign flag is on and a
     * member id is stored; every action is also sent to analytics with the current share URL and
     * title.
     */
    public void sendTracker(String action) {
        AppLogger.info("sendTracker action : " + action);
        if ((action.equals("preroll-start") || action.equals("midroll-start"))
                && ApiConfig.enableCampaignPointViewAds) {
            String MEMBER_ID = AppPreferences.getMemberId(context);
            if (!MEMBER_ID.equals("")) {
                new PointService(context).addPoint(clipId, "view_ad");
            }
        }
        analytics.trackPlayerEvent(action, shareUrl, shareTitle);
    }

    /**
     * Replaces the current clip with another one: it stops any countdown, releases the player,
     * clears the old data and loads the new ids. Landscape fullscreen is reapplied because the new
     * content reuses the same container.
     */
    public void setNextClip(String clipId, String playlistHash, String nextThumbnail, String from) {
        if (autoNextTimer != null) {
            autoNextTimer.cancel();
            playerView.setVisibility(View.VISIBLE);
            delayCancelView.setVisibility(View.GONE);
        }
        AppLogger.info("setNextClip : " + from);

        this.clipId = clipId;
        this.playlistHash = playlistHash;
        this.clipThumbnail = nextThumbnail;

        exoController.releasePlayer();
        hideAdultCheck();

        clearClipData();

        //Start load value

        loadContent();
        if (AppUtils.isLandscape(context))
            allowRotateHelper.setFullScreen(true);

    }

    /**
     * Chooses the source for the playlist entry at currentIndex, or for the single clip, builds
     * its ad tag and starts the player, and records the view. When the clip is not prepared it
     * shows a load-failure message instead.
     */
    public void setSourceVideo(boolean isAdsPreRoll) {
        AppLogger.info("setSourceVideo isAdsPreRoll = " + isAdsPreRoll);
        if (isSourcePrepared) {

            // Reset first so a clip with no streams does not reuse the previous clip's source or
            // ad tag.
            sourceFile = "";
            sourceDrm = null;
            adTag = "";

            if (playlistClips != null && playlistClips.size() > currentIndex) {
                AppLogger.debug("setSourceVideo posContent = " + currentIndex);
                Clip clip = playlistClips.get(currentIndex);
                Source clipSource = sourceResolver.selectSource(clip.getStreams());
                sourceFile = clipSource.getFile();
                sourceDrm = clipSource.getDrm();
                adTag = buildAdTagUrl(clip.getStreams().getAds(), isAdsPreRoll);
            } else if (currentClip != null && currentClip.getStreams() != null) {
                Source clipSource = sourceResolver.selectSource(currentClip.getStreams());
                sourceFile = clipSource.getFile();
                sourceDrm = clipSource.getDrm();
                adTag = buildAdTagUrl(currentClip.getStreams().getAds(), isAdsPreRoll);
            }

            // A pre-roll manager supplies its own ad container; otherwise the banner container
            // found last, which can still be null, is passed.
            LinearLayout container = (adManager != null) ? adManager.getContainer() : bannerContainer;

            exoController.initPlayer(this, playerView, sourceFile, sourceDrm, adTag, container, false, "setSourceVideo", settingButton);
            trackClipView();

        } else {
            bannerContainer = (LinearLayout) findViewById(R.id.banner_container);
            bannerContainer.removeAllViews();
            TextView txtAds = new TextView(getApplicationContext());

            txtAds.setTextColor(getResources().getColor(R.color.colorWhite));
            txtAds.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.material_text_title));
            txtAds.setText(getString(R.string.load_fail));

            bannerContainer.addView(txtAds);
            bannerContainer.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Combines the ad settings with the current clip's title, duration and custom parameters into
     * the builder's VMAP URL. The clip comes from the same playlist-or-single choice used by
     * setSourceVideo.
     */
    private String buildAdTagUrl(Ads ads, boolean isAdsPreRoll) {
        int pre = ads.getPreroll_cuepoint();
        boolean isMid = ads.getMid() == 1;
        int mid = ads.getMidroll_count();
        Clip clip = (playlistClips != null && playlistClips.size() > currentIndex) ? playlistClips.get(currentIndex) : currentClip;

        return sourceResolver.buildVmap(isAdsPreRoll, pre, isMid, mid, clip.getTitle(), clip.getDuration(), clip.getStreams().getAds().getCust_params(), shareUrl);
    }

    /**
     * Wraps the context for font injection; if wrapping throws, the plain context is attached so
     * the activity still starts.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        try {
            super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
        } catch (Exception e) {
            super.attachBaseContext(newBase);
        }
    }

    /**
     * In landscape the first back action only returns to portrait; in portrait it closes the
     * activity.
     */
    @Override
    public void onBackClicked() {
        if (allowRotateHelper.isLandscape())
            requestPortrait();
        else
            finish();
    }

    /**
     * Called by the player as its controls appear or hide; the top menu and next-up strip follow.
     * Calls before bindViews finishes are ignored.
     */
    public void setControlsVisible(boolean isVisible) {
        if (isViewCreated) {
            if (isVisible) {
                controllerLayout.setVisibility(View.VISIBLE);
                menuTopView.setVisibility(View.VISIBLE);
                showNextUpMinimized("menu top");
            } else {
                menuTopView.setVisibility(View.GONE);
                hideNextUp("menu top");
            }
        }
    }

    /**
     * With auto-play on, a single clip starts a five-second countdown to the first related clip,
     * and a playlist moves to its next entry; the last playlist entry stops there.
     */
    public void startAutoNextCountdown() {
        if (autoPlaySwitch.isChecked()) {
            if (playlistClips == null) {
                playerView.setVisibility(View.GONE);
                delayCancelView.setVisibility(View.VISIBLE);
                autoNextTimer = new CountDownTimer(5000, 100) {
                    @Override
                    public void onFinish() {
                        cancelProgress.setProgress(100);
                        callNextClip("onFinish");
                    }

                    @Override
                    public void onTick(long msUntilFinished) {
                        // Progress counts up from 0 to 100 over five seconds: with 3500 ms left it
                        // is 100 - 70 = 30.
                        int progress = (int) (100 - (msUntilFinished * 100) / 5000);
                        cancelProgress.setProgress(progress);
                    }
                };
                autoNextTimer.start();
            } else {
                if (currentIndex + 1 < playlistClips.size()) {
                    setPlaylistPosition(currentIndex + 1, false);
                }
            }
        }
    }

    /**
     * Hiding only hides the brightness panel and leaves the shared center menu as it is.
     */
    public void showBrightnessPanel(boolean isShow) {
        AppLogger.info("MotionEvent showBrightness isShow : " + isShow);
        if (isShow) {
            menuCenterView.setVisibility(View.VISIBLE);
            brightnessView.setVisibility(View.VISIBLE);
        } else {
            brightnessView.setVisibility(View.GONE);
        }
    }

    /**
     * Flips between portrait and landscape based on the rotation helper's current state rather
     * than on the device orientation.
     */
    public void toggleFullscreen() {
        if (allowRotateHelper.isLandscape()) {
            requestPortrait();
        } else {
            requestLandscape();
        }
    }

    public void showVolumePanel(boolean isShow) {
        AppLogger.info("MotionEvent showVolume isShow : " + isShow);
        if (isShow) {
            menuCenterView.setVisibility(View.VISIBLE);
            volumePanel.setVisibility(View.VISIBLE);
        } else {
            volumePanel.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the system share chooser with the subject and text prepared by updateClipInfo;
     * failures to start it are logged only.
     */
    public void shareClip() {
        try {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareContent);
            sharingIntent.setType("text/plain");
            startActivity(Intent.createChooser(sharingIntent, "Choose App"));
        } catch (Exception ex) {
            AppLogger.error("Exception" + ex.toString());
        }
    }

    /**
     * true shows the full strip and false the minimized layout; either way the center menu used by
     * brightness and volume is hidden.
     */
    public void toggleNextUpMode(boolean isMin) {
        if (isMin) {

            showNextUpFull("playlist");
        } else {
            showNextUpMinimized("playlist");
        }
        menuCenterView.setVisibility(View.GONE);
    }

    /**
     * Sends a view count for clipId with the stored device fingerprint and a token generated fresh
     * on each call.
     */
    public void sendViewCount() {
        TrackCountView trackCountView = new TrackCountView(context);

        final String _id = AppPreferences.getRandomFingerprint(context);
        final String m_id = AppUtils.generateToken();
        trackCountView.sendTrackCount(clipId, _id, m_id);

        AppLogger.debug("sendTrack_CountView _id : " + _id);
        AppLogger.debug("sendTrack_CountView m_id : " + m_id);
    }

    /**
     * Starts or restarts local playback of the playlist entry at currentIndex. Without a player it
     * goes through setSourceVideo; with one it releases it and builds a new one at that window.
     * The access check or banner reset then runs in every case.
     */
    public void playNextInPlaylist(boolean isAdsPre) {

        LinearLayout container = null;
        if (adManager != null)
            container = adManager.getContainer();
        else
            container = bannerContainer;

        String action = "";
        if (!exoController.hasPlayer()) {
            isSourcePrepared = true;
            setSourceVideo(isAdsPre);
            action = "playPlaylist initPlayer first";
        } else {

            if (currentIndex < playlistClips.size()) {
                exoController.releasePlayer();
                // The window index is set before initPlayer so the new player starts at this
                // entry.
                exoController.setWindowIndex(currentIndex);

                Clip currentClip = playlistClips.get(currentIndex);
                Source clipSource = sourceResolver.selectSource(currentClip.getStreams());
                sourceFile = clipSource.getFile();
                sourceDrm = clipSource.getDrm();

                String adsTagUrl = buildAdTagUrl(currentClip.getStreams().getAds(), isAdsPre);

                // Passed to the player as true when this entry is the one playPlaylist recorded,
                // as on the first start of an entry.
                boolean isSameIndex = currentIndex == lastIndex;
                exoController.initPlayer(this, playerView, clipSource.getFile(), clipSource.getDrm(), adsTagUrl, container, isSameIndex, "playlist", settingButton);
                trackClipView();
                action = "playPlaylist initPlayer next";
            } else {
                action = "playPlaylist none initPlayer";
            }
        }
        AppLogger.info(action);


        // This runs even when no player was built, and indexes playlistClips again, so
        // currentIndex must be in range here.
        if (playlistClips.get(currentIndex).getStreams().getCheck_access()) {
            exoController.checkAccess(playlistClips.get(currentIndex).getId(), accessRequestTag, (LinearLayout) findViewById(R.id.banner_container));
        } else {
            findViewById(R.id.banner_container).setVisibility(View.GONE);
            exoController.resumePlayer();
        }
    }

    /**
     * Connected means a session is held and still reports itself connected; a null session counts
     * as not connected.
     */
    public boolean isCastConnected() {
        return castSession != null && castSession.isConnected();
    }

    /**
     * An open playlist closes first. Otherwise MainActivity is started when it is not found among
     * the running tasks, so leaving the player returns to the app's main screen.
     */
    @Override
    public void onBackPressed() {
        if (playlistView.getVisibility() == View.VISIBLE && playlistRecycler.getVisibility() == View.VISIBLE) {
            hidePlaylistPanel();
        } else {

            boolean isHaveMainActivity = false;
            try {
                isHaveMainActivity = isActivityRunning(MainActivity.class);
            } catch (Exception ex) {
                AppLogger.error("isActivityRunning Exception " + ex.toString());
            }

            if (!isHaveMainActivity) {
                Intent homeIntent = new Intent(getApplication(), MainActivity.class);
                startActivity(homeIntent);
            }

            super.onBackPressed();

        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imvExpand) {
            // The arrow turns 180 degrees from its last angle: 0 to 180, then 180 to 360, which
            // the modulo turns back to 0.
            ObjectAnimator anim = ObjectAnimator.ofFloat(v, "rotation", expandAngle, expandAngle + 180);
            anim.setDuration(100);
            anim.start();
            expandAngle += 180;
            expandAngle = expandAngle % 360;
            toggleDescription();
        } else if (v.getId() == R.id.imvLogoChannel || v.getId() == R.id.tvChannel) {
            if (channel != null) {
                Intent channel_intent = new Intent(context, ChannelDetailActivity.class);
                channel_intent.putExtra("channelSlug", channel.getSlug());
                channel_intent.putExtra("channelTitle", channel.getTitle());
                startActivity(channel_intent);
            }
        } else if (v.getId() == R.id.ic_action_back) {
            if (allowRotateHelper.isLandscape())
                requestPortrait();
            else
                finish();
        } else if (v.getId() == R.id.ic_action_replay) {
            //Set replay
            Drawable autoReplayView = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_autorenew, null);
            Drawable autoPlayActivedView = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_autorenew_actived, null);
            if (isAutoReplay) {
                replayButton.setImageDrawable(autoReplayView);
                isAutoReplay = false;
            } else {
                replayButton.setImageDrawable(autoPlayActivedView);
                isAutoReplay = true;
            }
        } else if (v.getId() == R.id.ic_action_favorite) {
            Drawable favoriteIconView = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_bookmark_border, null);
            Drawable favoriteActivedView = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_bookmark, null);
            if (isFavorite) {
                favoriteButton.setImageDrawable(favoriteIconView);
                isFavorite = false;
            } else {
                favoriteButton.setImageDrawable(favoriteActivedView);
                isFavorite = true;
            }
        } else if (v.getId() == R.id.ic_action_share || v.getId() == R.id.viewShareContent) {
            shareClip();
        } else if (v.getId() == R.id.viewPlaylist) {
            if (!playlistOpen)
                showPlaylistPanel();
            else
                hidePlaylistPanel();
        } else if (v.getId() == R.id.tvCancel) {
            if (autoNextTimer != null) {
                autoNextTimer.cancel();
                playerView.setVisibility(View.VISIBLE);
                delayCancelView.setVisibility(View.GONE);
            }
        } else if (v.getId() == R.id.imvLogoPlay) {
            callNextClip("ClickPlay");
        } else if (v.getId() == R.id.btnRetry) {
            // Hides the error panel and reloads after 500 ms on the main thread's looper.
            noServerView.setVisibility(View.GONE);

            Handler h = new Handler();
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    loadContent();
                }
            };
            h.postDelayed(r, 500);
        } else if (v.getId() == R.id.btnFullscreen) {
            toggleFullscreen();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        allowRotateHelper.setFullScreen(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            hideNextUp("rotate");
        } else {
            showNextUpMinimized("rotate");
        }

        // After a forced portrait, orientation is handed back to the system 3.5 s later, so
        // turning the device can rotate the screen again.
        if (isRequestPortrait) {
            Handler h = new Handler();
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    PlayerActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    isRequestPortrait = false;
                }
            };
            h.postDelayed(r, 3500);
        }
    }

    @Override
    protected void onDestroy() {
        try {
            CastSessionProvider.getInstance(context).removeObserver(castSessionListener);
            castContext.removeCastStateListener(castStateListener);
        } catch (Exception e) {
            AppLogger.error("Player onDestroy " + e.toString());
        }

        castCoverFragment.onDestroy();
        exoController.releasePlayer();

        apiClient.cancelRequest(videoRequestTag);
        apiClient.cancelRequest(playlistRequestTag);
        apiClient.cancelRequest(relatedRequestTag);

        clearClipData();

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && allowRotateHelper.isLandscape()) {
            requestPortrait();
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        if (exoController != null) {
            exoController.resetPlayer();
        }
        try {
            CastSessionProvider.getInstance(context).removeObserver(castSessionListener);
            castContext.removeCastStateListener(castStateListener);
        } catch (Exception e) {
            AppLogger.error("Player onPause " + e.toString());
        }

        isPause = true;
        wasShowingAds = findViewById(R.id.banner_container).getVisibility() == View.VISIBLE;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            CastSessionProvider.getInstance(context).addObserver(castSessionListener);
            castContext.addCastStateListener(castStateListener);
            castSession = castContext.getSessionManager().getCurrentCastSession();
        } catch (Exception e) {
            AppLogger.error("Player onResume " + e.toString());
        }

        updatePlaylistHeight();
        if (!isCastConnected() && playlistOpen)
            hidePlaylistPanel();

        // Local playback resumes when there is no session or nothing castable; otherwise the local
        // player stays released and the cover shows the cast.
        if (!isCastConnected() || buildCastMediaInfo() == null) {
            castCoverFragment.hideCover();
            if (isSourcePrepared) {
                if (!isAdultPlaylist(currentIndex)
                        || (isAdultPlaylist(currentIndex) && adultChecked)) {
                    // Rebuilt from the source stored before the pause, with no ad container and
                    // flagged as the same index.
                    exoController.initPlayer(this, playerView, sourceFile, sourceDrm, adTag, null, true, "onResume", settingButton);
                    if (exoController != null) {
                        // Seeking to the window comes first, then to the position inside it;
                        // window 0 needs no window seek.
                        if (playlistClips != null && lastIndex > 0) {
                            exoController.seekToWindow(lastIndex);
                        }
                        long resumePosition = exoController.getResumePosition();
                        exoController.seekTo(resumePosition);
                    }
                }
            }

        } else {
            releaseLocalPlayers();
            if (!isAdultPlaylist(currentIndex)
                    || (isAdultPlaylist(currentIndex) && adultChecked)) {
                castCoverFragment.showCast(buildCastMediaInfo());
            }
        }

        if (channel != null && !channel.getSlug().equals("")) {
            setupSubscribe(channel.getSlug());
        }

        if (exoController != null) {
            // The banner stays up with the player paused, so an interrupted ad is not skipped by
            // resuming the video.
            if (wasShowingAds) {
                exoController.pausePlayer();
                findViewById(R.id.banner_container).setVisibility(View.VISIBLE);
                wasShowingAds = false;
            }
        }
    }
}
