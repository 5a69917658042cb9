/*
 * Builds and drives one ExoPlayer instance for a player view. initPlayer releases any earlier
 * player, builds an optional Widevine session manager from the Drm descriptor, picks a DASH,
 * SmoothStreaming, HLS or progressive source from the URL, optionally wraps it for ads, then
 * prepares playback at the saved resume position. The DRM session manager, track selector and data
 * source factories live in fields shared by every source built, so the DRM manager must be set
 * before buildMediaSource runs. A nested listener keeps the window count and quality button in
 * step with the timeline and tracks, and checkAccess asks the server, then pauses or resumes the
 * same player. releasePlayer and resetPlayer tear the player down, and only resetPlayer records
 * the content position for the next initPlayer.
 */
package me.seeme.app.android.player.exoplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.ads.AdsLoader;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Util;
import me.seeme.app.android.player.drm.LicenseProvider;

import java.lang.reflect.Constructor;
import java.util.UUID;

import me.seeme.app.android.R;
import me.seeme.app.android.controller.AppLogger;
import me.seeme.app.android.network.ApiClient;
import me.seeme.app.android.network.ApiConfig;
import me.seeme.app.android.player.pojo.Drm;
import me.seeme.app.android.player.pojo.WidevineHeader;

import org.json.JSONObject;

public final class PlayerManager implements UriMediaSourceFactory {

    private Context context;
    private SimpleExoPlayer player;
    /**
     * Created only when an ad tag URL is given and the IMA loader class is found; releasePlayer
     * releases it whenever it is non-null.
     */
    private AdsLoaderWrapper adsLoader = null;

    /**
     * Built once in the constructor and handed to every player that initPlayer creates, so any
     * state held by the selector carries over between players.
     */
    private DefaultTrackSelector trackSelector ;
    /**
     * Last track groups seen by onTracksChanged, compared by reference so the unsupported-video
     * check runs once per new track array.
     */
    TrackGroupArray trackGroups;
    /**
     * Start position in milliseconds used by initPlayer; only resetPlayer writes it, so it stays 0
     * until a reset has happened.
     */
    private long resumePosition = 0;

    private int windowIndex = 0;
    /**
     * Refreshed on each timeline change and used as the upper bound in seekToWindow; it is 0
     * before the first timeline arrives, so seeks made that early are dropped.
     */
    private int windowCount = 0;

    private PlayerView playerView = null;
    private ViewGroup adContainer;

    /**
     * The MediaDrm held by this manager; releaseDrm frees it before a new one is made and when the
     * player is released.
     */
    private FrameworkMediaDrm drmMediaDrm;
    /**
     * Null for clear content; buildMediaSource attaches it to every source type it builds.
     */
    private DefaultDrmSessionManager drmSessionManager;
    /**
     * Lets updateQualityButton set up the button once per initPlayer; initPlayer puts it back to
     * false.
     */
    boolean qualityButtonShown = false;
    private ImageView qualityButton;

    /**
     * Plain factory, used for DASH and SmoothStreaming manifests.
     */
    private final DataSource.Factory mediaDataSourceFactory;

    /**
     * Factory that passes transfers to a DefaultBandwidthMeter, used for DASH and SmoothStreaming
     * chunks and for whole HLS and progressive sources.
     */
    private final DataSource.Factory bandwidthDataSourceFactory;

    /**
     * Create Player Manager for ExoPlayer
     * @param context
     */
    public PlayerManager(Context context) {
        this.context = context;
        // Both media factories carry a user agent built from the app name, unlike the license
        // factory made by createHttpDataSourceFactory.
        mediaDataSourceFactory = new DefaultDataSourceFactory(context,
                Util.getUserAgent(context, context.getString(R.string.app_name)));
        bandwidthDataSourceFactory = new
                DefaultDataSourceFactory(context, Util.getUserAgent(context,
                context.getString(R.string.app_name)), new DefaultBandwidthMeter());
        trackSelector = new
                DefaultTrackSelector(new AdaptiveTrackSelection.Factory());
    }

