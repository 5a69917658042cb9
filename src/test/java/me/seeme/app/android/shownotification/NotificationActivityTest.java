/*
 * Checks the notification screen against the stub server. It signs in and waits for the list to
 * load three items, then checks the first two titles and the list request: the platform, a
 * 32-hex-digit fingerprint equal to the one kept in app preferences, and a bearer token. Finally
 * it taps two cards and reads the player intents they start.
 */
package me.seeme.app.android.shownotification;

import static me.seeme.app.android.screenstest.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import me.seeme.app.android.R;
import me.seeme.app.android.controller.AppPreferences;
import me.seeme.app.android.player.PlayerActivity;
import me.seeme.app.android.screenstest.Screens;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

    @Test
    public void listShowsServerNotificationsAndOpensClipOrPlaylist() throws Exception {
        // The stub server has to be running before the activity is built, because the activity
        // fetches its list from it.
        StubServer.start();
        StubServer.reset();
        Application app = RuntimeEnvironment.getApplication();
        Screens.signIn(app);
        NotificationActivity a = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // The item count of 3 comes from the server's list. getChildCount >= 2 waits for row views
        // to be laid out, since getChildAt(0) and getChildAt(1) below read views, not adapter
        // items. await returns whether the condition held in time.
        assertTrue(await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3 && list.getChildCount() >= 2));
        assertEquals("Morning headlines", ((TextView) list.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("Best of Music Box", ((TextView) list.getChildAt(1).findViewById(R.id.tvTitle)).getText().toString());
        StubServer.Request sent = StubServer.requests("/notification/list").get(0);
        // The list request must carry the same fingerprint the app keeps in its preferences, and
        // that value must be 32 lowercase hex characters.
        String fingerprint = AppPreferences.getRandomFingerprint(app);
        assertTrue(fingerprint.matches("[0-9a-f]{32}"));
        assertEquals("android", sent.params().get("platform"));
        assertEquals(fingerprint, sent.params().get("fingerprint"));
        assertTrue(sent.header("Authorization").startsWith("Bearer pt-"));

        // getNextStartedActivity removes each started intent in turn, so taps and reads must
        // alternate. Row 1 is a playlist and passes pl_hash; row 0 is a clip and passes
        // clip_hash_id.
        list.getChildAt(1).findViewById(R.id.cardView).performClick();
        Intent playlist = shadowOf(app).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), playlist.getComponent().getClassName());
        assertEquals("pl01", playlist.getStringExtra("pl_hash"));
        list.getChildAt(0).findViewById(R.id.cardView).performClick();
        assertEquals("c01", shadowOf(app).getNextStartedActivity().getStringExtra("clip_hash_id"));
    }
}
