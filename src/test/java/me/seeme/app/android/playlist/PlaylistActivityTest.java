/*
 * Robolectric tests of the playlist screen for playlist "pl01", run against the stub server. Each
 * test resets the server and opens the screen through open(), which waits until all four clip rows
 * are laid out. The tests then check the header texts, the clip rows and the activities that taps
 * start. Each tap is followed by one getNextStartedActivity call, which takes that tap's intent
 * from the application's shadow.
 */
package me.seeme.app.android.playlist;

import static me.seeme.app.android.screenstest.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import me.seeme.app.android.R;
import me.seeme.app.android.channel.ChannelDetailActivity;
import me.seeme.app.android.player.PlayerActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PlaylistActivityTest {

    Application app;

    @Before
    public void setUp() {
        // The server is reset before every test, so the request counts checked below start from
        // zero for this test.
        StubServer.start();
        StubServer.reset();
        app = RuntimeEnvironment.getApplication();
    }

    private PlaylistActivity open() {
        Intent intent = new Intent(app, PlaylistActivity.class).putExtra("pl_hash", "pl01");
        PlaylistActivity a = Robolectric.buildActivity(PlaylistActivity.class, intent).setup().get();
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // getChildCount counts only laid-out row views, so this waits until the response is bound
        // with all four clips. await idles the main looper for up to 10 s, and the assert fails if
        // the rows never appear.
        assertTrue(await(() -> list.getChildCount() == 4));
        return a;
    }

    private static String text(PlaylistActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void playlistShowsItsDetailsAndClipsAndPlaysAClip() {
        PlaylistActivity a = open();
        assertEquals("Best of Music Box", text(a, R.id.tvPlaylistTitle));
        assertEquals("Our favourite live sessions", text(a, R.id.tvPlaylistDescription));
        assertEquals("Music Box", text(a, R.id.tvChannel));
        // The screen shows the clip-count string with its line breaks turned into spaces, so the
        // expected text for a count of 4 is built the same way.
        assertEquals(a.getString(R.string.count_clips, 4).replace("\n", " "), text(a, R.id.tvClipCount));
        RecyclerView list = a.findViewById(R.id.recyclerView);
        assertEquals("Music Box: Acoustic hour", ((TextView) list.getChildAt(2).findViewById(R.id.tvTitle)).getText().toString());
        // Exactly one request shows the screen loads the playlist once during setup.
        assertEquals(1, StubServer.requests("/api/v4/playlists/pl01").size());

        list.getChildAt(2).findViewById(R.id.viewContent).performClick();
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("c11", play.getStringExtra("clip_hash_id"));
        // Starting the player also finishes the playlist screen.
        assertTrue(a.isFinishing());
    }

    @Test
    public void playAllAndChannelLinkOpenTheirScreens() {
        PlaylistActivity a = open();
        a.findViewById(R.id.fabPlayAll).performClick();
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        // Play all passes the playlist hash, not a clip hash.
        assertEquals("pl01", play.getStringExtra("pl_hash"));

        a.findViewById(R.id.viewChannel).performClick();
        Intent channel = shadowOf(app).getNextStartedActivity();
        assertEquals(ChannelDetailActivity.class.getName(), channel.getComponent().getClassName());
        assertEquals("music-box", channel.getStringExtra("channelSlug"));
    }
}
