/*
 * Robolectric tests of the history screen against the stub server. After Screens.signIn, the
 * screen requests /api/v4/history with a bearer token and lists the clips in server order; a card
 * tap starts PlayerActivity. Recreating the activity loads the list again, while a signed-out user
 * sends no request and the progress indicator stays visible.
 */
package me.seeme.app.android.history;

import static me.seeme.app.android.screenstest.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import me.seeme.app.android.R;
import me.seeme.app.android.player.PlayerActivity;
import me.seeme.app.android.screenstest.Screens;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

    /**
     * A fresh application reference is taken in setUp before each test.
     */
    Application app;

    @Before
    public void setUp() {
        StubServer.start();
        StubServer.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void signedInUserSeesHisClipsInServerOrderAndPlaysOne() throws Exception {
        Screens.signIn(app);
        HistoryActivity a = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // await reports whether the condition came true in time; wrapping it in assertTrue turns a
        // timeout into a failure.
        assertTrue(await(() -> list.getChildCount() == 2));
        // The rows keep the server's order, so Music Box comes first.
        assertEquals("Music Box: Live session", ((TextView) list.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("Daily News: Morning headlines", ((TextView) list.getChildAt(1).findViewById(R.id.tvTitle)).getText().toString());
        StubServer.Request sent = StubServer.requests("/api/v4/history").get(0);
        // The sign-in's token goes out in the Authorization header as a Bearer value.
        assertTrue(sent.header("Authorization").startsWith("Bearer pt-"));

        // The second card holds clip c01, which the started player intent must carry.
        list.getChildAt(1).findViewById(R.id.cardView).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("c01", started.getStringExtra("clip_hash_id"));
    }

    @Test
    public void recreatedOnAPhoneLoadsTheListAgain() throws Exception {
        Screens.signIn(app);
        org.robolectric.android.controller.ActivityController<HistoryActivity> c = Robolectric.buildActivity(HistoryActivity.class).setup();
        assertTrue(await(() -> ((RecyclerView) c.get().findViewById(R.id.recyclerView)).getChildCount() == 2));
        c.recreate();
        RecyclerView list = c.get().findViewById(R.id.recyclerView);
        assertTrue(await(() -> list.getChildCount() == 2));
        // Two requests prove that the recreated screen fetched the list again instead of reusing
        // the old one.
        assertEquals(2, StubServer.requests("/api/v4/history").size());
    }

    @Test
    public void signedOutSendsNothing() {
        HistoryActivity a = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        // One looper pass lets any posted work run before the test checks that nothing was sent.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, StubServer.requests("/history").size());
        // With no load running, the progress indicator is never hidden.
        assertEquals(View.VISIBLE, a.findViewById(R.id.progress).getVisibility());
    }
}
