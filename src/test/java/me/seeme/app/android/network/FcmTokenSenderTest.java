/*
 * Tests how FcmTokenSender delivers the Firebase token to StubServer. For a signed-in member, the
 * token goes to the notification match path with the stored fingerprint and bearer token, and
 * nothing reaches the token path. When ApiConfig.notificationToken is null, the sender loads the
 * config first and then posts to the token path. A refresh through MyFirebaseInstanceIDService
 * sends the token again with another fingerprint.
 */
package me.seeme.app.android.network;

import static me.seeme.app.android.CoreTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Map;

import me.seeme.app.android.controller.AppPreferences;
import me.seeme.app.android.fcm.MyFirebaseInstanceIDService;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FcmTokenSenderTest {

    /**
     * The Robolectric application context, shared by the preferences, the client and the sender.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        StubServer.start();
        // The reset clears recorded requests, so the isEmpty and size checks count only this
        // test's calls.
        StubServer.reset();
    }

    @Test
    public void aSignedInUserSendsTheTokenAsMember() throws Exception {
        RemoteConfigLoader.fetchRemoteConfig(context, null);
        // Both URLs must be loaded: login for the token exchange, and notificationMatch for the
        // member send.
        assertTrue(waitUntil(() -> ApiConfig.notificationMatch != null && ApiConfig.login != null));
        // Exchanges a code for a personal token. The next wait checks for the pt- prefix that
        // StubServer's token carries.
        new ApiClient(context).postForToken(context, ApiConfig.login, "t",
                Collections.singletonMap("code", "fb-token"), null);
        assertTrue(waitUntil(() -> AppPreferences.getPersonalToken(context).startsWith("pt-")));
        // Storing a user sends the sender down the member path, and the last assertion checks that
        // the token path got nothing.
        AppPreferences.setUser(context, "u1", "Test User", "", "", "test");
        new FcmTokenSender().sendFcmToken(context);
        assertTrue(waitUntil(() -> !StubServer.requests("/notification/match").isEmpty()));
        StubServer.Request sent = StubServer.requests("/notification/match").get(0);
        Map<String, String> form = sent.params();
        assertEquals(FirebaseInstanceId.getInstance().getToken(), form.get("token"));
        assertEquals(AppPreferences.getRandomFingerprint(context), form.get("fingerprint"));
        assertEquals("Bearer " + AppPreferences.getPersonalToken(context), sent.header("Authorization"));
        assertTrue(StubServer.requests("/notification/token").isEmpty());
    }

    @Test
    public void anUnloadedConfigIsFetchedBeforeTheTokenGoesOut() throws Exception {
        // Nulling the URL makes the sender load the config before sending. The assertion after the
        // wait shows the URL was filled from StubServer's base.
        ApiConfig.notificationToken = null;
        new FcmTokenSender().sendFcmToken(context);
        assertTrue(waitUntil(() -> !StubServer.requests("/notification/token").isEmpty()));
        assertEquals(StubServer.baseUrl() + "/api/v4/notification/token", ApiConfig.notificationToken);
        // A refreshed token is sent again with a new fingerprint.
        String first = AppPreferences.getRandomFingerprint(context);
        Robolectric.setupService(MyFirebaseInstanceIDService.class).onTokenRefresh();
        // A size of 2 means exactly one more post to the token path followed the refresh.
        assertTrue(waitUntil(() -> StubServer.requests("/notification/token").size() == 2));
        StubServer.Request again = StubServer.requests("/notification/token").get(1);
        assertEquals(FirebaseInstanceId.getInstance().getToken(), again.params().get("token"));
        assertTrue(!first.equals(again.params().get("fingerprint")));
    }
}
