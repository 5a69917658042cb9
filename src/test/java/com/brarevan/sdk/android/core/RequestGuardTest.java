/*
 * These tests sign in through SdkTestSupport.signIn, change what StubServer accepts, and read the
 * result that a guarded request passes to its handler. @Before resets the server and the sign-in
 * engine, so each test starts signed out, and out starts empty because JUnit builds a new instance
 * for every test.
 */
package com.brarevan.sdk.android.core;

import static com.brarevan.sdk.android.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import com.brarevan.sdk.android.SdkTestSupport;
import com.brarevan.sdk.android.error.ServiceErrorCode;
import com.brarevan.sdk.android.network.ApiClient;
import com.brarevan.sdk.android.session.SessionManager;
import java.util.concurrent.atomic.AtomicReference;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import stubserver.StubServer;

/** The session rules that the points and rewards requests rest on: an expired token is refreshed, a refused refresh ends the session. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestGuardTest {
    private Context c;
    /**
     * Written by whichever handler callback fires; result() waits until it is set.
     */
    private final AtomicReference<Object> out = new AtomicReference<>();

    @Before
    public void setUp() {
        c = SdkTestSupport.app();
    }

    /**
     * Fails with "timed out" if no callback arrives within about ten seconds.
     */
    private Object result() {
        await(() -> out.get() != null);
        return out.get();
    }

    @Test
    public void anExpiredAccessTokenIsRefreshedAndTheRequestSentAgain() throws Exception {
        SdkTestSupport.signIn(c);
        String before = (String) new SessionManager(c).getMeta().toFullModel().getToken();
        // The server now treats the tokens it issued as expired, so loadPoints must take the
        // refresh path before it gets its answer.
        StubServer.expireAccessTokens();
        RequestGuard.INSTANCE.loadPoints(c, SdkTestSupport.handler(out));
        assertEquals("1500", ((JSONObject) result()).getString("sum_amt"));
        assertTrue(StubServer.requests("/oauth/token").stream().anyMatch(r -> "refresh_token".equals(r.params().get("grant_type"))));
        // The refreshed token replaces the stored one.
        assertNotEquals(before, new SessionManager(c).getMeta().toFullModel().getToken());
    }

    @Test
    public void aRefusedRefreshEndsTheSession() throws Exception {
        SdkTestSupport.signIn(c);
        // Once the server has forgotten every token, the refresh token is refused as well, so the
        // request ends with SESSION_TIMEOUT and the stored session is removed.
        StubServer.reset(); // the service forgets every token it gave
        RequestGuard.INSTANCE.loadRewards(c, SdkTestSupport.handler(out));
        assertEquals(ServiceErrorCode.SESSION_TIMEOUT, result());
        assertFalse(new SessionManager(c).hasMeta());
    }

    @Test
    public void aResourceThatStillRefusesAfterTheRefreshEndsInAnErrorAfterOneRefresh() throws Exception {
        SdkTestSupport.signIn(c);
        // The app's member profile refuses the sign-in service's token, however fresh.
        new ApiClient(c).sendAuthorizedGet(StubServer.baseUrl() + "/api/v4/profile", "profile", new ApiClient.ResultCallback() {
            public void onError(ServiceErrorCode status) { out.set(status); }
            public void onResult(String result) { out.set(result); }
        });
        assertEquals(ServiceErrorCode.REQUEST_API_ERROR, result());
        // Exactly one refresh shows the client gives up after one retry rather than refreshing in
        // a loop.
        assertEquals(1, StubServer.requests("/oauth/token").stream().filter(r -> "refresh_token".equals(r.params().get("grant_type"))).count());
    }
}
