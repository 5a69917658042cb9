/*
 * Tests the home tab, fragment 0 of the main screen, against the stub server. It covers the
 * section rows and their texts, the screen each kind of tap opens, a preview that plays once a
 * scroll settles, and the offline message that a retry without a network keeps. homeList builds a
 * fresh MainActivity on each call, and row brings one position on screen for reading.
 */
package me.seeme.app.android.update;

import static me.seeme.app.android.screenstest.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import me.seeme.app.android.FeedsTestBase;
import me.seeme.app.android.MainActivity;
import me.seeme.app.android.R;
import me.seeme.app.android.channel.ChannelDetailActivity;
import me.seeme.app.android.influencer.InfluencerActivity;
import me.seeme.app.android.player.PlayerActivity;
import me.seeme.app.android.player.PlayerActivityTest;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateFragmentTest extends FeedsTestBase {

    /**
     * Scrolls the position into view and idles the main looper so layout runs. Without that,
     * findViewHolderForAdapterPosition returns null for a row not laid out, and reading itemView
     * would throw.
     */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static RecyclerView homeList() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.recyclerView);
        // getChildCount > 1 waits until more than the first row has been laid out.
        waitUntil(() -> list.getAdapter() != null && list.getChildCount() > 1);
        return list;
    }

    /** Tab 0: on-air strip, clip rows, channel tiles and influencers from the server; each tap opens its screen. */
    @Test
    public void homeTabShowsTheServersSections() {
        RecyclerView list = homeList();
        // The feed is flattened into 29 positions. For example, position 0 is the "On air now"
        // header and 1 the strip under it; position 8 is a section title and 9 its first channel
        // tile.
        assertEquals(29, list.getAdapter().getItemCount());
        assertEquals(Arrays.asList("On air now"), texts(row(list, 0)));
        assertEquals(Arrays.asList("Daily News: Morning headlines", "Goal Zone: Match highlights"), texts(row(list, 1)));
        assertEquals("Music Box: Live session", texts(row(list, 3)).get(1));
        // The fourth text of row 3 is the clip's view count in short form.
        assertEquals("4.8K", texts(row(list, 3)).get(3));
        assertEquals(Arrays.asList("Recommended channels"), texts(row(list, 8)));
        assertEquals(Arrays.asList("Daily News"), texts(row(list, 9)));
        assertEquals(Arrays.asList("Nina Sings", "5 คลิป"), texts(row(list, 19)));
        assertEquals("GET", StubServer.requests("/api/v4/home").get(0).method);

        ((RecyclerView) row(list, 1).findViewById(R.id.recyclerOnAir)).getChildAt(1).findViewById(R.id.cardView).performClick();
        // The on-air card tapped above sits inside row 1's nested recyclerOnAir list. For that tap
        // only the clip hash is checked.
        assertEquals("c17", started().getStringExtra("clip_hash_id"));
        // The clip at row 3 opens the player with both its clip hash c09 and the playlist hash
        // pl01.
        row(list, 3).findViewById(R.id.cardView).performClick();
        Intent clip = started();
        assertEquals(PlayerActivity.class.getName(), clip.getComponent().getClassName());
        assertEquals("c09", clip.getStringExtra("clip_hash_id"));
        assertEquals("pl01", clip.getStringExtra("pl_hash"));
        row(list, 9).findViewById(R.id.imvLogo).performClick();
        Intent channel = started();
        assertEquals(ChannelDetailActivity.class.getName(), channel.getComponent().getClassName());
        assertEquals("daily-news", channel.getStringExtra("channelSlug"));
        // Influencer rows take the tap on the row view itself, not on a cardView or a logo.
        row(list, 19).performClick();
        Intent influencer = started();
        assertEquals(InfluencerActivity.class.getName(), influencer.getComponent().getClassName());
        assertEquals("nina-sings", influencer.getStringExtra("slug"));
    }

    /** On a phone with previews on, once scrolling settles the large clip in view's preview plays from the server. */
    @Test
    public void previewPlaysAfterScrolling() {
        PlayerActivityTest.decodeH264(); // a device that decodes the preview
        RecyclerView list = homeList();
        ((android.support.v7.widget.GridLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(2, 0);
        // Position 2 is placed at the top and the looper idled for layout. The one-pixel
        // smoothScrollBy then gives a scroll that starts and settles, which is when the preview is
        // chosen.
        shadowOf(Looper.getMainLooper()).idle();
        list.smoothScrollBy(0, 1);
        // Advances the looper in 50 ms steps, for at most 15 s of wall time, until the preview
        // reports playing.
        long deadline = System.currentTimeMillis() + 15_000;
        while (!previewPlaying(list) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // The preview is clip c09, the same clip row 3 shows in the first test.
        assertEquals("GET", StubServer.requests("/media/c09.mp4").get(0).method);
        assertTrue(previewPlaying(list));
    }

    /** Retry while still offline leaves the message and its Retry button, not a spinner. */
    @Test
    public void retryWithoutANetworkKeepsTheMessage() {
        // The active network is saved and then cleared so the app sees no connection. The finally
        // block puts it back even if an assertion fails.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            View tab = main.getSupportFragmentManager().getFragments().get(0).getView();
            // Retry is tapped while still offline. The no-server view must stay visible and the
            // progress view must stay hidden.
            tab.findViewById(R.id.btnRetry).performClick();
            assertEquals(View.VISIBLE, tab.findViewById(R.id.viewNoServer).getVisibility());
            assertEquals(View.GONE, tab.findViewById(R.id.progress).getVisibility());
        } finally {
            shadowOf(cm).setActiveNetworkInfo(network);
        }
    }
}
