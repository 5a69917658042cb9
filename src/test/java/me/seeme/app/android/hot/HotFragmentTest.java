/*
 * Robolectric tests of the second page of MainActivity, the fragment at index 1, whose
 * RecyclerView lists top clips fetched from StubServer. Each test builds and sets up MainActivity,
 * finds the list in that fragment's view, then waits until the asynchronous fetch has bound cards.
 * The first test checks the card texts, the request method and the player intent a card click
 * starts. The second test selects that page and drives the main looper until the first clip's
 * preview plays from the server.
 */
package me.seeme.app.android.hot;

import static me.seeme.app.android.screenstest.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import me.seeme.app.android.FeedsTestBase;
import me.seeme.app.android.MainActivity;
import me.seeme.app.android.R;
import me.seeme.app.android.player.PlayerActivity;
import me.seeme.app.android.player.PlayerActivityTest;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HotFragmentTest extends FeedsTestBase {

    /** Tab 1: the server's top clips as cards; a card opens the player. */
    @Test
    public void hotTabShowsTopClips() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // getFragments().get(1) relies on the hot fragment being listed second by the fragment
        // manager. Its view exists only because setup() has already created and resumed the
        // activity.
        RecyclerView list = main.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.exoPlayerRecyclerView);
        // The test waits for all 8 items and for more than one bound child, so that getChildAt(0)
        // and getChildAt(1) below return laid-out cards and not null.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 8 && list.getChildCount() > 1);
        java.util.List<String> card = texts(list.getChildAt(0));
        // Only the text positions 0, 1 and 3 of the first card are compared. The value at index 2
        // is left unchecked.
        assertEquals(Arrays.asList("12:04", "Goal Zone: Match highlights", "8.3K"), Arrays.asList(card.get(0), card.get(1), card.get(3)));
        assertEquals("Music Box: Live session", texts(list.getChildAt(1)).get(1));
        assertEquals("GET", StubServer.requests("/api/v4/top-clips").get(0).method);

        // The click goes to the card's cardView child and must start the player for c17, the first
        // top clip.
        list.getChildAt(0).findViewById(R.id.cardView).performClick();
        Intent player = started();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("c17", player.getStringExtra("clip_hash_id"));
    }

    /** On a phone with previews on, showing the tab plays the first clip's preview from the server. */
    @Test
    public void showingTheTabPlaysThePreview() {
        PlayerActivityTest.decodeH264(); // a device that decodes the preview
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.exoPlayerRecyclerView);
        // Only bound rows are needed here, not the full item count, because the preview starts
        // when the page is selected below.
        waitUntil(() -> list.getChildCount() > 1);
        ((ViewPager) main.findViewById(R.id.container)).setCurrentItem(1);
        // The loop advances the main looper's clock 50 ms at a time for up to 15 s of wall time,
        // so the player's timed work can run. If time runs out, the assertions below fail.
        long deadline = System.currentTimeMillis() + 15_000;
        while (!previewPlaying(list) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // The first recorded request to the clip's mp4 shows that the preview came from
        // StubServer.
        assertEquals("GET", StubServer.requests("/media/c17.mp4").get(0).method);
        assertTrue(previewPlaying(list));
    }
}
