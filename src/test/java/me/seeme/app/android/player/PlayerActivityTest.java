/*
 * Robolectric tests of PlayerActivity against StubServer, plus static helpers that the other
 * player tests import. open() records each ActivityController so that closeAll(), run after every
 * test, can end it. start() builds the intent from key/value pairs and waits until the player has
 * a media item and the next-up list has an adapter. The tests cover clip info and sharing, push
 * payloads, history and subscription, blocked and adult clips, and Widevine licence requests
 * through a MediaDrm shadow. They also cover ad tags, playlists, fullscreen, autoplay, scrub
 * previews, gestures, view tracking and quality selection. decodeH264 registers an AVC decoder so
 * that ExoPlayer can select video tracks.
 */
package me.seeme.app.android.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaCodecInfo;
import android.media.MediaDrm;
import android.media.MediaFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import me.seeme.app.android.R;
import me.seeme.app.android.player.exoplayer.PlayerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    /**
     * Each test starts with an empty request log, so requests() counts only that test's calls.
     */
    @Before
    public void setUp() {
        StubServer.start();
        StubServer.reset();
    }

    /**
     * JUnit runs this after every test, including failed ones, so no activity is left open.
     */
    @After
    public void tearDown() {
        closeAll();
    }

    /**
     * The list is static so that open() and closeAll() also work for the other player test
     * classes. Its entries stay until closeAll clears them.
     */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /** Starts an activity that closeAll() ends, so that no later test's Cast session reaches it. */
    static <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        // setup() runs create, start, postCreate, resume and visible, so the returned activity is
        // already showing.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /**
     * Moves every recorded controller through pause, stop and destroy in that order, then empties
     * the list so the next test starts with none.
     */
    static void closeAll() {
        for (ActivityController<?> controller : opened)
            controller.pause().stop().destroy();
        opened.clear();
    }

    /**
     * Polls the condition, idling the main looper and sleeping 10 ms between checks, so both
     * posted main-thread work and background threads advance. After 15 s of wall time it checks
     * once more and fails with "timed out".
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Returns the URI of the player's current media item, or null while there is no player or no
     * item. The cast requires the view to be the app's PlayerView.
     */
    static String source(View playerView) {
        Player player = ((PlayerView) playerView).getPlayer();
        MediaItem item = (player == null) ? null : player.getCurrentMediaItem();
        return (item == null) ? null : item.playbackProperties.uri.toString();
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * A depth-first search for the first TextView whose text starts with prefix, returning null if
     * none matches. The loop condition ends at once for a view that is not a ViewGroup.
     */
    static View withText(View v, String prefix) {
        if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(prefix))
            return v;
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            View found = withText(((android.view.ViewGroup) v).getChildAt(i), prefix);
            if (found != null)
                return found;
        }
        return null;
    }

    /** Makes the device decode H.264 (the stand-in server's clips are H.264 in two qualities); the test clears MediaCodecUtil's cache after. */
    public static void decodeH264() {
        // Declares AVC capabilities up to 1920×1080 at Baseline profile, level 4, with the
        // flexible YUV 4:2:0 color format.
        MediaFormat avc = MediaFormat.createVideoFormat("video/avc", 1920, 1080);
        MediaCodecInfo.CodecProfileLevel level = new MediaCodecInfo.CodecProfileLevel();
        level.profile = MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline;
        level.level = MediaCodecInfo.CodecProfileLevel.AVCLevel4;
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("test.avc.decoder")
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(avc)
                        .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[]{level})
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible}).build())
                .build());
        // Registers a codec under the same name with 65536-byte input and output buffers that
        // copies each input to the output. Clearing MediaCodecUtil's cache makes ExoPlayer query
        // the codec list again and find it.
        ShadowMediaCodec.addDecoder("test.avc.decoder", new ShadowMediaCodec.CodecConfig(1 << 16, 1 << 16, (in, out) -> out.put(in)));
        MediaCodecUtil.clearDecoderInfoCache();
    }

    /**
     * Reads extras in pairs, key then value; an odd count would index past the array's end. It
     * returns only once the player has a source and the next-up list has an adapter, so tests can
     * read both right away.
     */
    private PlayerActivity start(String... extras) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class);
        for (int i = 0; i < extras.length; i += 2)
            intent.putExtra(extras[i], extras[i + 1]);
        PlayerActivity a = open(PlayerActivity.class, intent);
        waitFor(() -> source(a.findViewById(R.id.player_view)) != null
                && ((RecyclerView) a.findViewById(R.id.recyclerNextUP)).getAdapter() != null);
        return a;
    }

    @Test
    public void playsClipWithInfoRelatedAndShare() throws Exception {
        // The thumbnail extra is passed along with the id, but every check below concerns what the
        // server returns for c01.
        PlayerActivity a = start("clip_hash_id", "c01", "clip_thumbnail", StubServer.baseUrl() + "/img/clip-c01-small.png");

        assertEquals(StubServer.baseUrl() + "/media/c01.m3u8", source(a.findViewById(R.id.player_view)));
        assertEquals("Daily News: Morning headlines", text(a, R.id.tvPlayerTitle));
        assertEquals("Daily News", text(a, R.id.tvChannel));
        assertEquals(a.getString(R.string.next_up), text(a, R.id.tvNextUp));
        // By the time start() has returned, exactly one related-clips request must have been made.
        assertEquals(1, StubServer.requests("/clips/c01/related").size());
        // The WebVTT request can arrive after start() returns, so the test waits for it.
        waitFor(() -> StubServer.requests("/media/c01.vtt").size() == 1);
        RecyclerView related = a.findViewById(R.id.recyclerNextUP);
        assertTrue(related.getAdapter().getItemCount() > 0);

        // Each button is clicked once, and the drawables checked next are the states after that
        // toggle.
        a.findViewById(R.id.ic_action_favorite).performClick();
        a.findViewById(R.id.ic_action_replay).performClick();
        assertEquals(R.drawable.ic_bookmark, shadowOf(((android.widget.ImageView) a.findViewById(R.id.ic_action_favorite)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_autorenew_actived, shadowOf(((android.widget.ImageView) a.findViewById(R.id.ic_action_replay)).getDrawable()).getCreatedFromResId());

        a.findViewById(R.id.ic_action_share).performClick();
        // Sharing goes through a chooser, and its EXTRA_INTENT carries the title and the channel
        // link for the clip.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Daily News: Morning headlines\n" + StubServer.baseUrl() + "/ch/daily-news/c01",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void pushPayloadOpensClipTracksNotificationAndLowersBadge() throws Exception {
        // The badge is raised twice, and 1 is expected after opening, so opening from a
        // notification lowers it by one.
        me.seeme.app.android.controller.AppPreferences.incrementBadgeCount(RuntimeEnvironment.getApplication());
        me.seeme.app.android.controller.AppPreferences.incrementBadgeCount(RuntimeEnvironment.getApplication());
        // A push payload: type and model_id name the clip, and noti_id names the notification to
        // track.
        PlayerActivity a = start("type", "clip", "model_id", "c02", "noti_id", "n01");

        assertEquals(1, me.seeme.app.android.controller.AppPreferences.getBadgeCount(a));

        assertEquals("POST", StubServer.requests("/clips/c02/access").get(0).method);
        assertEquals(StubServer.baseUrl() + "/media/c02.m3u8", source(a.findViewById(R.id.player_view)));
        // Tracking is sent asynchronously, so the test waits for it. The nid form field must echo
        // the noti_id extra.
        waitFor(() -> StubServer.requests("/notification/track").size() == 1);
        assertEquals("n01", StubServer.requests("/notification/track").get(0).params().get("nid"));
    }

    @Test
    public void signedInViewerSendsHistoryAndSubscribes() throws Exception {
        // The viewer is signed in before the activity opens, and the history request is expected
        // only in that order.
        me.seeme.app.android.screenstest.Screens.signIn(RuntimeEnvironment.getApplication());
        PlayerActivity a = start("clip_hash_id", "c01");
        waitFor(() -> StubServer.requests("/history/add").size() == 1);
        assertEquals("c01", StubServer.requests("/history/add").get(0).params().get("clip_id"));

        a.findViewById(R.id.toggleSubscribe).performClick();
        waitFor(() -> StubServer.requests("/channels/daily-news/subscribe").size() == 1);
        assertEquals("POST", StubServer.requests("/channels/daily-news/subscribe").get(0).method);
    }

    @Test
    public void blockedClipShowsBlockMessageAndDoesNotPlay() throws Exception {
        // Opened with open() and not start(), because start() waits for a source, and a blocked
        // clip never gets one.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class).putExtra("clip_hash_id", "c06");
        PlayerActivity a = open(PlayerActivity.class, intent);
        android.widget.LinearLayout banner = a.findViewById(R.id.banner_container);
        // The banner holds exactly one child, the block message text.
        waitFor(() -> banner.getVisibility() == View.VISIBLE && banner.getChildCount() == 1);

        assertEquals(a.getString(R.string.video_block_content), ((TextView) banner.getChildAt(0)).getText().toString());
        assertEquals(null, source(a.findViewById(R.id.player_view)));
        // One access check is made, and the player's source stays null.
        assertEquals(1, StubServer.requests("/clips/c06/access").size());
    }

    @Test
    public void adultClipPlaysOnlyAfterTheViewerConfirms() throws Exception {
        // Also opened with open(), because no source is set until the viewer confirms.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class).putExtra("clip_hash_id", "c23");
        PlayerActivity a = open(PlayerActivity.class, intent);
        waitFor(() -> a.findViewById(R.id.viewCheckAdult).getVisibility() == View.VISIBLE);
        assertEquals("Ring Side: Weigh-in", text(a, R.id.tvPlayerTitle));
        assertEquals(null, source(a.findViewById(R.id.player_view)));

        // Confirming must load c23's stream and hide the confirmation view.
        a.findViewById(R.id.btnAdult).performClick();
        waitFor(() -> (StubServer.baseUrl() + "/media/c23.m3u8").equals(source(a.findViewById(R.id.player_view))));
        assertEquals(View.GONE, a.findViewById(R.id.viewCheckAdult).getVisibility());
    }

    /** The device's Widevine module, which the host lacks: it opens a session and makes a key request of the PSSH data. */
    @Implements(MediaDrm.class)
    public static class ShadowWidevine {
        /**
         * Returns a one-byte session id, so opening a MediaDrm session succeeds without a native
         * module.
         */
        @Implementation
        protected byte[] openSessionNative(int level) {
            return new byte[]{1};
        }

        /**
         * Builds a KeyRequest by reflection whose data is the init bytes, passed through
         * unchanged, and whose default URL is empty.
         */
        @Implementation
        protected MediaDrm.KeyRequest getKeyRequestNative(byte[] scope, byte[] init, String mimeType, int keyType, HashMap<String, String> optional) {
            MediaDrm.KeyRequest request = ReflectionHelpers.callConstructor(MediaDrm.KeyRequest.class);
            ReflectionHelpers.setField(request, "mData", init);
            ReflectionHelpers.setField(request, "mDefaultUrl", "");
            return request;
        }
    }

    @Test
    @Config(shadows = ShadowWidevine.class)
    public void widevineClipAsksTheLicenceServiceAndPlayerReportsTheRefusal() throws Exception {
        // The player needs the decoder to get as far as the key request. The finally block clears
        // MediaCodecUtil's cache whether or not the test passes.
        decodeH264();
        try {
            PlayerActivity a = start("clip_hash_id", "c07");
            waitFor(() -> !StubServer.requests("/license/widevine").isEmpty());
            StubServer.Request licence = StubServer.requests("/license/widevine").get(0);
            assertEquals("POST", licence.method);
            // The licence request for c07 is a POST carrying its token in the X-License-Token
            // header.
            assertEquals("lt-c07", licence.header("X-License-Token"));

            Player player = ((PlayerView) a.findViewById(R.id.player_view)).getPlayer();
            waitFor(() -> { // the player's clock runs on, for it retries a refused request after 1 s and 2 s
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                return player.getPlayerError() != null;
            });
            Throwable cause = player.getPlayerError();
            // Walks the cause chain down to the HTTP failure, whose code must be 403.
            while (!(cause instanceof HttpDataSource.InvalidResponseCodeException))
                cause = cause.getCause();
            assertEquals(403, ((HttpDataSource.InvalidResponseCodeException) cause).responseCode);
        } finally {
            MediaCodecUtil.clearDecoderInfoCache();
        }
    }

    @Test
    public void clipsAdSettingsGiveTheAdsLoaderAVmapWithItsPrerollCuepointAndMidrolls() throws Exception {
        // c05's ad settings produce a VMAP string in adTag. It has a pre-roll break at 5 s and
        // mid-rolls at 00:01:32 and 00:03:04, which are 92 s and 184 s, one and two times 92.
        PlayerActivity a = start("clip_hash_id", "c05");

        assertTrue(a.adTag.contains("<vmap:AdBreak timeOffset=\"00:00:05.000\" breakType=\"linear\" breakId=\"preroll\">"));
        assertTrue(a.adTag.contains("<vmap:AdBreak timeOffset=\"00:01:32.000\" breakType=\"linear\" breakId=\"midroll-1\">"));
        assertTrue(a.adTag.contains("<vmap:AdBreak timeOffset=\"00:03:04.000\" breakType=\"linear\" breakId=\"midroll-2\">"));
        // The mid-roll ad URL carries the slot, the size 640x360, the countdown flag, the clip
        // title, a duration of 280 and the section custom parameter.
        assertTrue(a.adTag.contains("slot=midroll&sz=640x360&displaycountdown=1&vid_t=World Desk: Summit opens&vid_d=280&cust_params=section=world"));
        // the ads loader took it: its ad container sits on the player
        assertEquals(1, ((PlayerView) a.findViewById(R.id.player_view)).getOverlayFrameLayout().getChildCount());
    }

    @Test
    public void playlistPlaysSelectedRowAndSharesIt() throws Exception {
        // pl_hash opens a playlist whose first row, c09, plays first and gets one recommendations
        // request.
        PlayerActivity a = start("pl_hash", "pl01");

        assertEquals("Best of Music Box", text(a, R.id.playlistTitle));
        assertEquals(StubServer.baseUrl() + "/media/c09.m3u8", source(a.findViewById(R.id.player_view)));
        assertEquals(1, StubServer.requests("/clips/c09/recommended").size());

        RecyclerView rows = a.findViewById(R.id.recyclerPlaylist);
        // The playlist is made visible and laid out by hand at 720×2000, so that
        // findViewHolderForAdapterPosition(1) returns a bound holder to click.
        rows.setVisibility(View.VISIBLE);
        rows.measure(0, 0);
        rows.layout(0, 0, 720, 2000);
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> (StubServer.baseUrl() + "/media/c10.m3u8").equals(source(a.findViewById(R.id.player_view))));
        assertEquals("About top ten countdown from Music Box.", text(a, R.id.tvDescription));

        // The shared link must end with the clip now playing and the playlist hash as a query
        // parameter.
        a.findViewById(R.id.viewShareContent).performClick();
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/c10?pl_hash=pl01"));

        ((PlayerView) a.findViewById(R.id.player_view)).onPlaybackStateChanged(Player.STATE_ENDED);
        // When playback ends inside a playlist, the next row, c11, starts.
        waitFor(() -> (StubServer.baseUrl() + "/media/c11.m3u8").equals(source(a.findViewById(R.id.player_view))));
    }

    @Test
    public void fullscreenButtonTurnsLandscapeAndPlayerFillsScreen() throws Exception {
        PlayerActivity a = start("clip_hash_id", "c01");
        // The click only requests landscape. The configuration change is simulated next by adding
        // the land qualifier and calling onConfigurationChanged.
        a.findViewById(R.id.btnFullscreen).performClick();
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());

        RuntimeEnvironment.setQualifiers("+land");
        a.onConfigurationChanged(a.getResources().getConfiguration());
        // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the player container fills the screen.
        assertEquals(-1, a.findViewById(R.id.viewPlayerContainer).getLayoutParams().height);
        a.findViewById(R.id.ic_action_back).performClick();
        // Back returns the requested orientation to portrait.
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
    }

    @Test
    public void endOfClipCountsDownToFirstRelatedClip() throws Exception {
        PlayerActivity a = start("clip_hash_id", "c01");
        // The first related clip's id is read before playback ends, because it is the expected
        // next source.
        String next = a.relatedClips.get(0).getId();

        ((PlayerView) a.findViewById(R.id.player_view)).onPlaybackStateChanged(Player.STATE_ENDED);
        // Ending playback must show the countdown view at once.
        assertEquals(View.VISIBLE, a.findViewById(R.id.viewDelayCancel).getVisibility());
        // Moving the looper 6 s forward lets the countdown run out, and waitFor then lets the next
        // clip's request complete.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        waitFor(() -> (StubServer.baseUrl() + "/media/" + next + ".m3u8").equals(source(a.findViewById(R.id.player_view))));
        // Exactly one details request is made for the next clip.
        assertEquals(1, StubServer.requests("/clips/" + next).size());
    }

    @Test
    public void scrubbingShowsPreviewOfTheClipsWebVtt() throws Exception {
        PlayerActivity a = start("clip_hash_id", "c01");
        me.seeme.app.android.custom.TimeBar bar = a.findViewById(R.id.exo_progress);
        long t = SystemClock.uptimeMillis();
        waitFor(() -> { // the WebVTT answer reaches the bar a moment after the request
            // Layout, a 20 s duration and enabling are repeated on each try. A press at x=450 of
            // 600 is three quarters along, which is 15 s.
            bar.layout(0, 0, 600, 26);
            bar.setDuration(20_000);
            bar.setEnabled(true);
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 450, 13, 0));
            boolean shown = a.findViewById(R.id.viewPreview).getVisibility() == View.VISIBLE;
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 450, 13, 0));
            // The try succeeds only when the preview shows on press and hides again on release.
            return shown && a.findViewById(R.id.viewPreview).getVisibility() == View.GONE;
        });
    }

    @Test
    public void dragsSetBrightnessOnLeftAndVolumeOnRight() throws Exception {
        PlayerActivity a = start("clip_hash_id", "c01");
        View view = a.findViewById(R.id.player_view);
        // The view is laid out at 720×400. x=100 lies on its left side, for brightness, and x=600
        // on its right side, for volume.
        view.layout(0, 0, 720, 400);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 250, 0));
        assertEquals(View.VISIBLE, a.findViewById(R.id.viewBrightness).getVisibility());
        // A 50-pixel upward drag must show 62 as the brightness value, and lifting the finger
        // hides the indicator.
        assertEquals("62", text(a, R.id.tvBrightness));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, 250, 0));
        assertEquals(View.GONE, a.findViewById(R.id.viewBrightness).getVisibility());

        android.media.AudioManager audio = (android.media.AudioManager) a.getSystemService(android.content.Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(android.media.AudioManager.STREAM_MUSIC);
        // The 200-pixel upward drag, half of the 400-pixel height, adds half the maximum, rounded
        // and capped at the maximum. For example, with a maximum of 15 and a current volume of 5,
        // the result is 5+round(7.5)=13.
        int volume = Math.min(max, audio.getStreamVolume(android.media.AudioManager.STREAM_MUSIC) + Math.round(max / 2f));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 70, MotionEvent.ACTION_DOWN, 600, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_MOVE, 600, 100, 0));
        assertEquals(View.VISIBLE, a.findViewById(R.id.viewVolume).getVisibility());
        // The label is the integer volume*100/max, which is 13*100/15=86 in the same example. The
        // stream volume itself must also be set.
        assertEquals(String.valueOf(volume * 100 / max), text(a, R.id.tvVolume));
        assertEquals(volume, audio.getStreamVolume(android.media.AudioManager.STREAM_MUSIC));
    }

    @Test
    public void viewCountIsSentWhenTheClipPlays() throws Exception {
        // the device fingerprint the app's token sending stores at start
        me.seeme.app.android.controller.AppPreferences.setRandomFingerprint(RuntimeEnvironment.getApplication(), "fp-1");
        PlayerActivity a = start("clip_hash_id", "c01");
        waitFor(() -> StubServer.requests("/clips/c01/track").size() == 1);
        assertEquals("fp-1", StubServer.requests("/clips/c01/track").get(0).params().get("_id"));
        // m_id must be hex groups of 8, 4, 4 and 4 digits, then more hex digits, joined by dashes.
        assertTrue(StubServer.requests("/clips/c01/track").get(0).params().get("m_id").matches("\\p{XDigit}{8}(-\\p{XDigit}{4}){3}-\\p{XDigit}+"));
        assertTrue(((PlayerView) a.findViewById(R.id.player_view)).getPlayer().isPlaying());
        // Analytics is checked through the logged hit: a play-unique event whose label is the
        // clip's channel link.
        assertTrue(ShadowLog.getLogsForTag("GoogleAnalytics").stream().anyMatch(l -> l.msg.contains("&ea=play-unique")
                && l.msg.contains("&el=" + StubServer.baseUrl() + "/ch/daily-news/c01")));
    }

    @Test
    public void qualityDialogSwitchesToTheChosenVariant() throws Exception {
        // The decoder lets the player read the variants and show the quality button. The cache is
        // cleared in finally whether or not the test passes.
        decodeH264();
        try {
            PlayerActivity a = start("clip_hash_id", "c01");
            View quality = a.findViewById(R.id.imv_setting);
            waitFor(() -> quality.getVisibility() == View.VISIBLE);
            quality.performClick();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(a.getString(R.string.quality), shadowOf(dialog).getTitle().toString());
            // Picks the row whose text starts with 1280 × 720 and confirms it. The player must
            // then fetch the first segment of the 720 rendition.
            withText(dialog.getWindow().getDecorView(), "1280 × 720").performClick();
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            waitFor(() -> StubServer.requests("/media/c01/720/seg0.ts").size() == 1);
        } finally {
            MediaCodecUtil.clearDecoderInfoCache();
        }
    }
}