    /**
     * Create a DRM session manager whose license requests carry the given key request properties
     * (pairs of name and value)
     * @throws UnsupportedDrmException
     */
    private DefaultDrmSessionManager createDrmSessionManager(UUID uuid,
                                                                                   String licenseUrl, String[] keyRequestPropertiesArray, boolean multiSession)
            throws UnsupportedDrmException {
        // License requests use their own HTTP factory with no transfer listener.
        HttpDataSource.Factory licenseDataSourceFactory = createHttpDataSourceFactory(null);
        HttpMediaDrmCallback drmCallback = new HttpMediaDrmCallback(licenseUrl, licenseDataSourceFactory);
        if (keyRequestPropertiesArray != null) {
            // Entries are read as name, value pairs: with 4 entries i takes 0 then 2; with 3
            // entries only i = 0 runs and the trailing entry is skipped, since i stays below
            // length - 1. Only names are logged.
            for (int i = 0; i < keyRequestPropertiesArray.length - 1; i += 2) {
                drmCallback.setKeyRequestProperty(keyRequestPropertiesArray[i], keyRequestPropertiesArray[i + 1]);
                AppLogger.info("PlayerManager drmCallback setKey "+keyRequestPropertiesArray[i]);
            }
        }
        // Any MediaDrm left from an earlier call is released first, so the field holds at most one
        // at a time.
        releaseDrm();
        drmMediaDrm = FrameworkMediaDrm.newInstance(uuid);
        AppLogger.info("PlayerManager buildDrmSessionManagerV18 is Success");
        // The null argument means no optional key request parameters are sent; multiSession comes
        // from the caller, and createDrmManager passes false.
        return new DefaultDrmSessionManager(uuid, drmMediaDrm, drmCallback, null, multiSession);
    }

    /**
     * Creates a MediaSource for the given uri according to its content type
     * @return MediaSource
     */
    private MediaSource buildMediaSource(Uri uri) {
        // The type comes from the URI's extension, e.g. a path ending in .m3u8 gives TYPE_HLS and
        // one ending in .mpd gives TYPE_DASH; unrecognised paths give TYPE_OTHER.
        int type = Util.inferContentType(uri);
        // DASH, SmoothStreaming, HLS, other
        switch (type) {
            // DASH and SmoothStreaming fetch manifests through the plain factory and chunks
            // through the metered one; every branch attaches the current drmSessionManager, which
            // is null for clear content.
            case C.TYPE_DASH:
                return new DashMediaSource.Factory(
                        new DefaultDashChunkSource.Factory(bandwidthDataSourceFactory),
                        mediaDataSourceFactory
                ).setDrmSessionManager(drmSessionManager).createMediaSource(uri);
            case C.TYPE_SS:
                return new SsMediaSource.Factory(
                        new DefaultSsChunkSource.Factory(bandwidthDataSourceFactory),
                        mediaDataSourceFactory
                ).setDrmSessionManager(drmSessionManager).createMediaSource(uri);
            case C.TYPE_HLS:
                return new HlsMediaSource.Factory(
                        bandwidthDataSourceFactory
                ).setDrmSessionManager(drmSessionManager).createMediaSource(uri);
            case C.TYPE_OTHER:
                return new ProgressiveMediaSource.Factory(
                        bandwidthDataSourceFactory
                ).setDrmSessionManager(drmSessionManager).createMediaSource(uri);
            default:
                throw new IllegalStateException("Unsupported type: " + type);
        }
    }

