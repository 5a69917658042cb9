package me.seeme.app.android.player;

import static me.seeme.app.android.player.PlayerActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarevan.sdk.android.SdkTestSupport;
import com.brarevan.sdk.android.core.RequestGuard;
import com.facebook.ads.InstreamVideoAdListener;
import com.facebook.ads.InstreamVideoAdView;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;

import java.lang.reflect.Field;

import me.seeme.app.android.R;
import me.seeme.app.android.controller.AppPreferences;
import me.seeme.app.android.network.ApiConfig;
import me.seeme.app.android.player.exoplayer.PlayerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;

/** The pre-roll ad services load no ad here (stand-ins): the player must fall back to the clip. */
@RunWith(RobolectricTestRunner.class)
public class InstreamAdManagerTest {

    @Before
    public void setUp() {
        StubServer.start();
        StubServer.reset();
    }

    @After
    public void tearDown() {
        PlayerActivityTest.closeAll();
    }

    @Test
    public void noFillPrerollFallsBackToTheClipWithTheImaTagAndBannerGoesWhenItPlays() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
                .putExtra("clip_hash_id", "c24");
        PlayerActivity a = PlayerActivityTest.open(PlayerActivity.class, intent);
        final PlayerView playerView = a.findViewById(R.id.player_view);
        waitFor(() -> playerView.getPlayer() != null && playerView.getPlayer().getCurrentMediaItem() != null);

        // The audience-network ad reported no fill, so the clip was prepared with the IMA pre-roll tag:
        // the IMA ad overlay sits on the player, and the clip itself plays.
        Player player = playerView.getPlayer();
        MediaItem item = player.getCurrentMediaItem();
        assertEquals(StubServer.baseUrl() + "/media/c24.m3u8", item.playbackProperties.uri.toString());
        assertEquals(1, playerView.getOverlayFrameLayout().getChildCount());
        // Once the clip plays, the banner with the ad manager's waiting logo is taken away.
        LinearLayout banner = a.findViewById(R.id.banner_container);
        waitFor(() -> banner.getVisibility() == View.GONE && banner.getChildCount() == 0);
    }

    @Test
    public void prerollImpressionGivesTheLinkedMemberViewAdPoints() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        RequestGuard.setAddPointInFlight(RequestGuard.INSTANCE, false);
        SdkTestSupport.signIn(app);
        AppPreferences.setBrarevanId(app, "bv-1001");
        ApiConfig.enableCampaignPointViewAds = true;
        try {
            Intent intent = new Intent(app, PlayerActivity.class).putExtra("clip_hash_id", "c24");
            PlayerActivity a = PlayerActivityTest.open(PlayerActivity.class, intent);
            // The audience network logs the impression of the pre-roll it shows.
            InstreamVideoAdView ad = a.adManager.adView;
            Field listener = InstreamVideoAdView.class.getDeclaredField("listener");
            listener.setAccessible(true);
            ((InstreamVideoAdListener) listener.get(ad)).onLoggingImpression(ad);

            // the points the member got are toasted once the answer is handled
            waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().stream().anyMatch(t -> t.getView() != null
                    && ((TextView) t.getView().findViewById(android.R.id.message)).getText().toString().contains("10")));
            assertEquals("view_ad", StubServer.requests("add-point").get(0).params().get("rule_slug"));
            assertEquals("c24", StubServer.requests("add-point").get(0).params().get("video_id"));
            assertTrue(ShadowLog.getLogsForTag("GoogleAnalytics").stream().anyMatch(l -> l.msg.contains("&ea=preroll-start")));
        } finally {
            ApiConfig.enableCampaignPointViewAds = false;
        }
    }
}
