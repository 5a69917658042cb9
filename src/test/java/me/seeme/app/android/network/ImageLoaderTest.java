package me.seeme.app.android.network;

import static me.seeme.app.android.CoreTestSupport.waitUntil;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    @Test
    public void glideHandsOutTheAppsRequestManagerAndLoadsFromTheServer() throws Exception {
        StubServer.start();
        StubServer.reset();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // MoviePlayerActivity casts Glide's manager through GlideProvider.
        assertTrue(Glide.with(activity) instanceof GlideRequestManager);
        assertTrue(GlideProvider.getRequestManager(activity) != null);
        ImageView view = new ImageView(activity);
        String path = "/img/poster-" + System.nanoTime() + "-small.png"; // not in Glide's caches yet
        new ImageLoader(activity).loadImage(StubServer.baseUrl() + path, view, 64, 36);
        assertTrue(waitUntil(() -> !StubServer.requests(path).isEmpty()));
    }
}
