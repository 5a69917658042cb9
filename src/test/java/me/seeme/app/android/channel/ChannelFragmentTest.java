/*
 * Tests the channel tab, the third fragment of MainActivity, against StubServer. channelTab builds
 * a fresh MainActivity and returns that fragment's root view. The tests wait with waitUntil from
 * FeedsTestBase for its list to fill, then read the texts in view order through Screens.texts.
 * Other checks cover the logo tap that opens ChannelDetailActivity, the no-network state with
 * Retry, and reloading after recreation. The fragment manager is expected to list the tabs in
 * order: home at 0, hot at 1, channels at 2.
 */
package me.seeme.app.android.channel;

import static me.seeme.app.android.screenstest.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import me.seeme.app.android.FeedsTestBase;
import me.seeme.app.android.MainActivity;
import me.seeme.app.android.R;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ChannelFragmentTest extends FeedsTestBase {

    private static View channelTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // get(2) depends on the fragment manager's list order matching the tab order.
        return main.getSupportFragmentManager().getFragments().get(2).getView();
    }

    /** Tab 2 lists the server's channels; a logo tap opens that channel's page. */
    @Test
    public void channelTabListsTheServersChannels() {
        View tab = channelTab();
        RecyclerView list = tab.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getChildCount() == 9); // of the 11 channels, those that fit the screen
        assertEquals(Arrays.asList("Daily News", "World Desk", "Music Box", "Drama Club", "Goal Zone", "Ring Side",
                "Court Side", "Track Lane", "Pool Deck"), texts(list));
        assertEquals(View.GONE, tab.findViewById(R.id.viewNoServer).getVisibility());
        // get(0) throws if the tab made no request.
        assertEquals("GET", StubServer.requests("/api/v4/channels").get(0).method);

        // Row 2 is Music Box, whose slug and title the next Intent must carry.
        list.getChildAt(2).findViewById(R.id.imvLogo).performClick();
        Intent intent = started();
        assertEquals(ChannelDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("music-box", intent.getStringExtra("channelSlug"));
        assertEquals("Music Box", intent.getStringExtra("channelTitle"));
    }

    /** Without a network the tab says so and asks nothing; Retry loads the list once it is back. */
    @Test
    public void noNetworkThenRetry() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        View tab = channelTab();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.viewNoServer).getVisibility());
        assertEquals(tab.getContext().getString(R.string.no_connect), ((TextView) tab.findViewById(R.id.tvConnect)).getText().toString());
        // While offline, the tab must not ask the server at all.
        assertTrue(StubServer.requests("/api/v4/channels").isEmpty());

        shadowOf(cm).setActiveNetworkInfo(network);
        tab.findViewById(R.id.btnRetry).performClick();
        RecyclerView list = tab.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getChildCount() == 9);
        assertEquals(View.GONE, tab.findViewById(R.id.viewNoServer).getVisibility());
    }

    /** Turning a phone (nothing saved there): the recreated tabs load their lists again. */
    @Test
    public void tabsLoadAgainWhenRecreated() {
        // The controller is kept so that the activity can be recreated.
        org.robolectric.android.controller.ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // The first load must finish before recreating, so the lists checked afterward are ones
        // the new tabs loaded themselves.
        waitUntil(() -> ((RecyclerView) c.get().getSupportFragmentManager().getFragments().get(2).getView().findViewById(R.id.recyclerView)).getChildCount() == 9);
        // recreate rebuilds the activity. Fragments and their views are new, so they are looked up
        // again below.
        c.recreate();
        java.util.List<android.support.v4.app.Fragment> tabs = c.get().getSupportFragmentManager().getFragments();
        RecyclerView channels = tabs.get(2).getView().findViewById(R.id.recyclerView);
        RecyclerView hot = tabs.get(1).getView().findViewById(R.id.exoPlayerRecyclerView);
        RecyclerView home = tabs.get(0).getView().findViewById(R.id.recyclerView);
        // Expected after the reload: 9 channel rows on screen, 8 items in the hot adapter and 29
        // in the home adapter. The null checks keep the probe from throwing before the adapters
        // are set.
        waitUntil(() -> channels.getChildCount() == 9 && hot.getAdapter() != null && hot.getAdapter().getItemCount() == 8
                && home.getAdapter() != null && home.getAdapter().getItemCount() == 29);
        assertEquals(View.GONE, tabs.get(2).getView().findViewById(R.id.viewNoServer).getVisibility());
    }
}
