package me.seeme.app.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/** Waits for Volley's answers: idles the main looper until the condition holds (10 s at most). */
public final class CoreTestSupport {
    private CoreTestSupport() {
    }

    public static boolean waitUntil(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    /** Lets the requests a test started finish inside it (no answer lands in the next test). */
    public static void settle() throws Exception {
        int quiet = 0;
        int seen = -1;
        long deadline = System.currentTimeMillis() + 5_000;
        while (quiet < 25 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            int now = stubserver.StubServer.requests().size();
            quiet = now == seen ? quiet + 1 : 0;
            seen = now;
        }
    }
}
