/*
 * Shows a movie's detail screen and plays its clip either on the device through PlayerManager or
 * on a Cast receiver. onCreate reads the movie hash, then loadMovie, bindMovieInfo, loadContent,
 * an optional checkAccess and startPlayback run as a chain of network callbacks. startPlayback
 * picks the adult gate, the cast dialog, or the preroll check that leads to prepareSource. Shared
 * flags (isContentLoaded, isLoadFailed, adultConfirmed) and the castSession field decide what each
 * callback and lifecycle method does. Cast listeners are built once, registered in onResume and
 * removed in onPause and onDestroy.
 */
package me.seeme.app.android.player;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.MediaRouteButton;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.gson.Gson;

import java.util.List;
import java.util.Locale;

import me.seeme.app.android.R;
import me.seeme.app.android.chromecast.CastSessionProvider;
import me.seeme.app.android.chromecast.CastUtils;
import me.seeme.app.android.chromecast.coverplayer.CastCoverFragment;
import me.seeme.app.android.chromecast.dialog.CastDialogFactory;
import me.seeme.app.android.chromecast.dialog.choice.CastChoiceDialogFragment;
import me.seeme.app.android.controller.AppLogger;
import me.seeme.app.android.controller.AppUtils;
import me.seeme.app.android.network.ApiClient;
import me.seeme.app.android.network.ApiConfig;
import me.seeme.app.android.network.AnalyticsTracker;
import me.seeme.app.android.network.GlideProvider;
import me.seeme.app.android.network.ImageLoader;
import me.seeme.app.android.network.RemoteConfigLoader;
import me.seeme.app.android.player.exoplayer.PlayerManager;
import me.seeme.app.android.player.exoplayer.PlayerView;
import me.seeme.app.android.player.pojo.Channel;
import me.seeme.app.android.player.pojo.Clip;
import me.seeme.app.android.player.pojo.Drm;
import me.seeme.app.android.player.pojo.Movie;
import me.seeme.app.android.player.pojo.Relate;
import me.seeme.app.android.player.pojo.Source;

import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Handles clicks for its own header buttons, and takes cover clicks and back clicks from the cast
 * cover fragment through the overridden onCoverClicked and onBackClicked.
 */