    /**
     * Create Ad Player
     * @return null if the IMA extension is not available
     */
    private MediaSource wrapWithAdsMediaSource(MediaSource mediaSource, String adTagUrl) {
        // Loading the IMA loader class by name makes the ads path optional: when the extension is
        // absent, ClassNotFoundException leads to a null return, which buildSource passes on.
        try {
            Class<?> loaderClass = Class.forName("com.google.android.exoplayer2.ext.ima.ImaAdsLoader");
            Class<? extends AdsLoader> loaderSubclass = loaderClass.asSubclass(AdsLoader.class);
            Constructor<? extends AdsLoader> loaderConstructor =
                    loaderSubclass.getConstructor(Context.class, Uri.class);
            // The ad loader and an overlay container are created here, so playerView and player
            // must already be set; initPlayer assigns both before calling buildSource.
            adsLoader = new AdsLoaderWrapper(context, adTagUrl);
            adContainer = new FrameLayout(context);
            playerView.getOverlayFrameLayout().addView(adContainer);
            adsLoader.setPlayer(player);
            // Ad media is built through the same content-type switch; this factory also lists
            // SmoothStreaming, unlike the manager's own getSupportedTypes.
            UriMediaSourceFactory mediaSourceFactory = new UriMediaSourceFactory() {
                @Override public MediaSource createMediaSource(Uri uri) {
                    return buildMediaSource(uri);
                }
                @Override public int[] getSupportedTypes() {
                    return new int[] {
                            C.TYPE_DASH, C.TYPE_SS, C.TYPE_HLS, C.TYPE_OTHER
                    };
                }
            };
            // The ad overlay given to AdsMediaSource is the container just added to the player
            // view's overlay frame.
            return new AdsMediaSource(mediaSource, adsLoader.getAdTagDataSpec(), adTagUrl, mediaSourceFactory, adsLoader, () -> (ViewGroup)adContainer);
        } catch (ClassNotFoundException e) {
            return null;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Create Media Source
     */
    private MediaSource buildSource(String url, String adTagUrl) {
        MediaSource mediaSource = buildMediaSource(Uri.parse(url));
        // Without an ad tag the content source is returned unwrapped.
        if (adTagUrl != null){
            mediaSource = wrapWithAdsMediaSource(mediaSource, adTagUrl);
            AppLogger.info("createMediaSource have adTag");
        }else{
            AppLogger.info("createMediaSource haven't adTag");
        }
        return mediaSource;
    }

    /**
     * Create a HTTP DataSource Factory that will be used to create HTTP DataSource objects
     * @param listener TransferListener
     * @return HttpDataSource.Factory
     */
    public HttpDataSource.Factory createHttpDataSourceFactory(TransferListener listener) {
        // The user agent here is built from a fixed site string rather than the app name;
        // createDrmSessionManager uses this factory with a null listener for license traffic.
        String userAgent = Util.getUserAgent(context, "https://videoapp.example");
        return new DefaultHttpDataSourceFactory(userAgent, listener);
    }

    /**
     * Create the Widevine session manager, or null for content without DRM
     */
    private DefaultDrmSessionManager createDrmManager(Drm drm){
        DefaultDrmSessionManager drmSessionManager = null;
        // Returns null unless isDrmContent finds a Widevine block.
        if(isDrmContent(drm)){
            try {
                if (drm.getWidevine() != null) {
                    String drmLicenseUrl = drm.getWidevine().getUrl();
                    // LicenseProvider receives the URL before the session is built, so it keeps it
                    // even if session creation fails below.
                    LicenseProvider.setLicenseUrl(drmLicenseUrl);
                    // Only the first Widevine header is sent, plus an Origin header; an empty
                    // header list makes get(0) throw, which the catch below turns into a null
                    // result.
                    String[] keyRequestPropertiesArray = new String[]{
                            ((WidevineHeader) drm.getWidevine().getHeaders().get(0)).getName(), ((WidevineHeader) drm.getWidevine().getHeaders().get(0)).getValue(),
                            "Origin","https://videoapp.example"
                    };
                    drmSessionManager = createDrmSessionManager(Util.getDrmUuid("widevine"), drmLicenseUrl, keyRequestPropertiesArray, false);
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.error("DefaultDrmSessionManager Exception " + e.toString());
            }
        }
        return drmSessionManager;
    }

    public void setWindowIndex(int windowIndex) {
        this.windowIndex = windowIndex;
    }

    /**
     * Position is in milliseconds; the call is ignored when no player exists.
     */
    public void seekTo(long position) {
        if(player != null)
            player.seekTo(position);
    }

    public void initPlayer(Context context, PlayerView player_view, String url, Drm drm ,
                           String adTagUrl, LinearLayout adView, boolean isResume, String videoId, ImageView quality_btn){
        //release any previous player
        releasePlayer();
        playerView = player_view;
        qualityButton = quality_btn;
        qualityButtonShown = false;

        //Create Drm Manager
        drmSessionManager = createDrmManager(drm);
        // Each new player reuses the shared trackSelector, so the quality dialog acts on the same
        // selector.
        player = new SimpleExoPlayer.Builder(context, new DefaultRenderersFactory(context)).setTrackSelector(trackSelector).build();
        player_view.setPlayer(player);
        player.addListener(new PlayerEventListener());
        //Create Media source
        MediaSource mediaSource = buildSource(url, adTagUrl);
        player.prepare(mediaSource);
        // Starts at 0 unless resetPlayer saved a content position since the manager was created.
        player.seekTo(resumePosition);
        player.setPlayWhenReady(true);
        //Add Listener
        PlaybackAnalyticsListener playerErroListner = new PlaybackAnalyticsListener(trackSelector, adView, context, isResume);
        player.addAnalyticsListener(playerErroListner);

        // Hides the button and sets it up if the selector already has mapped track info; otherwise
        // the listener retries on later state and track changes.
        updateQualityButton();
        AppLogger.info("PlayerManage init video player "+videoId + " isResume = "+isResume);
    }

    /**
     * Ask the server whether the video may be played; shows a block message when it may not
     */
    public void checkAccess(String videoId, String token, LinearLayout layout){
        ApiClient apiClient = new ApiClient(context);
        // Without a network nothing is requested and playback is left as it is.
        if (apiClient.isNetworkAvailable()) {
            // The access URL is the clips base, the video id and "access"; the token goes with the
            // form post.
            String url = String.format("%s/%s/access", ApiConfig.clips,videoId);
            AppLogger.info("PlayerManager checkAccess load  "+url);
            apiClient.postForm(url, token, null, new ApiClient.ApiCallback() {
                @Override public void onStart() {}

                @Override public void onSuccess(String body) {
                    AppLogger.info("PlayerManager checkAccess onSuccess  "+body);
                    try{
                        JSONObject jsonObject = new JSONObject(body);
                        // Only an explicit data.status of false blocks playback; a body without
                        // data, a missing status, a parse error or a request error all resume it.
                        if(jsonObject.has("data")){
                            JSONObject data = jsonObject.getJSONObject("data");
                            boolean status = data.getBoolean("status");
                            if(!status){
                                pausePlayer();
                                //Show message
                                layout.removeAllViews();
                                TextView tv = new TextView(context);
                                tv.setTextColor(context.getResources().getColor(R.color.colorWhite));
                                tv.setTextSize(20);
                                tv.setPadding(48, 0, 48, 0);
                                tv.setText(context.getString(R.string.video_block_content));
                                tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
                                layout.addView(tv);
                                layout.setVisibility(View.VISIBLE);
                            }else{
                                resumePlayer();
                            }
                        }else{
                            resumePlayer();
                        }
                    }catch(Exception e){
                        AppLogger.error("PlayerManager checkAccess Exception  "+ e.toString());
                        resumePlayer();
                    }
                }

                @Override public void onError(String error) {
                    AppLogger.error("PlayerManager checkAccess onFail  "+error);
                    resumePlayer();
                }
            });
        }
    }

    /**
     * Release player
     */
    public void releasePlayer(){
        AppLogger.info("PlayerManager : release");
        // Unlike resetPlayer, the current position is not saved here, so the next initPlayer
        // starts at the last saved resumePosition.
        if (player != null) {
            player.release();
            player = null;
        }
        if(adsLoader != null)
            adsLoader.release();
        releaseDrm();
    }

    public boolean hasPlayer(){
        return (player != null);
    }

    /**
     * Pause Player
     */
    public void pausePlayer(){
        if(player != null) {
            // Clearing playWhenReady stops playback but keeps the player and its buffer, so
            // resumePlayer continues from the same point.
            player.setPlayWhenReady(false);
            player.getPlaybackState();
        }
    }

    /**
     * Resume Player
     */
    public void resumePlayer(){
        if(player != null) {
            player.setPlayWhenReady(true);
            player.getPlaybackState();
        }
    }

    /**
     * Check video type content
     * @return boolean
     */
    public boolean isDrmContent(Drm drm){
        try{
            // A Drm object counts as DRM content only when it has a Widevine block; an exception
            // from the getter is logged and treated as clear content.
            if(drm != null && drm.getWidevine() != null){
                AppLogger.info("checkVideoTypeDrm is DRM");
                return true;
            }else{
                AppLogger.info("checkVideoTypeDrm isn't DRM");
                return false;
            }
        }catch (Exception e){
            AppLogger.info("checkVideoTypeDrm Exception "+e.toString());
            return false;
        }
    }

    /**
     * Get Time Resume Player
     * @return long
     */
    public long getResumePosition(){
        // Holds the value saved by the last resetPlayer, or 0 if none has run.
        return  resumePosition;
    }

    /**
     * seek Window
     * @param index
     */
    public void seekToWindow(int index){
        if(player != null){
            // Indexes at or past windowCount are ignored; accepted ones seek to the start of that
            // window.
            if(index < windowCount)
                player.seekTo(index, 0L);
        }
    }

    /**
     * resetPlayer
     */
    public void resetPlayer(){
        AppLogger.info("PlayerManager : reset");
        if (player != null) {
            // getContentPosition leaves out ad time, so the next initPlayer resumes within the
            // content; unlike releasePlayer, the ads loader and MediaDrm are left in place.
            resumePosition = player.getContentPosition();
            player.release();
            player = null;
        }
    }

    @Override
    public int[] getSupportedTypes() {
        // Lists DASH, HLS and progressive; createMediaSource hands any URI to the same
        // content-type switch.
        return new int[] { C.TYPE_DASH, C.TYPE_HLS, C.TYPE_OTHER};
    }

    @Override
    public MediaSource createMediaSource(Uri uri) {
        return buildMediaSource(uri);
    }

    private void updateQualityButton() {
        // qualityButtonShown turns true only after mapped track info is found, so calls with no
        // player or no track info return early and are retried by the listener.
        if (!qualityButtonShown) {
            qualityButton.setVisibility(View.GONE);
            if (player == null) {
                AppLogger.debug("PlayerManager => player : isnull");
                return;
            }
            MappingTrackSelector.MappedTrackInfo mappedTrackInfo =
                    trackSelector.getCurrentMappedTrackInfo();
            if (mappedTrackInfo == null) {
                AppLogger.debug("PlayerManager => mappedTrackInfo : isnull");
                return;
            }
            AppLogger.debug("PlayerManager => mappedTrackInfo count : "+mappedTrackInfo.getRendererCount());

            // The button ends up tagged with the last renderer that has track groups and is a
            // video renderer, e.g. renderer 0 as video and 1 as audio gives tag 0; with no such
            // renderer it stays hidden.
            for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
                if (mappedTrackInfo.getTrackGroups(i).length != 0
                        && player.getRendererType(i) == C.TRACK_TYPE_VIDEO) {
                    qualityButton.setVisibility(View.VISIBLE);
                    qualityButton.setTag(i);
                    qualityButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (trackSelector.getCurrentMappedTrackInfo() == null) {
                                return;
                            }
                            String title = context.getString(R.string.quality);
                            // The tag is read at click time, so it holds the renderer index from
                            // the last setup.
                            int trackRendererIndex = (Integer)qualityButton.getTag();
                            Pair<AlertDialog, TrackSelectionView> dialogPair =
                                    TrackSelectionView.createDialog((Activity) context, title, trackSelector, trackRendererIndex);
                            // The dialog offers only fixed single tracks, with no disable or
                            // adaptive choice.
                            dialogPair.second.setShowDisableOption(false);
                            dialogPair.second.setAllowAdaptiveSelections(false);
                            dialogPair.first.show();
                        }
                    });

                }
            }
            qualityButtonShown = true;
        }
    }

    /**
     * Player listener
     */
    private class PlayerEventListener implements Player.EventListener {

        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {
            // Each new timeline resets the bound that seekToWindow checks.
            windowCount = timeline.getWindowCount();
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // Buffering and idle states refresh the view's buffering indicator; other states
            // change nothing here.
            switch (playbackState) {
                case Player.STATE_IDLE:
                    if(playerView.updateBufferingState())
                        playerView.updateBufferingState();
                    break;
                case Player.STATE_BUFFERING:
                    playerView.updateBufferingState();
                    break;
                default:
                    break;
            }
            // Every state change retries the quality button until it has been set up once.
            updateQualityButton();
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            updateQualityButton();
            // The check below runs only when a different track array arrives, not on every
            // callback.
            if (trackGroups != PlayerManager.this.trackGroups) {
                MappingTrackSelector.MappedTrackInfo mappedTrackInfo =
                        trackSelector.getCurrentMappedTrackInfo();
                if (mappedTrackInfo != null) {
                    // 1: the video renderer only has unsupported tracks
                    if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO) == 1) {
                        // The toast uses the Facebook SDK's application context rather than the
                        // manager's context.
                        Toast.makeText(FacebookSdk.getApplicationContext(), "Error unsupported track", Toast.LENGTH_SHORT).show();
                    }
                }
                // Stored so the next callback with the same array skips the check.
                PlayerManager.this.trackGroups = trackGroups;
            }
        }
    }

    /**
     * Release DRM
     */
    private void releaseDrm() {
        // Setting the field to null after release turns repeat calls into no-ops.
        if (drmMediaDrm != null) {
            drmMediaDrm.release();
            drmMediaDrm = null;
        }
    }

}
