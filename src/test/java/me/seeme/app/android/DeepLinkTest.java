/*
 * Checks how MainActivity routes VIEW links and push extras to screens. For each row of LINKS, the
 * link goes to the running activity through newIntent, and the next intent queued on the
 * application shadow is compared with the row: its class, its NEW_TASK flag and each string extra.
 * The second test passes clip and notification extras into onCreate and expects the player with
 * both extras.
 */
package me.seeme.app.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import stubserver.StubServer;

/** Links (share URLs, notification and cover links) reach MainActivity and open their screen. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    // path, target activity, extras expected (name=value pairs)
    private static final String[][] LINKS = {
            {"/p/pl01", "playlist.PlaylistActivity", "pl_hash=pl01"},
            {"/ch/daily-news/c01?pl=pl01", "player.PlayerActivity", "clip_hash_id=c01", "pl_hash=pl01"},
            {"/ch/daily-news/c01", "player.PlayerActivity", "clip_hash_id=c01"},
            {"/ch/daily-news", "channel.ChannelDetailActivity", "channelSlug=daily-news"},
            {"/publisher/river-media", "publisher.PublisherDetailActivity", "publisherSlug=river-media"},
            {"/c/news/channels", "showall.CategoryChannelsActivity", "slugMenu=news"},
            {"/c/news/local", "showall.ShowAllActivity", "slugMenu=news", "slugSubmenu=local"},
            {"/c/news", "showall.CategoryAllActivity", "slugMenu=news"},
            {"/movie/m01", "player.MoviePlayerActivity", "movie_hash=m01"},
            {"/campaigns/new-year-quiz", "campaign.DetailCampaignsActivity", "slug=new-year-quiz"},
            {"/campaigns", "campaign.AllCampaignsActivity"},
            {"/inf/nina-sings", "influencer.InfluencerActivity", "slug=nina-sings", "title=nina-sings"},
            {"/about/team", "webview.WebviewActivity", "url=" + StubServer.baseUrl() + "/about/team"},
    };

    @Test
    public void eachLinkOpensItsScreen() {
        StubServer.start();
        // Reset before setup, because MainActivity's start-up already sends requests to this
        // server.
        StubServer.reset();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes one intent per call, so looping until null empties the
        // queue. Without this, the first row would read an intent that start-up opened.
        while (app.getNextStartedActivity() != null) {
            // drop what the start-up opened
        }
        for (String[] link : LINKS) {
            // newIntent hands the link to the activity that already exists, so routing goes
            // through its new-intent path and not a fresh create.
            main.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(StubServer.baseUrl() + link[0])));
            // Only the first queued intent is read, so a row that started two activities would
            // leave one for the next row to misread.
            Intent started = app.getNextStartedActivity();
            assertEquals(link[0], "me.seeme.app.android." + link[1], started.getComponent().getClassName());
            // The bitwise AND is nonzero only when the NEW_TASK bit is set.
            assertTrue(link[0], (started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
            for (int i = 2; i < link.length; i++) {
                // The limit of 2 splits only at the first '=', so a value that holds '=' stays
                // whole.
                String[] kv = link[i].split("=", 2);
                assertEquals(link[0] + " " + kv[0], kv[1], started.getStringExtra(kv[0]));
            }
            // Rows with exactly three cells that name the player are the clip link without ?pl=.
            // It must not pass a playlist hash. The first player row has four cells and is
            // skipped.
            if (link.length == 3 && link[1].equals("player.PlayerActivity")) {
                assertTrue(!started.hasExtra("pl_hash"));
            }
        }
        // The home link and the bare movie link open nothing.
        main.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(StubServer.baseUrl() + "/")));
        main.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(StubServer.baseUrl() + "/movie")));
        // A single null check covers both links, because neither may queue any start.
        assertNull(app.getNextStartedActivity());
    }

    @Test
    public void notificationExtrasGoToThePlayer() {
        StubServer.start();
        Intent fromPush = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("clip_hash_id", "c01").putExtra("noti_id", "n1");
        // create() alone is enough: the player start is already queued on the activity's shadow
        // when onCreate returns.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, fromPush).create().get();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(me.seeme.app.android.player.PlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("c01", started.getStringExtra("clip_hash_id"));
        assertEquals("n1", started.getStringExtra("noti_id"));
    }
}
