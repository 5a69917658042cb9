/*
 * These tests check client verification against StubServer in three cases: the app's own start-up,
 * a wrong secret, and the right pair sent under another package name. The first test runs with
 * AppController as the application and does not call SdkTestSupport.app(), so the verify request
 * made at start-up is still on record when it reads the server's log. The other two tests reset
 * the server and the sign-in engine first, then call MonoClient or the network verifier directly.
 */
package com.brarevan.sdk.android.core;

import static com.brarevan.sdk.android.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import com.brarevan.sdk.android.SdkTestSupport;
import com.brarevan.sdk.android.client.ClientVerifier;
import com.brarevan.sdk.android.error.ServiceErrorCode;
import com.brarevan.sdk.android.network.ApiClient;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import me.seeme.app.android.controller.AppController;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import stubserver.StubServer;

/** The app's start-up client check (AppController calls MonoClient.initialize with its secret). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MonoClientTest {

    @BeforeClass
    public static void server() {
        StubServer.start(); // before the app starts: AppController verifies the client in onCreate
    }

    @Test
    @Config(application = AppController.class)
    public void theAppsStartVerifiesTheManifestClientIdWithItsSecretAndKeepsThePair() {
        Context c = RuntimeEnvironment.getApplication();
        await(() -> new ClientVerifier(c).getConfig() != null);
        List<StubServer.Request> asked = StubServer.requests("/client/verify");
        // The last recorded verify request is taken, so an earlier one in the server's log does
        // not hide the request made at start-up.
        Map<String, String> sent = asked.get(asked.size() - 1).params();
        assertEquals("seeme-android", sent.get("client_id"));
        assertEquals(SdkTestSupport.SECRET, sent.get("client_secret"));
        assertEquals(c.getPackageName(), sent.get("android_bundle"));
        assertEquals("seeme-android", new ClientVerifier(c).getConfig().toFullModel().getClientId());
        // The next start with the same pair asks the service nothing.
        new MonoClient(c).initialize(SdkTestSupport.SECRET);
        assertEquals(asked.size(), StubServer.requests("/client/verify").size());
    }

    @Test
    public void aRefusedPairIsNotKeptSoTheRewardCallsAreRefused() {
        Context c = SdkTestSupport.app();
        new MonoClient(c).initialize("not-the-secret");
        // A refused secret is shown only by this log line under the SDK's tag, so the test waits
        // for it.
        await(() -> ShadowLog.getLogsForTag("BrareVanSDK").stream().anyMatch(l -> l.msg.contains("Client Secret is invalid")));
        assertNull(new ClientVerifier(c).getConfig());
        AtomicReference<Object> out = new AtomicReference<>();
        // The result is checked without waiting, so RequestGuard must refuse at once, before any
        // request, when no client pair is stored.
        RequestGuard.INSTANCE.loadRewards(c, SdkTestSupport.handler(out));
        assertEquals(ServiceErrorCode.CLIENT_AUTHENTICATION_FAILED, out.get());
    }

    @Test
    public void theRightPairSentFromAnotherAppsBundleIsRefused() {
        // Only the package name is overridden; every other call goes to the test application.
        Context other = new ContextWrapper(SdkTestSupport.app()) {
            @Override public String getPackageName() { return "other.app"; }
        };
        AtomicReference<Object> out = new AtomicReference<>();
        // This calls the network-level verifier, not the ClientVerifier that holds the stored
        // pair, so the bundle name the server checks is the overridden one.
        com.brarevan.sdk.android.network.ClientVerifier.INSTANCE.verifyClient(other, "seeme-android", SdkTestSupport.SECRET,
                new ApiClient.ResultCallback() {
                    public void onError(ServiceErrorCode status) { out.set(status); }
                    public void onResult(String result) { out.set(result); }
                });
        await(() -> out.get() != null);
        assertEquals("other.app", StubServer.requests("/client/verify").get(0).params().get("android_bundle"));
        assertEquals(ServiceErrorCode.VERIFY_CLIENT_FAILED, out.get());
    }
}