public class MoviePlayerActivity extends AppCompatActivity
        implements View.OnClickListener, CastCoverFragment.CastCoverListener {

    Context context;
    ApiClient apiClient;
    ImageLoader imageLoader;
    AnalyticsTracker analytics;
    /**
     * Picks the Source to play from a clip's streams and builds the preroll ad tag; used both by
     * prepareSource and by buildCastMediaInfo.
     */
    VmapBuilder sourceResolver;
    PlayerManager exoPlayer;
    CastCoverFragment castCoverFragment;
    FullScreenHelper fullscreenController;
    private CastContext castContext;
    /**
     * Set in onCreate, in onResume and when a session starts or resumes. Cleared only when the
     * session that ends is this same object. isCasting reads it.
     */
    private CastSession castSession;
    private CastStateListener castStateListener;
    private CastSessionProvider.SessionObserver castSessionListener;
    private CastChoiceDialogFragment castDialog;

    String movieHash = null;
    String contentId = null;
    /**
     * The three share fields stay empty until bindMovieInfo fills them, so sharing or tracking
     * before then sends empty strings.
     */
    String shareUrl = "";
    String shareText = "";
    String shareSubject = "";
    boolean isViewReady = false;
    boolean isPrepared = false;
    /**
     * True once the adult gate is passed, and also set by hideAdultCheck for clips that are not
     * adult. onResume and session start read it to decide whether playback may begin.
     */
    boolean adultConfirmed = false;
    boolean isMuted = false;
    boolean isPaused = false;
    boolean replayEnabled = false;
    /**
     * Gates prepareSource and the player re-init in onResume. It is set once the clip has been
     * parsed, and reset when a new content request starts.
     */
    boolean isContentLoaded = false;
    /**
     * Set by every failure path of the load chain. prepareSource uses it to show a load-fail
     * banner instead of playing.
     */
    boolean isLoadFailed = false;
    boolean isRotationLocked = false;
    boolean wasPaused = false;
    /**
     * Set by forcePortrait. The next configuration change then unlocks orientation after a delay
     * and clears it.
     */
    boolean pendingOrientationReset = false;
    int playbackState = 0;

    int screenWidth = 0;
    int screenHeight = 0;
    int paddingPx = 0;
    int scrollHeight = 0;

    CompoundButton.OnCheckedChangeListener checkedChangeListener = null;
    LinearLayout bannerContainer;
    RelativeLayout rootParent;
    CoordinatorLayout coordinatorLayout;
    RelativeLayout playerContainer;
    PlayerView playerView;
    ImageView backButton;
    ImageView favoriteButton;
    ImageView shareButton;
    ImageView settingButton;
    ImageView replayButton;
    RelativeLayout rootController;
    View menuTop;
    View menuCenter;
    View brightnessView;
    View volumeView;
    TextView brightnessText;
    TextView volumeText;
    ProgressBar brightnessBar;
    ProgressBar volumeBar;
    ProgressBar progressBar;
    ImageView poster;
    TextView titleText;
    TextView titleDurationText;
    TextView dateTitleText;
    TextView durationText;
    TextView dateText;
    TextView detailText;
    LinearLayout noServerView;
    TextView connectText;
    Button retryButton;
    NestedScrollView nestedScrollView;
    private MediaRouteButton castButton;


    /**
     * The parsed instances replace these initial values when the load succeeds. clearData sets
     * clip to null in onDestroy, which isAdult and buildCastMediaInfo guard against.
     */
    Clip clip = new Clip();
    Movie movie = new Movie();
    List<Relate> relatedList = null;
    Channel channel = null;


    /**
     * The four keys serve as cache keys for the requests and as tags for cancelRequest in
     * onDestroy, so each must stay distinct.
     */
    String movieCacheKey = "json_obj_movie";
    String contentCacheKey = "json_obj_video";
    String recentCacheKey = "json_obj_recent";
    String accessCacheKey = "json_obj_access";

    CountDownTimer countDown = null;
    Drm drm = null;
    /**
     * The last source, DRM and ad tag handed to the player are kept here so onResume can rebuild
     * the player with the same media.
     */
    String sourceFile = "";
    String adTagUrl = "";
    InstreamAdManager adPlayer = null;

    /**
     * Order matters here: the views must be bound before loadMovie, because its callbacks write
     * into them. updateCastButton needs castButton, so it runs after initViews.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_movie_player);

        this.context = this;

        apiClient = new ApiClient(context);
        analytics = new AnalyticsTracker(getApplication());
        analytics.trackScreen("Movie-Player");
        sourceResolver = new VmapBuilder(context);
        exoPlayer = new PlayerManager(context);

        imageLoader = new ImageLoader(context);

        screenWidth = AppUtils.getScreenWidth(context);
        screenHeight = AppUtils.getScreenHeight(context);
        paddingPx = AppUtils.dpToPx(context, 36.0f);
        try {
            Intent intentData = getIntent();

            // Without the extra, movieHash stays null, and String.format writes it as the text
            // "null" into the request URL.
            if (intentData.hasExtra("movie_hash")) {
                movieHash = intentData.getStringExtra("movie_hash");
            }
        } catch (Exception e) {
            AppLogger.error("Exception " + e.toString());
        }
        // Only builds the listener objects; they are registered in onResume.
        initCastListeners();


        // If CastContext cannot be obtained, the error is logged and castContext stays null. Later
        // uses either check it for null or sit inside try blocks that catch the failure.
        try {
            castContext = CastContext.getSharedInstance(this);
            castSession = castContext.getSessionManager().getCurrentCastSession();
            castDialog = new CastChoiceDialogFragment();
        } catch (Exception e) {
            AppLogger.error("mCastContext Exception " + e.toString());
        }
        initViews();
        loadMovie();
        if (castContext != null) {
            updateCastButton(castContext.getCastState());
        }
    }

    // binds the views and sets up the cast button
    private void initViews() {

        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        rootParent = findViewById(R.id.rootParent);
        playerContainer = findViewById(R.id.viewPlayerContainer);
        // The helper starts out non-fullscreen; onConfigurationChanged switches it on landscape.
        fullscreenController = new FullScreenHelper(context, playerContainer);
        fullscreenController.setFullScreen(false);
        playerView = findViewById(R.id.player_view);
        menuTop = findViewById(R.id.viewMenuTop);
        backButton = findViewById(R.id.ic_action_back);
        shareButton = findViewById(R.id.ic_action_share);
        favoriteButton = findViewById(R.id.ic_action_favorite);
        replayButton = findViewById(R.id.ic_action_replay);
        rootController = findViewById(R.id.rootController);
        menuCenter = findViewById(R.id.viewMenuCenter);
        brightnessView = findViewById(R.id.viewBrightness);
        brightnessText = findViewById(R.id.tvBrightness);
        brightnessBar = findViewById(R.id.pgBrightness);
        volumeView = findViewById(R.id.viewVolume);
        volumeText = findViewById(R.id.tvVolume);
        volumeBar = findViewById(R.id.pgVolume);
        settingButton = findViewById(R.id.imv_setting);
        nestedScrollView = findViewById(R.id.nestedScrollView);
        poster = findViewById(R.id.imvPoster);
        titleText = findViewById(R.id.tvTitle);
        titleDurationText = findViewById(R.id.tvTitleDuration);
        durationText = findViewById(R.id.tvDuration);
        dateTitleText = findViewById(R.id.tvTitleDate);
        dateText = findViewById(R.id.tvDate);
        detailText = findViewById(R.id.tvDetail);
        noServerView = findViewById(R.id.viewNoServer);
        connectText = findViewById(R.id.tvConnect);
        retryButton = findViewById(R.id.btnRetry);
        progressBar = findViewById(R.id.progress);
        castCoverFragment = (CastCoverFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_cast_cover);
        // Only back, replay and share are wired to this activity's onClick here.
        backButton.setOnClickListener(this);
        replayButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        // Media Router Button
        castButton = (MediaRouteButton) findViewById(R.id.btnChromecast);
        castButton.setDialogFactory(new CastDialogFactory());
        CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), castButton);
        // Lets setMenuTopVisible act only after every view above has been bound.
        isViewReady = true;
    }

    /**
     * Fetches the movie by hash. If the movies endpoint is not configured yet, it fetches remote
     * config and calls itself again, but only on success. Each failure (no network, config
     * failure, request error, parse error) shows an error and sets isLoadFailed.
     */
    private void loadMovie() {

        if (apiClient.isNetworkAvailable()) {
            if (ApiConfig.movies != null) {
                String getUrl = String.format("%s/%s", ApiConfig.movies, movieHash);
                AppLogger.info("loadMovie load  " + getUrl);
                apiClient.getJson(getUrl, movieCacheKey, new ApiClient.JsonCallback() {

                    @Override
                    public void onStart() {
                        isLoadFailed = false;
                    }

                    @Override
                    public void onError(String e) {
                        showError(getString(R.string.no_content));
                        isLoadFailed = true;
                    }

                    @Override
                    public void onSuccess(JSONObject object) {
                        try {
                            Gson gson = new Gson();
                            // Parses the sanitized "data" object into Movie. A missing "data" key
                            // or a null clip throws and lands in the catch, which shows the
                            // no-content error.
                            movie = gson.fromJson(AppUtils.sanitize(object.getJSONObject("data").toString()), Movie.class);
                            contentId = movie.getClip().getId();
                            // bindMovieInfo runs before loadContent, so the header and share
                            // strings exist before the clip and cast media are built.
                            bindMovieInfo();
                            loadContent();
                        } catch (Exception e) {
                            AppLogger.error("loadMovie Exception " + e.toString());
                            showError(getString(R.string.no_content));
                            isLoadFailed = true;
                        }
                    }
                });

            } else {
                RemoteConfigLoader.fetchRemoteConfig(context, new ApiClient.StringCallback() {
                    @Override
                    public void onSuccess(String result) {
                        loadMovie();
                    }

                    @Override
                    public void onFail(String error) {
                        showError(getString(R.string.no_connect));
                        isLoadFailed = true;
                    }
                });
            }
        } else {
            showError(getString(R.string.no_connect));
            isLoadFailed = true;
        }
    }

    /**
     * Second step of the chain: fetches the clip whose id came from the movie, then either checks
     * access or starts playback.
     */
    private void loadContent() {

        if (apiClient.isNetworkAvailable()) {
            if (ApiConfig.clips != null) {
                String getUrl = String.format("%s/%s", ApiConfig.clips, contentId);
                AppLogger.info("loadContent load  " + getUrl);
                apiClient.getJson(getUrl, contentCacheKey, new ApiClient.JsonCallback() {

                    @Override
                    public void onStart() {
                        isContentLoaded = false;
                        isLoadFailed = false;
                    }

                    @Override
                    public void onError(String e) {
                        showError(getString(R.string.no_content));
                        isLoadFailed = true;
                    }

                    @Override
                    public void onSuccess(JSONObject object) {
                        try {
                            Gson gson = new Gson();
                            clip = gson.fromJson(AppUtils.sanitize(object.getJSONObject("data").toString()), Clip.class);
                            // channel must be set here: buildCastMediaInfo returns null without
                            // it, which blocks casting.
                            channel = clip.getChannel();
                            bindContentInfo();
                            // Marked loaded before the access check, so prepareSource passes its
                            // gate whichever branch follows.
                            isContentLoaded = true;
                            if (clip.getStreams().getCheck_access()) {
                                checkAccess();
                            } else {
                                startPlayback();
                            }
                        } catch (Exception e) {
                            AppLogger.error("loadContent Exception " + e.toString());
                            showError(getString(R.string.no_content));
                            isLoadFailed = true;
                        }
                    }
                });
            }
        } else {
            showError(getString(R.string.no_connect));
            isLoadFailed = true;
        }
    }

    /**
     * POSTs with no form body to the clip's access endpoint. A true "status" starts playback and
     * false shows a blocking banner. A reply without "data" does nothing. A parse error or request
     * error still proceeds to playback.
     */
    private void checkAccess() {

        if (apiClient.isNetworkAvailable()) {

            String getUrl = String.format("%s/%s/access", ApiConfig.clips, contentId);
            AppLogger.info("checkAccess load  " + getUrl);
            apiClient.postForm(getUrl, accessCacheKey, null, new ApiClient.ApiCallback() {

                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(String result) {

                    AppLogger.info("checkAccess onSuccess  " + result);
                    try {
                        JSONObject jsonObj = new JSONObject(result);
                        if (jsonObj.has("data")) {

                            jsonObj = jsonObj.getJSONObject("data");
                            if (jsonObj.getBoolean("status")) {
                                startPlayback();
                            } else {
                                bannerContainer = findViewById(R.id.banner_container);
                                // Clears the container first, so repeated denials do not stack
                                // banners.
                                bannerContainer.removeAllViews();


                                TextView banner = new TextView(getApplicationContext());
                                banner.setTextColor(getResources().getColor(R.color.colorWhite));
                                banner.setTextSize(20.0f);
                                // Padding is in raw pixels (48 left and right), not dp.
                                banner.setPadding(48, 0, 48, 0);
                                banner.setText(getString(R.string.video_block_content));
                                banner.setGravity(Gravity.CENTER);
                                bannerContainer.addView(banner);
                                bannerContainer.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception e) {
                        startPlayback();
                    }
                }

                @Override
                public void onError(String e) {
                    AppLogger.error("checkAccess onFail  " + e);
                    startPlayback();
                }
            });
        } else {
            showError(getString(R.string.no_connect));
            isLoadFailed = true;
        }
    }

    /**
     * The adult check comes first, so neither the local player nor the cast dialog starts before
     * confirmation. Otherwise an active cast session wins over local playback.
     */
    private void startPlayback() {

        if (isAdult()) {
            showAdultCheck();
        } else {
            hideAdultCheck();
            if (isCasting()) {
                castCoverFragment.showCast(buildCastMediaInfo());
                // Casting from here always starts at position 0.
                startCastDialog(0L);
            } else {
                castCoverFragment.hideCover();
                checkPrerollAd();
            }
        }
    }

    private void showContent() {
        progressBar.setVisibility(View.GONE);
        noServerView.setVisibility(View.GONE);
        nestedScrollView.setVisibility(View.VISIBLE);
    }

    private void showError(CharSequence message) {
        progressBar.setVisibility(View.GONE);
        connectText.setText(message);
        noServerView.setVisibility(View.VISIBLE);
        nestedScrollView.setVisibility(View.GONE);
        // While casting, the cover's play button is hidden so the failed content cannot be started
        // from it.
        if (isCasting()) {
            castCoverFragment.hidePlayButton();
        }
    }

    /**
     * Needs the share base URL from config. When it is missing, it fetches remote config and
     * retries itself, as loadMovie does. Example: title "X" and hash "abc" give shareText "X", a
     * newline, then the share base, "/abc".
     */
    private void bindMovieInfo() {
        if (ApiConfig.shareMovie != null) {

            shareSubject = movie.getTitle();
            shareUrl = String.format(ApiConfig.shareMovie + "/%s", movieHash);
            shareText = String.format("%s\n" + ApiConfig.shareMovie + "/%s", movie.getTitle(), movieHash);

            GlideProvider.getRequestManager(context).load(movie.getPoster().getLarge().getUrl())
                    .placeholder(R.drawable.default_poster)
                    .error(R.drawable.default_poster).into(poster);

            // Only the language code "th" selects getTitle; every other locale gets getTitle_en.
            String currentLanguage = Locale.getDefault().getLanguage();

            titleText.setText((currentLanguage.equals("th") ? movie.getTitle() : movie.getTitle_en()));

            detailText.setText(movie.getDetail());

            // This is the only place the content section is made visible after a successful load.
            showContent();
        } else {
            RemoteConfigLoader.fetchRemoteConfig(context, new ApiClient.StringCallback() {
                @Override
                public void onSuccess(String result) {
                    bindMovieInfo();
                }

                @Override
                public void onFail(String error) {
                    showError(getString(R.string.no_connect));
                    isLoadFailed = true;
                }
            });
        }
    }

    /**
     * Each label is shown only when its value is non-empty. INVISIBLE keeps the label's space in
     * the layout. The formatters are still called when the value is null or empty.
     */
    private void bindContentInfo() {

        String duration = clip.getDuration();
        if (duration != null && duration.length() > 0) {
            titleDurationText.setVisibility(View.VISIBLE);
        } else {
            titleDurationText.setVisibility(View.INVISIBLE);
        }
        durationText.setText(AppUtils.formatDuration(duration));

        String dateVal = clip.getPublished_at();
        if (dateVal != null && dateVal.length() > 0) {
            dateTitleText.setVisibility(View.VISIBLE);
        } else {
            dateTitleText.setVisibility(View.INVISIBLE);
        }

        dateText.setText(AppUtils.getRelativeTime(dateVal));

    }

    /**
     * Called from onDestroy so late callbacks see null clip and channel; isAdult and
     * buildCastMediaInfo both check for that.
     */
    private void clearData() {

        clip = null;
        relatedList = null;
        channel = null;
    }

    private void onSourceSet() {
    }

    /**
     * Locks the screen to portrait. Because pendingOrientationReset is set, the resulting
     * configuration change unlocks it again 3.5 seconds later, so the sensor can rotate freely
     * after that.
     */
    private void forcePortrait() {

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        pendingOrientationReset = true;
    }

    private boolean isAdult() {
        // A null clip counts as not adult; only the value 1 counts as adult.
        return clip != null && clip.getAdult() == 1;
    }

    /**
     * With a preroll flag of 1, only the ad manager is created here; prepareSource later passes
     * its container to the player. Any other value skips ads and prepares the source right away.
     */
    private void checkPrerollAd() {

        AppLogger.info("isAdPreroll check getPre = " + clip.getStreams().getAds().getPre());
        if (clip.getStreams().getAds().getPre() == 1) {
            adPlayer = new InstreamAdManager(context, (LinearLayout) findViewById(R.id.banner_container), InstreamAdManager.AdType.VIDEO);
        } else {
            // Set again so prepareSource passes its gate even when this path is reached from the
            // cover or the adult button.
            isContentLoaded = true;
            prepareSource(false);
        }
    }

    private void hideAdultCheck() {
        final View adultCheck = findViewById(R.id.viewCheckAdult);
        adultCheck.setVisibility(View.GONE);
        // Non-adult clips count as confirmed, so the "!isAdult() || adultConfirmed" checks in
        // onResume and on session start let them play.
        adultConfirmed = true;
    }

    /**
     * Stops the local player and hides the cast cover so nothing plays behind the gate. The button
     * then takes the same cast-or-local branch as startPlayback.
     */
    private void showAdultCheck() {
        adultConfirmed = false;
        exoPlayer.resetPlayer();
        castCoverFragment.hideCover();

        final View adultCheck = findViewById(R.id.viewCheckAdult);
        Button okButton = (Button) adultCheck.findViewById(R.id.btnAdult);
        adultCheck.setVisibility(View.VISIBLE);
        adultConfirmed = false;
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                adultConfirmed = true;
                adultCheck.setVisibility(View.GONE);
                if (isCasting()) {
                    castCoverFragment.showCast(buildCastMediaInfo());
                    startCastDialog(0L);
                } else {
                    checkPrerollAd();
                }
            }
        });
    }

    /**
     * Returns null when channel, resolver or clip is missing; callers test for null before showing
     * the cast UI. The start position is passed as 0 here; the real position is handed to the
     * dialog separately.
     */
    private MediaInfo buildCastMediaInfo() {
        if (channel == null || sourceResolver == null || clip == null) {
            return null;
        }

        Source selectedSource = sourceResolver.selectSource(clip.getStreams());

        return CastUtils.buildMediaInfo(
                clip.getId(),
                clip.getTitle(),
                clip.getDetail(),
                shareUrl,
                0,
                clip.getThumbnail().getSmall().getUrl(),
                selectedSource,
                channel.getTitle(),
                channel.getLogo(),
                "", null);
    }

    /**
     * Session start and resume both go to onSessionStarted; end, resume failure and start failure
     * go to onSessionEnded. The starting, ending, resuming and suspended events are ignored.
     */
    private void initCastListeners() {

        castStateListener = new CastStateListener() {
            @Override
            public void onCastStateChanged(int state) {
                updateCastButton(state);
            }
        };

        castSessionListener = new CastSessionProvider.SessionObserver() {
            @Override
            public void onStarting(CastSession session) {
            }

            @Override
            public void onStarted(CastSession session, String sessionId) {
                onSessionStarted(session);
            }

            @Override
            public void onEnding(CastSession session) {
            }

            @Override
            public void onEnded(CastSession session, int error) {
                onSessionEnded(session);
            }

            @Override
            public void onResuming(CastSession session, String sessionId) {

            }

            @Override
            public void onResumeFailed(CastSession session, int error) {
                onSessionEnded(session);
            }

            @Override
            public void onResumed(CastSession session, boolean wasSuspended) {
                onSessionStarted(session);
            }

            @Override
            public void onSuspended(CastSession session, int reason) {
            }

            @Override
            public void onStartFailed(CastSession session, int error) {
                onSessionEnded(session);
            }

            private void onSessionStarted(CastSession session) {
                castSession = session;
                pauseLocalPlayers();
                // Equivalent to "not adult, or adult and confirmed". An unconfirmed adult clip
                // leaves the gate on screen even after a session starts.
                if (!isAdult() || (isAdult() && adultConfirmed)) {
                    castCoverFragment.showCast(buildCastMediaInfo());
                    // Hands the local player's resume position to the cast dialog, so casting can
                    // continue from where local playback was.
                    startCastDialog(exoPlayer.getResumePosition());
                }
            }

            private void onSessionEnded(CastSession session) {
                // The identity check stops the end of a stale session from clearing a newer
                // current one.
                if (session == castSession) {
                    castSession = null;
                    castCoverFragment.hideCastLabels();
                    measureScrollHeight();
                }
            }
        };
    }

    private void measureScrollHeight() {
        // getMeasuredHeight returns 0 until the view has been measured, so this value can be 0
        // early in the lifecycle.
        scrollHeight = nestedScrollView.getMeasuredHeight();
    }

    private void pauseLocalPlayers() {
        // Both players are null-checked, because this can run from cast callbacks before an ad
        // manager exists.
        if (adPlayer != null) {
            adPlayer.hideAd();
        }
        if (exoPlayer != null) {
            exoPlayer.resetPlayer();
        }
    }

    @Override
    public void onCoverClicked() {
        // Without a session, this takes the preroll path directly; it does not go through
        // startPlayback.
        if (isCasting()) {
            startCastDialog(0L);
        } else {
            checkPrerollAd();
        }
    }

    /**
     * val runs over the 0 to 255 brightness scale. Example: val 127.5 sets the bar to 127, the
     * label to (int)(127.5 / 2.55) = 50, and screenBrightness to 0.5.
     */
    public void setBrightness(float val) {
        brightnessBar.setProgress((int) val);
        brightnessText.setText(String.valueOf((int)((double) val / 2.55)));
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.screenBrightness = val / 255.0f;
        getWindow().setAttributes(layoutParams);
    }

    public void setVolume(int value) {
        AppLogger.info("MotionEvent setVolume value : " + value);
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        assert audioManager != null;
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value, 0);
        volumeBar.setProgress(value);
        // The percentage uses integer division. Example: value 7 with a maximum of 15 gives 700 /
        // 15 = 46.
        volumeText.setText(String.valueOf(value * 100 / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)));
    }


    public void startCastDialog(long currentPosition) {
        // The local player is reset before the null check, so local playback stops even when no
        // dialog can be shown.
        exoPlayer.resetPlayer();

        if (buildCastMediaInfo() == null || castDialog == null) {
            return;
        }

        castDialog.showChoice(getFragmentManager(), "Choose", buildCastMediaInfo(), currentPosition, null);
    }

    public void trackEvent(String eventName) {
        analytics.trackPlayerEvent(eventName, shareUrl, shareSubject);
    }

    /**
     * Acts only after the clip has loaded. It first clears the previous source, DRM and ad tag,
     * then picks a new source, and requests an ad tag only for preroll. If loading failed instead,
     * it adds a failure banner. If neither flag is set, it does nothing.
     */
    public void prepareSource(final boolean isAdPreroll) {
        AppLogger.info("setSourceVideo isAdsPreRoll = " + isAdPreroll);

        if (isContentLoaded) {
            sourceFile = "";
            drm = null;
            // Reset to null, not "", so the player gets no ad tag unless a preroll ad tag is built
            // below.
            adTagUrl = null;

            if (clip != null) {
                Source source = sourceResolver.selectSource(clip.getStreams());

                sourceFile = source.getFile();
                drm = source.getDrm();

                if (isAdPreroll) {
                    adTagUrl = sourceResolver.getPrerollAdTag(
                            clip.getTitle(),
                            clip.getDuration(),
                            clip.getStreams().getAds().getCust_params(),
                            shareUrl);
                }
            }

            LinearLayout adContainer = null;
            // The ad container is passed only when checkPrerollAd created an ad manager; otherwise
            // the player gets null.
            if (adPlayer != null) {
                adContainer = adPlayer.getContainer();
            }

            // Here the flag argument is false; onResume passes true when it rebuilds the player
            // with the stored source.
            exoPlayer.initPlayer(this, playerView, sourceFile, drm, adTagUrl, adContainer, false, "setSourceVideo", settingButton);
            onSourceSet();
        } else if (isLoadFailed) {
            // Unlike the access banner, this does not clear the container first.
            bannerContainer = findViewById(R.id.banner_container);
            TextView banner = new TextView(getApplicationContext());
            banner.setTextColor(getResources().getColor(R.color.colorWhite));
            banner.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.material_text_title));
            banner.setText(getString(R.string.load_fail));
            bannerContainer.addView(banner);
            bannerContainer.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the context for Calligraphy fonts. If wrapping throws, it falls back to the
        // unwrapped context so the activity still attaches.
        try {
            super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
        } catch (Exception e) {

            super.attachBaseContext(newBase);
        }

    }

    public boolean isCasting() {
        // Needs both a session and a live connection; a session that exists but is not connected
        // counts as not casting.
        return castSession != null && castSession.isConnected();
    }

    private void updateCastButton(int state) {
        // Only the NO_DEVICES_AVAILABLE state hides the button; INVISIBLE keeps its place in the
        // header.
        if (state == CastState.NO_DEVICES_AVAILABLE) {
            castButton.setVisibility(View.INVISIBLE);
        } else {
            castButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.ic_action_back) {

            // In landscape, back first returns to portrait; only in portrait does it close the
            // activity.
            if (fullscreenController.isLandscape()) {
                forcePortrait();
            } else {
                finish();
            }

        } else if (view.getId() == R.id.ic_action_replay) {
            Drawable replayDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_autorenew, null);
            Drawable replayActivedDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_autorenew_actived, null);
            // Toggles the flag and swaps between the plain and the active icon.
            replayEnabled = !replayEnabled;

            if (replayEnabled) {
                replayButton.setImageDrawable(replayActivedDrawable);
            } else {
                replayButton.setImageDrawable(replayDrawable);
            }

        } else if (view.getId() == R.id.ic_action_share || view.getId() == R.id.viewShareContent) {

            shareContent();

        } else if (view.getId() == R.id.btnRetry) {

            // Hides the error view at once, then reloads the whole chain from loadMovie after 500
            // ms.
            noServerView.setVisibility(View.GONE);
            final Handler reloadHandler = new Handler();
            reloadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadMovie();
                }
            }, 500);
        }

    }

    @Override
    public void onBackClicked() {
        // Applies the same landscape-first rule as the header back button.
        if (fullscreenController.isLandscape()) {
            forcePortrait();
        } else {
            finish();
        }
    }

    public void setMenuTopVisible(boolean isVisible) {


        // Ignored until initViews has bound the views. Showing also reveals rootController; hiding
        // hides only menuTop.
        if (isViewReady) {

            if (isVisible) {
                rootController.setVisibility(View.VISIBLE);
                menuTop.setVisibility(View.VISIBLE);
            } else {
                menuTop.setVisibility(View.GONE);
            }
        }
    }

    public void shareContent() {
        try {


            // Sends the subject and text built in bindMovieInfo as plain text through a chooser. A
            // failure to start it is logged, not shown.
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
            shareIntent.setType("text/plain");
            startActivity(Intent.createChooser(shareIntent, "Choose App"));
        } catch (Exception e) {
            AppLogger.error("Exception" + e.toString());
        }
    }

    public void showBrightness(boolean isShow) {
        AppLogger.info("MotionEvent showBrightness isShow : " + isShow);

        // Hiding removes only the brightness panel; menuCenter stays visible.
        if (isShow) {
            menuCenter.setVisibility(View.VISIBLE);
            brightnessView.setVisibility(View.VISIBLE);
        } else {
            brightnessView.setVisibility(View.GONE);
        }
    }

    public void showVolume(boolean isShow) {
        AppLogger.info("MotionEvent showVolume isShow : " + isShow);
        // Same pattern as showBrightness: hiding leaves menuCenter visible.
        if (isShow) {
            menuCenter.setVisibility(View.VISIBLE);
            volumeView.setVisibility(View.VISIBLE);
        } else {
            volumeView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape turns fullscreen on and any other orientation turns it off.
        fullscreenController.setFullScreen(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        super.onConfigurationChanged(newConfig);
        // After forcePortrait, orientation is unlocked 3.5 seconds later. Each configuration
        // change posts its own delayed reset until the flag is cleared.
        if (pendingOrientationReset) {
            final Handler resetHandler = new Handler();
            resetHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    pendingOrientationReset = false;
                }
            }, 3500);
        }
    }


    @Override
    protected void onDestroy() {
        try {
            // Unregistering sits in a try block because castContext can be null when CastContext
            // could not be obtained.
            CastSessionProvider.getInstance(this).removeObserver(castSessionListener);
            castContext.removeCastStateListener(castStateListener);
        } catch (Exception e) {
            AppLogger.error("Player onDestroy " + e.toString());
        }
        castCoverFragment.onDestroy();
        exoPlayer.releasePlayer();
        // Cancels the four requests by their tags so no callback touches the activity after
        // teardown.
        apiClient.cancelRequest(movieCacheKey);
        apiClient.cancelRequest(contentCacheKey);
        apiClient.cancelRequest(recentCacheKey);
        apiClient.cancelRequest(accessCacheKey);
        clearData();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back leaves fullscreen first
        if (keyCode == KeyEvent.KEYCODE_BACK && fullscreenController.isLandscape()) {
            // In landscape the press only returns to portrait, and super is not called for it.
            forcePortrait();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    @Override
    protected void onPause() {
        // Local playback is reset whenever the activity leaves the foreground.
        if (exoPlayer != null) {
            exoPlayer.resetPlayer();
        }
        try {
            CastSessionProvider.getInstance(this).removeObserver(castSessionListener);
            castContext.removeCastStateListener(castStateListener);
        } catch (Exception e) {
            AppLogger.error("mCastContext Exception " + e.toString());
        }
        // Records that the activity has been paused at least once.
        wasPaused = true;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            // Re-registers the listeners and re-reads the current session, since the session may
            // have changed while the activity was paused.
            CastSessionProvider.getInstance(this).addObserver(castSessionListener);
            castContext.addCastStateListener(castStateListener);
            castSession = castContext.getSessionManager().getCurrentCastSession();
        } catch (Exception e) {
            AppLogger.error("mCastContext Exception " + e.toString());
        }

        // Re-measures the scroll view height, which stays 0 until the view has been measured.
        measureScrollHeight();

        // When casting with buildable media, the local players are stopped and the cast cover is
        // shown, again only if the adult rule allows it.
        if (isCasting() && buildCastMediaInfo() != null) {
            pauseLocalPlayers();
            if (!isAdult() || (isAdult() && adultConfirmed)) {
                castCoverFragment.showCast(buildCastMediaInfo());
            }
        } else {
            // Without casting, the local player is rebuilt from the stored source and ad tag, with
            // no ad container, once content is loaded and the adult rule allows it.
            castCoverFragment.hideCover();
            if (isContentLoaded) {
                if (!isAdult() || (isAdult() && adultConfirmed)) {
                    exoPlayer.initPlayer(this, playerView, sourceFile, drm, adTagUrl, null, true, "setSourceVideo", settingButton);
                }
            }
        }
    }

}
