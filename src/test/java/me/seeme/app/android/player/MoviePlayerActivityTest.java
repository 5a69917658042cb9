/*
 * Tests MoviePlayerActivity for movie m01 with the helpers from PlayerActivityTest. open registers
 * the activity so that tearDown's closeAll ends it. waitFor polls until the player has a media
 * item. The test then checks the stream URI, the title and detail texts, one request each for the
 * movie and its clip, and the share text.
 */
package me.seeme.app.android.player;

import static me.seeme.app.android.player.PlayerActivityTest.source;
import static me.seeme.app.android.player.PlayerActivityTest.text;
import static me.seeme.app.android.player.PlayerActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import me.seeme.app.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MoviePlayerActivityTest {

    @Before
    public void setUp() {
        StubServer.start();
        StubServer.reset();
    }

    @After
    public void tearDown() {
        PlayerActivityTest.closeAll();
    }

    @Test
    public void playsMovieWithDetailAndShare() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoviePlayerActivity.class)
                .putExtra("movie_hash", "m01");
        MoviePlayerActivity a = PlayerActivityTest.open(MoviePlayerActivity.class, intent);
        waitFor(() -> source(a.findViewById(R.id.player_view)) != null);

        // Movie m01 plays clip c16's stream, and exactly one request must go to each of the two
        // paths.
        assertEquals(StubServer.baseUrl() + "/media/c16.m3u8", source(a.findViewById(R.id.player_view)));
        assertEquals("The Long River", text(a, R.id.tvTitle));
        assertEquals("A family drama along the river.", text(a, R.id.tvDetail));
        assertEquals(1, StubServer.requests("/movies/m01").size());
        assertEquals(1, StubServer.requests("/clips/c16").size());

        a.findViewById(R.id.ic_action_share).performClick();
        // The started intent is a chooser, and its EXTRA_INTENT holds the share intent carrying
        // the title and the movie link.
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("The Long River\n" + StubServer.baseUrl() + "/movie/m01", share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
