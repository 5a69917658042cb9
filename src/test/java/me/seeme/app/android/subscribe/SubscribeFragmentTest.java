/*
 * Exercises the subscriptions tab of the main screen against the stub server. Signed out, it shows
 * a sign-in prompt and sends no clip request. Signed in, it loads page 1, fetches page 2 on
 * scroll, opens the player on a tap and plays a preview. Two more tests cover a large-screen
 * recreate, where the tab must not double its items, and a remote-config failure that arrives
 * after the fragment is removed. signIn, waitUntil, started and previewPlaying are inherited
 * helpers.
 */
package me.seeme.app.android.subscribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import me.seeme.app.android.FeedsTestBase;
import me.seeme.app.android.MainActivity;
import me.seeme.app.android.R;
import me.seeme.app.android.SettingActivity;
import me.seeme.app.android.network.ApiConfig;
import me.seeme.app.android.player.PlayerActivity;
import me.seeme.app.android.player.PlayerActivityTest;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SubscribeFragmentTest extends FeedsTestBase {

    /** Signed out, tab 3 asks to sign in; its button opens the settings where one signs in. */
    @Test
    public void signedOutShowsTheSignInPrompt() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Index 3 of the fragment list is taken as the subscriptions tab, so this depends on the
        // order in which MainActivity adds its tab fragments.
        View tab = main.getSupportFragmentManager().getFragments().get(3).getView();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.viewNoSubscribe).getVisibility());
        assertEquals(main.getString(R.string.no_sign_in_subscribe_title), ((TextView) tab.findViewById(R.id.tvSubscribeTitle)).getText().toString());
        tab.findViewById(R.id.btnSignIN).performClick();
        assertEquals(SettingActivity.class.getName(), started().getComponent().getClassName());
        // Signed out, the tab must not call the subscribed-clips endpoint at all.
        assertTrue(StubServer.requests("/api/v4/subscribed/clips").isEmpty());
    }

    /** Signed in: the clips of the member's channels, one page-1 request, the next page on scroll, a preview when shown. */
    @Test
    public void signedInShowsSubscribedClips() throws Exception {
        PlayerActivityTest.decodeH264(); // a device that decodes the preview
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.getSupportFragmentManager().getFragments().get(3).getView().findViewById(R.id.recyclerView);
        // Four adapter items appear after the first page, although page 1 asks for up to 20.
        // Waiting for children to exist ensures getChildAt has views to read.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4 && list.getChildCount() > 0);
        assertEquals(Arrays.asList("Music Box: Live session", "Music Box: Top ten countdown"),
                Arrays.asList(((TextView) list.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString(),
                        ((TextView) list.getChildAt(1).findViewById(R.id.tvTitle)).getText().toString()));
        StubServer.Request first = StubServer.requests("/api/v4/subscribed/clips").get(0);
        // The query string is compared whole, so the parameter order (page, then limit) matters.
        assertEquals("page=1&limit=20", first.query);
        assertTrue(first.header("Authorization").startsWith("Bearer pt-"));
        // Only one request so far: the first load must not also fire the page-2 request that
        // scrolling triggers.
        assertEquals(1, StubServer.requests("/api/v4/subscribed/clips").size());

        list.getChildAt(0).findViewById(R.id.cardView).performClick();
        Intent player = started();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("c09", player.getStringExtra("clip_hash_id"));

        // A small scroll has to trigger the page-2 request. That page adds nothing, so the item
        // count stays at 4.
        list.scrollBy(0, 100);
        waitUntil(() -> StubServer.requests("/api/v4/subscribed/clips").size() == 2);
        assertEquals("page=2&limit=20", StubServer.requests("/api/v4/subscribed/clips").get(1).query);
        assertEquals(4, list.getAdapter().getItemCount());

        list.scrollToPosition(0);
        ((ViewPager) main.findViewById(R.id.container)).setCurrentItem(3);
        // The preview starts only with the tab current and the list at the top. This loop advances
        // the main looper in 50 ms steps for up to 15 s of wall time until previewPlaying holds.
        long deadline = System.currentTimeMillis() + 15_000;
        while (!previewPlaying(list) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // The preview file is requested from the stub server for c09, the clip of the first row
        // tapped above.
        assertEquals("GET", StubServer.requests("/media/c09.mp4").get(0).method);
        assertTrue(previewPlaying(list));
    }

    /**
     * Returns the current SubscribeFragment, or null if none is attached. It looks the fragment up
     * on each call because recreate replaces the fragment instances.
     */
    private static SubscribeFragment tab(ActivityController<MainActivity> main) {
        for (Fragment f : main.get().getSupportFragmentManager().getFragments())
            if (f instanceof SubscribeFragment) return (SubscribeFragment) f;
        return null;
    }

    /** Not on a phone the list outlives a rotation, and the page 1 fetched after it takes its place. */
    @Test
    @Config(qualifiers = "large")
    public void aRecreatedTabShowsEachClipOnce() throws Exception {
        signIn();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // adapter and page are read straight from the fragment instance, not through its views.
        waitUntil(() -> tab(main).adapter != null && tab(main).adapter.getItemCount() == 4);
        main.recreate();
        // After recreate, the tab fetches page 1 again. Two requests in all, and a count of 4
        // rather than 8, show that the fresh page replaced the kept list instead of being appended
        // to it.
        waitUntil(() -> tab(main).page == 2);
        assertEquals(2, StubServer.requests("/api/v4/subscribed/clips").size());
        assertEquals(4, tab(main).adapter.getItemCount());
    }

    /** The config failure that comes after the tab has gone is dropped, not shown on it. */
    @Test
    public void aConfigFailureAfterTheTabIsGoneIsDropped() throws Exception {
        signIn();
        // With the endpoint cleared and the remote-config fetch set to fail with "offline", the
        // tab's load runs into a config failure.
        ApiConfig.subscribedClips = null;
        FirebaseRemoteConfig.getInstance().setServerResultForTest(Collections.<String, String>emptyMap(), new Exception("offline"));
        try {
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            SubscribeFragment tab = new SubscribeFragment();
            // The fragment is added and removed synchronously, so the failure is delivered only
            // when the looper idles, after the fragment is gone. The test passes if that delivery
            // throws nothing.
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
            host.getSupportFragmentManager().beginTransaction().remove(tab).commitNow();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(tab.isAdded());
        } finally {
            // The failing config result is reset in finally, so it holds for this test only, even
            // when an assertion fails.
            FirebaseRemoteConfig.getInstance().setServerResultForTest(Collections.<String, String>emptyMap(), null);
        }
    }
}
