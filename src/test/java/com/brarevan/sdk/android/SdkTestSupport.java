package com.brarevan.sdk.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import com.brarevan.sdk.android.client.ClientVerifier;
import com.brarevan.sdk.android.core.MonoClient;
import com.brarevan.sdk.android.core.RequestGuard;
import com.brarevan.sdk.android.core.ResultHandler;
import com.brarevan.sdk.android.error.ServiceErrorCode;
import com.brarevan.sdk.android.network.ApiClient;
import com.brarevan.sdk.android.network.AuthCodeManager;
import com.brarevan.sdk.android.session.SessionManager;
import com.brarevan.sdk.android.util.AppConfig;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import stubserver.StubServer;

/** Shared steps of the SDK tests: the stand-in server, waiting for Volley, a signed-in user. */
public final class SdkTestSupport {
    public static final String SECRET = "YOUR_API_KEY";

    public static Context app() {
        StubServer.start();
        StubServer.reset();
        try { // the sign-in engine is one per process: a new test is a new process
            java.lang.reflect.Field engine = MonoSignInManager.class.getDeclaredField("signInManager");
            engine.setAccessible(true);
            engine.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return RuntimeEnvironment.getApplication();
    }

    /** Idles the main looper (Volley delivers there) until done, at most 10 s. */
    public static void await(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The client check as the app runs it at start-up: the client pair is verified and stored. */
    public static void verifyClient(Context c) {
        new MonoClient(c).initialize(SECRET);
        await(() -> new ClientVerifier(c).getConfig() != null);
    }

    /** The sign-in page URL, as the sign-in dialog builds it. */
    public static String signInPage(Context c) {
        return String.format(AppConfig.INSTANCE.readConfigValues(c, "path-api", "apiSignIn"), "seeme-android",
                AppConfig.INSTANCE.readConfigValues(c, "path-api", "apiCallback", "apiQueryCallback"));
    }

    /** What the browser does with the sign-in page: the callback URL it is sent on to. */
    public static String callbackOf(String page) throws Exception {
        HttpURLConnection con = (HttpURLConnection) new URL(page).openConnection();
        con.setInstanceFollowRedirects(false);
        String location = con.getHeaderField("Location");
        con.disconnect();
        return location;
    }

    /** A signed-in user (client verified, code exchanged, profile stored), without the dialog. */
    public static void signIn(Context c) throws Exception {
        verifyClient(c);
        String code = Uri.parse(callbackOf(signInPage(c))).getQueryParameter("code");
        AtomicReference<Object> done = new AtomicReference<>();
        AuthCodeManager.INSTANCE.exchangeAuthCode(c, code, new ApiClient.ResultCallback() {
            public void onError(ServiceErrorCode status) { done.set(status); }
            public void onResult(String result) { done.set(result); }
        });
        await(() -> done.get() != null);
        assertTrue(new SessionManager(c).hasMeta());
        done.set(null);
        RequestGuard.INSTANCE.loadProfile(c, handler(done));
        await(() -> done.get() != null);
    }

    /** A ResultHandler (also a RewardCallback) that keeps what it got. */
    public static Result handler(AtomicReference<Object> out) {
        return new Result(out);
    }

    public static final class Result implements ResultHandler, com.brarevan.sdk.android.reward.RewardCallback {
        final AtomicReference<Object> out;
        Result(AtomicReference<Object> out) { this.out = out; }
        public void onSuccess(JSONObject json) { out.set(json); }
        public void onError(ServiceErrorCode error) { out.set(error); }
        public void onRewardsLoaded(org.json.JSONArray array) { out.set(array); }
        public void onFailure(ServiceErrorCode errorCode) { out.set(errorCode); }
    }
}
