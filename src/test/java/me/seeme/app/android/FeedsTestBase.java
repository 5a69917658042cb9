package me.seeme.app.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.ui.PlayerView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import me.seeme.app.android.controller.AppPreferences;
import me.seeme.app.android.network.SubscriptionHelper;
import stubserver.StubServer;

/** Shared by the feeds tests: the stand-in server, waiting for Volley, reading the screen. */
public abstract class FeedsTestBase {

    @Before
    public void startServer() {
        StubServer.start();
        StubServer.reset();
        SubscriptionHelper.subscribedChannels = null;
    }

    @After
    public void forgetDecoders() {
        MediaCodecUtil.clearDecoderInfoCache(); // a preview test gave the device an H.264 decoder (PlayerActivityTest.decodeH264)
    }

    /** Idles the main looper (Volley delivers there) until the condition holds, at most 15 s. */
    public static void waitUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The user signed in: the member id and the personal token the content API gave at login. */
    public static String signIn() throws Exception {
        String token = new JSONObject(post("/api/v4/login", "provider=front_fb&code=test", null)).getString("token");
        AppPreferences.setUser(RuntimeEnvironment.getApplication(), "u1", "Test User", "test.user@example.com", StubServer.baseUrl() + "/img/member-u1.png", "test");
        AppPreferences.setPersonalToken(RuntimeEnvironment.getApplication(), token);
        return token;
    }

    /** A POST straight to the server (to set up its state), as the member with this token. */
    public static String post(String path, String form, String token) throws Exception {
        HttpURLConnection con = (HttpURLConnection) new URL(StubServer.baseUrl() + path).openConnection();
        con.setRequestMethod("POST");
        con.setDoOutput(true);
        if (token != null) con.setRequestProperty("Authorization", "Bearer " + token);
        try (OutputStream out = con.getOutputStream()) { out.write(form.getBytes()); }
        return new String(con.getInputStream().readAllBytes());
    }

    /** Whether a card of the list plays its preview: the player view in the card's media container, its player playing. */
    public static boolean previewPlaying(ViewGroup list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup media = list.getChildAt(i).findViewById(R.id.mediaContainer);
            for (int j = 0; media != null && j < media.getChildCount(); j++)
                if (media.getChildAt(j) instanceof PlayerView && ((PlayerView) media.getChildAt(j)).getPlayer().isPlaying())
                    return true;
        }
        return false;
    }

    /** The activity the screen started last. */
    public static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
