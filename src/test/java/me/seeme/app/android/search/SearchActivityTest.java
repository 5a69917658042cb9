/*
 * Robolectric tests of the search screen. setUp builds a fresh SearchActivity for each test and
 * keeps its list. A query is submitted through the SearchView, and the results come back as one
 * list with a header row for each section. The helpers scroll to an adapter position first, so the
 * row exists before it is read or tapped.
 */
package me.seeme.app.android.search;

import static me.seeme.app.android.screenstest.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.TextView;

import me.seeme.app.android.R;
import me.seeme.app.android.channel.ChannelDetailActivity;
import me.seeme.app.android.player.PlayerActivity;
import me.seeme.app.android.playlist.PlaylistActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    Application app;
    SearchActivity a;
    RecyclerView list;

    @Before
    public void setUp() {
        StubServer.start();
        StubServer.reset();
        app = RuntimeEnvironment.getApplication();
        // Built after the reset, so only this test's requests are recorded.
        a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        list = a.findViewById(R.id.recyclerView);
    }

    private View row(int pos) {
        // RecyclerView holds views only for laid-out positions. The row is therefore scrolled into
        // view, and the helper waits until its holder exists; if it never does, the next line
        // fails on null.
        list.scrollToPosition(pos);
        await(() -> list.findViewHolderForAdapterPosition(pos) != null);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    private String text(int pos, int id) {
        return ((TextView) row(pos).findViewById(id)).getText().toString();
    }

    private Intent tap(int pos) {
        row(pos).performClick();
        // Returns the intent of the activity the tap started, or null if it started none.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void queryListsClipsPlaylistsAndChannelsAndOpensEach() {
        ((SearchView) a.findViewById(R.id.searchView)).setQuery("music box", true);
        // clips header + 4 clips, playlists header + 1, channels header + 1
        assertTrue(await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 9));
        // The space in "music box" is sent form-encoded as "+".
        assertEquals("q=music+box", StubServer.requests("/api/v4/search").get(0).query);
        assertEquals(a.getString(R.string.search_clips), text(0, R.id.tvHeaderTitle));
        assertEquals("Music Box: Live session", text(1, R.id.tvTitle));
        // The clips header at 0 and four clips at 1–4 put the playlists header at 5. Its playlist
        // follows at 6, the channels header at 7 and the channel at 8.
        assertEquals(a.getString(R.string.search_playlists), text(5, R.id.tvHeaderTitle));
        assertEquals("Best of Music Box", text(6, R.id.tvTitle));
        assertEquals("Music Box", text(8, R.id.tvChannel));

        Intent clip = tap(1);
        assertEquals(PlayerActivity.class.getName(), clip.getComponent().getClassName());
        assertEquals("c09", clip.getStringExtra("clip_hash_id"));
        // Each tap takes its own started intent, so the three taps can run one after another.
        Intent playlist = tap(6);
        assertEquals(PlaylistActivity.class.getName(), playlist.getComponent().getClassName());
        assertEquals("pl01", playlist.getStringExtra("pl_hash"));
        Intent channel = tap(8);
        assertEquals(ChannelDetailActivity.class.getName(), channel.getComponent().getClassName());
        assertEquals("music-box", channel.getStringExtra("channelSlug"));
    }

    @Test
    public void emptyQuerySendsNothingAndNoMatchSaysSo() {
        ((SearchView) a.findViewById(R.id.searchView)).setQuery("   ", true);
        // One idle lets any work posted by the blank query run before the request count is
        // checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, StubServer.requests("/search").size());

        ((SearchView) a.findViewById(R.id.searchView)).setQuery("zzz", true);
        TextView message = a.findViewById(R.id.tvConnect);
        assertTrue(await(() -> message.isShown()));
        // A query with no results shows the no-content message in tvConnect.
        assertEquals(a.getString(R.string.no_content), message.getText().toString());
    }
}
