/*
 * Runs the app end to end inside Robolectric. It starts StubServer and builds whichever activity
 * the package's launch intent names. waitFor then polls that activity's shadow for the Intent it
 * starts, and MainActivity is built from that Intent. A second waitFor polls the decor view
 * through texts and hasList until some text and a filled list are visible. The shown texts are
 * then printed, and the drawn view is copied pixel by pixel into a PNG. waitFor idles the main
 * looper between probes so that posted work and callbacks run while it waits.
 */
package me.seeme.app.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import stubserver.StubServer;

/**
 * The start command (README): runs the app in its host, Robolectric. Starts the stand-in server, launches the
 * manifest's launcher activity, lets the splash open MainActivity, waits for the home feed, prints the texts on
 * screen and writes target/start.png. Not a test: surefire runs it only when asked with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer.start();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The activity class is loaded by name from the launch intent's component, so the manifest
        // decides which class starts. asSubclass throws ClassCastException if that class is not an
        // Activity.
        Activity splash = Robolectric.buildActivity(Activity.class.getClassLoader()
                .loadClass(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // After 10 seconds without a started activity, waitFor gives up and returns null.
        Intent next = waitFor(() -> shadowOf(splash).getNextStartedActivity(), 10_000);
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        View root = main.getWindow().getDecorView();
        // waitFor stops on any non-null value, so the probe returns null to keep waiting and
        // Boolean.TRUE when done. The result is not checked, so after 15 seconds the run goes on
        // and prints whatever is shown.
        waitFor(() -> texts(root, new StringBuilder()).length() > 0 && hasList(root) ? Boolean.TRUE : null, 15_000);
        System.out.println("== " + main.getClass().getSimpleName() + " shows:");
        System.out.println(texts(root, new StringBuilder()));
        // The bitmap takes the decor view's laid-out size. The @Config screen is 360x640 dp at
        // xhdpi, 2 px per dp, so a full-window view is 720x1280 px.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        BufferedImage img = new BufferedImage(bmp.getWidth(), bmp.getHeight(), BufferedImage.TYPE_INT_ARGB);
        // Bitmap.getPixels yields packed ARGB ints, the layout that setRGB on a TYPE_INT_ARGB
        // image takes. One int per pixel with stride equal to width lets the array pass straight
        // across.
        int[] px = new int[bmp.getWidth() * bmp.getHeight()];
        bmp.getPixels(px, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
        img.setRGB(0, 0, bmp.getWidth(), bmp.getHeight(), px, 0, bmp.getWidth());
        // The relative path resolves against the working directory, and the target directory must
        // already exist for ImageIO.write to succeed.
        File out = new File("target/start.png");
        ImageIO.write(img, "png", out);
        System.out.println("== screenshot: " + out.getAbsolutePath());
    }

    /**
     * A supplier whose null result means the awaited state has not arrived yet.
     */
    private interface Probe<T> { T get(); }

    /**
     * Checks the probe, then idles the looper and sleeps 20 ms until the probe returns non-null or
     * the deadline passes. A final idle runs after the loop, but the value returned was read
     * before it and is null on timeout.
     */
    private static <T> T waitFor(Probe<T> probe, long millis) throws InterruptedException {
        long deadline = System.currentTimeMillis() + millis;
        T value;
        while ((value = probe.get()) == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return value;
    }

    /**
     * A depth-first search for a RecyclerView that is shown (itself and all ancestors visible) and
     * whose adapter holds at least one item.
     */
    private static boolean hasList(View v) {
        if (v instanceof android.support.v7.widget.RecyclerView && v.isShown()
                && ((android.support.v7.widget.RecyclerView) v).getAdapter() != null
                && ((android.support.v7.widget.RecyclerView) v).getAdapter().getItemCount() > 0) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (hasList(((ViewGroup) v).getChildAt(i))) return true;
        }
        return false;
    }

    /**
     * A depth-first, pre-order walk that appends the text of each shown, non-empty TextView,
     * followed by a newline. It returns the builder it was given, so an empty result means no
     * visible text.
     */
    private static StringBuilder texts(View v, StringBuilder out) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
            out.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }
}
