package me.seeme.app.android.screenstest;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import me.seeme.app.android.controller.AppPreferences;
import org.json.JSONObject;
import stubserver.StubServer;

/** Shared steps of the screens' tests: wait for Volley on the main looper, sign in, read the screen. */
public final class Screens {

    private Screens() {
    }

    /** Idles the main looper until cond holds (10 s at most); returns cond's last value. */
    public static boolean await(BooleanSupplier cond) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return cond.getAsBoolean();
    }

    /** Logs the server's test user in (as the app's sign-in leaves it) and stores token and user. */
    public static void signIn(Context context) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(StubServer.baseUrl() + "/api/v4/login").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write("provider=front_fb&code=test-code".getBytes(StandardCharsets.UTF_8));
        }
        String body;
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            body = s.next();
        }
        AppPreferences.setUser(context, "u1", "Test User", "test.user@example.com", "", "facebook");
        AppPreferences.setPersonalToken(context, new JSONObject(body).getString("token"));
    }

    /** GET of a server path, as the JSON the server answers (for the server's state after an action). */
    public static JSONObject get(String path) throws Exception {
        try (InputStream in = new URL(StubServer.baseUrl() + path).openStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return new JSONObject(s.next());
        }
    }

    /** Every visible text under root, depth first. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** The recorded requests whose path ends with suffix, as "METHOD path?query". */
    public static List<String> received(String suffix) {
        List<String> out = new ArrayList<>();
        for (StubServer.Request r : StubServer.requests(suffix)) {
            out.add(r.method + " " + r.path + (r.query == null ? "" : "?" + r.query));
        }
        return out;
    }
}
