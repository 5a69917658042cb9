/*
 * Tests that RemoteConfigLoader fills the ApiConfig URLs from defaults that point at StubServer,
 * and that ApiClient.getJson then reaches the home URL. One reference collects first the loader's
 * result and then the JSON answer. The private await drives the main looper until a value arrives
 * or 10 s pass.
 */
package me.seeme.app.android.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigLoaderTest {

    /** The home screen's URL comes from remote_config_defaults through ApiConfig to the stand-in server. */
    @Test
    public void homeUrlFromTheDefaultsReachesTheServer() throws Exception {
        StubServer.start();
        StubServer.reset();
        Context context = RuntimeEnvironment.getApplication();
        // The field is nulled so that the assertion below shows the loader set it again.
        ApiConfig.home = null;
        AtomicReference<Object> got = new AtomicReference<>();
        RemoteConfigLoader.fetchRemoteConfig(context, new ApiClient.StringCallback() {
            // compareAndSet keeps only the first answer if both callbacks fire.
            @Override public void onSuccess(String result) { got.compareAndSet(null, result); }
            @Override public void onFail(String error) { got.compareAndSet(null, error); }
        });
        await(got);
        assertEquals("Success", got.get());
        assertEquals(StubServer.baseUrl() + "/api/v4/home", ApiConfig.home);
        assertEquals(StubServer.baseUrl() + "/api/v4/subscribed/channels", ApiConfig.subscribedChannels);

        // The reference is cleared so that await waits for the home answer and not the earlier
        // "Success".
        got.set(null);
        new ApiClient(context).getJson(ApiConfig.home, "home", new ApiClient.JsonCallback() {
            @Override public void onStart() { }
            @Override public void onSuccess(JSONObject json) { got.set(json); }
            @Override public void onError(String error) { got.set(error); }
        });
        await(got);
        assertEquals("On air now", ((JSONObject) got.get()).getJSONArray("data").getJSONObject(0).getString("title"));
        assertEquals("GET", StubServer.requests("/api/v4/home").get(0).method);
    }

    /**
     * Alternates idling the main looper, which runs posted callbacks, with 10 ms sleeps that let
     * network threads progress, for up to 10 s of wall time. A value still null at the end fails
     * with "no answer".
     */
    private static void await(AtomicReference<Object> got) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (got.get() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no answer", got.get() != null);
    }
}
