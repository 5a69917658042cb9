/*
 * Tests how ApiClient handles a bearer token that StubServer refuses. setUp resets the server and
 * the Facebook token, then loads the remote config so the ApiConfig URLs are set. Each test signs
 * in through LoginManager, sends one JSON request and waits for the callback that into() builds.
 * The first test checks the stale token, the login call and the resent request with the newly
 * stored token. The second checks that a second refusal ends in onError after exactly one login.
 */
package me.seeme.app.android.network;

import static me.seeme.app.android.CoreTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import me.seeme.app.android.controller.AppPreferences;
import stubserver.StubServer;

/** Bearer requests: a refused token is renewed through the Facebook re-login and the call sent again. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    /**
     * The Robolectric application context, shared by ApiClient, AppPreferences and the config
     * loader.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        StubServer.reset();
        // Clearing the current token makes each test's sign-in start without a Facebook session.
        AccessToken.setCurrentAccessToken(null);
        // The callback is null, so completion is detected by polling ApiConfig.profile instead.
        RemoteConfigLoader.fetchRemoteConfig(context, null);
        assertTrue(waitUntil(() -> ApiConfig.profile != null));
    }

    /**
     * Adapts ApiClient's callback to a single reference: a JSONObject on success, or a string
     * starting with "error " on failure. onStart is ignored, and the tests tell the outcomes apart
     * by the stored type.
     */
    private ApiClient.JsonCallback into(final AtomicReference<Object> result) {
        return new ApiClient.JsonCallback() {
            public void onStart() {
            }

            public void onSuccess(JSONObject response) {
                result.set(response);
            }

            public void onError(String errmsg) {
                result.set("error " + errmsg);
            }
        };
    }

    @Test
    public void aRefusedTokenIsRenewedAndTheRequestResent() throws Exception {
        // A null activity is passed here. The login must still set the current AccessToken, which
        // the next line waits for.
        LoginManager.getInstance().logInWithReadPermissions(null, Collections.singletonList("email"));
        assertTrue(waitUntil(() -> AccessToken.getCurrentAccessToken() != null));
        // The first profile request must carry this stored token, and its refusal is what starts
        // the renewal.
        AppPreferences.setPersonalToken(context, "stale");
        AtomicReference<Object> result = new AtomicReference<>();
        new ApiClient(context).requestJson(context, ApiConfig.profile, "profile", into(result));
        assertTrue(waitUntil(() -> result.get() != null));
        assertEquals("Test User", ((JSONObject) result.get()).getJSONObject("data").getString("name"));
        // Request 0 on the profile path must carry the stale token, while request 1, checked last,
        // must carry the token the login stored.
        assertEquals("Bearer stale", StubServer.requests("/api/v4/profile").get(0).header("Authorization"));
        // The login call must send the Facebook token as its access_token form field.
        assertEquals(AccessToken.getCurrentAccessToken().getToken(),
                StubServer.requests("/api/v4/login").get(0).params().get("access_token"));
        assertEquals("Bearer " + AppPreferences.getPersonalToken(context),
                StubServer.requests("/api/v4/profile").get(1).header("Authorization"));
    }

    @Test
    public void aTokenRefusedAgainAfterTheLoginEndsInAnError() throws Exception {
        LoginManager.getInstance().logInWithReadPermissions(null, Collections.singletonList("email"));
        assertTrue(waitUntil(() -> AccessToken.getCurrentAccessToken() != null));
        AtomicReference<Object> result = new AtomicReference<>();
        // The sign-in service refuses the content API's token, however fresh.
        new ApiClient(context).requestJson(context, StubServer.baseUrl() + "/brarevan/me", "me", into(result));
        assertTrue(waitUntil(() -> result.get() != null));
        // A String result means onError ran, as into() stores it.
        assertTrue(result.get() instanceof String);
        // Two calls to the path and one login show that the request is resent once after renewal,
        // not retried again.
        assertEquals(2, StubServer.requests("/brarevan/me").size());
        assertEquals(1, StubServer.requests("/api/v4/login").size());
    }
}
