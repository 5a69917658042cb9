package com.brarevan.sdk.android.core;

import static com.brarevan.sdk.android.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.widget.TextView;
import com.brarevan.sdk.android.SdkTestSupport;
import com.brarevan.sdk.android.error.ServiceErrorCode;
import com.brarevan.sdk.android.session.SessionManager;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import stubserver.StubServer;

/** J9-J12 (points and rewards as the app asks for them) and the session rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestGuardTest {
    private Context c;
    private final AtomicReference<Object> out = new AtomicReference<>();

    @Before
    public void setUp() {
        c = SdkTestSupport.app();
    }

    private Object result() {
        await(() -> out.get() != null);
        return out.get();
    }

    @Test
    public void loadContentAddsThePointsOfTheRuleAndToastsThem() throws Exception {
        SdkTestSupport.signIn(c);
        // As PlayerActivity's PointService.addPoint(clipId, "view_ad") asks.
        RequestGuard.INSTANCE.loadContent(c, "clip-7", "view_ad", SdkTestSupport.handler(out));
        assertEquals("10", ((JSONObject) result()).getJSONObject("data").getString("point_text"));
        StubServer.Request r = StubServer.requests("/add-point").get(0);
        assertEquals("Bearer " + new SessionManager(c).getMeta().toFullModel().getToken(), r.header("Authorization"));
        Map<String, String> sent = r.params();
        assertEquals("bv-1001", sent.get("user_id"));
        assertEquals("clip-7", sent.get("video_id"));
        assertEquals("seeme-android", sent.get("client_id"));
        assertEquals("view_ad", sent.get("rule_slug"));
        TextView shown = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals("คุณได้รับคะแนนสะสม 10 คะแนน", shown.getText().toString());
    }

    @Test
    public void loadSessionGivesTheBalanceOfTheSignedInUser() throws Exception {
        SdkTestSupport.signIn(c);
        RequestGuard.INSTANCE.loadSession(c, SdkTestSupport.handler(out));
        assertEquals("1500", ((JSONObject) result()).getString("sum_amt"));
        assertEquals("/brarevan/points/seeme-android/bv-1001", StubServer.requests("/bv-1001").get(0).path);
    }

    @Test
    public void loadItemsListsTheRewardsOfTheClient() throws Exception {
        SdkTestSupport.signIn(c);
        RequestGuard.INSTANCE.loadItems(c, SdkTestSupport.handler(out));
        JSONArray rewards = (JSONArray) result();
        assertEquals("Movie ticket", rewards.getJSONObject(0).getString("reward_name"));
        assertEquals("500", rewards.getJSONObject(0).getString("reward_amt"));
    }

    @Test
    public void loadAltItemsGivesTheRewardBanners() throws Exception {
        SdkTestSupport.signIn(c);
        RequestGuard.INSTANCE.loadAltItems(c, SdkTestSupport.handler(out));
        String banner = ((JSONArray) result()).getJSONObject(0).getString("reward_banner_part");
        assertTrue(banner, banner.startsWith(StubServer.baseUrl() + "/img/"));
    }

    @Test
    public void withoutASessionNothingIsAsked() {
        SdkTestSupport.verifyClient(c);
        RequestGuard.INSTANCE.loadSession(c, SdkTestSupport.handler(out));
        assertEquals(ServiceErrorCode.NO_SESSION_SIGN_IN, out.get());
        assertTrue(StubServer.requests("/bv-1001").isEmpty());
    }

    @Test
    public void anExpiredAccessTokenIsRefreshedAndTheRequestSentAgain() throws Exception {
        SdkTestSupport.signIn(c);
        String before = (String) new SessionManager(c).getMeta().toFullModel().getToken();
        StubServer.expireAccessTokens();
        RequestGuard.INSTANCE.loadSession(c, SdkTestSupport.handler(out));
        assertEquals("1500", ((JSONObject) result()).getString("sum_amt"));
        assertTrue(StubServer.requests("/oauth/token").stream().anyMatch(r -> "refresh_token".equals(r.params().get("grant_type"))));
        assertNotEquals(before, new SessionManager(c).getMeta().toFullModel().getToken());
    }

    @Test
    public void aRefusedRefreshEndsTheSession() throws Exception {
        SdkTestSupport.signIn(c);
        StubServer.reset(); // the service forgets every token it gave
        RequestGuard.INSTANCE.loadItems(c, SdkTestSupport.handler(out));
        assertEquals(ServiceErrorCode.SESSION_TIMEOUT, result());
        assertFalse(new SessionManager(c).hasMeta());
    }
}
