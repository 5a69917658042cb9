/*
 * Robolectric tests of the screen that lists one channel section's clips, run against the stub
 * server. Each test builds SectionAllActivity from an Intent carrying the section id, title and
 * channel slug. It waits for the asynchronous load to fill the RecyclerView, then checks the rows,
 * the query sent to the server, and what a tap or a scroll causes. The waitUntil and started
 * helpers are inherited from FeedsTestBase.
 */
package me.seeme.app.android.channel;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import me.seeme.app.android.FeedsTestBase;
import me.seeme.app.android.R;
import me.seeme.app.android.player.PlayerActivity;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SectionAllActivityTest extends FeedsTestBase {

    /** As ChannelContentAdapter's "more" opens it. */
    private static SectionAllActivity open(String sectionId) {
        // The extras mirror how the screen is opened from a channel. "id" and "channel_slug" form
        // the request path /api/v4/channels/daily-news/sections/<id>, as the query assertion
        // shows, and "name" becomes the action bar title.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SectionAllActivity.class)
                .putExtra("id", sectionId).putExtra("name", "Latest clips")
                .putExtra("channel_slug", "daily-news").putExtra("channel_name", "Daily News");
        // setup() drives create, start and resume, so the load has been started before the
        // activity is returned.
        return Robolectric.buildActivity(SectionAllActivity.class, intent).setup().get();
    }

    /** The section's page of clips from the server; a card opens the player. */
    @Test
    public void sectionPageListsItsClips() {
        SectionAllActivity a = open("2");
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // Reading titles through getChildAt only works for laid-out children. The wait therefore
        // needs both the full adapter count of 4 and at least 3 child views, even though only the
        // first three titles are checked.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4 && list.getChildCount() >= 3);
        List<String> titles = new ArrayList<>();
        // Child index equals adapter position here only because the list has not been scrolled.
        for (int i = 0; i < 3; i++) titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(Arrays.asList("Daily News: Morning headlines", "Daily News: Traffic update", "Daily News: Weather today"), titles);
        assertEquals("Latest clips", a.getSupportActionBar().getTitle());
        // The first page is requested from offset 0 with a page size of 20.
        assertEquals("start=0&total=20", StubServer.requests("/api/v4/channels/daily-news/sections/2").get(0).query);

        // Child 1 is the second card, whose clip is c02; tapping it is expected to start
        // PlayerActivity with that hash.
        list.getChildAt(1).findViewById(R.id.cardView).performClick();
        Intent player = started();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("c02", player.getStringExtra("clip_hash_id"));
    }

    /** A section the server doesn't know: the error panel with Retry. */
    @Test
    public void unknownSectionShowsServerError() {
        // The stub server does not know section 99, so the load fails and the screen switches to
        // its error panel.
        SectionAllActivity a = open("99");
        TextView message = a.findViewById(R.id.tvConnect);
        waitUntil(() -> a.getString(R.string.no_server).equals(message.getText().toString()));
        assertEquals(View.VISIBLE, a.findViewById(R.id.btnRetry).getVisibility());
        // The content root is hidden while the Retry panel is shown, so the two never appear
        // together.
        assertEquals(View.GONE, a.findViewById(R.id.rootContent).getVisibility());
    }

    /** Turning a phone (nothing saved there): the recreated page loads its clips again. */
    @Test
    public void clipsLoadAgainWhenRecreated() {
        // This intent omits channel_name, so this test also covers that extra being absent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SectionAllActivity.class)
                .putExtra("id", "2").putExtra("name", "Latest clips").putExtra("channel_slug", "daily-news");
        org.robolectric.android.controller.ActivityController<SectionAllActivity> c = Robolectric.buildActivity(SectionAllActivity.class, intent).setup();
        waitUntil(() -> ((RecyclerView) c.get().findViewById(R.id.recyclerView)).getChildCount() > 0);
        // recreate() destroys the activity and builds a new one from the same intent. Because
        // nothing is saved, the clips can only come back through a fresh load.
        c.recreate();
        // c.get() now returns the new instance, so the list must be looked up again instead of
        // reusing the old view.
        RecyclerView list = c.get().findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        assertEquals(View.VISIBLE, c.get().findViewById(R.id.rootContent).getVisibility());
    }

    /** Scrolled to the end, the list asks for the next page from where the first ended and appends it. */
    @Test
    public void nextPageLoadsOnScroll() {
        // The ring-side section returns a full first page of 20, which is what makes another page
        // worth requesting.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SectionAllActivity.class)
                .putExtra("id", "2").putExtra("name", "Latest clips").putExtra("channel_slug", "ring-side");
        SectionAllActivity a = Robolectric.buildActivity(SectionAllActivity.class, intent).setup().get();
        RecyclerView list = a.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 20 && list.getChildCount() > 0);
        // An oversized scroll reaches the end of the list and triggers the load of the next page.
        list.scrollBy(0, 100000);
        // A count of 21 means the second page added exactly one item after the first 20.
        waitUntil(() -> list.getAdapter().getItemCount() == 21);
        // The second request starts at 20, the number of items already shown, and keeps the page
        // size at 20.
        assertEquals("start=20&total=20", StubServer.requests("/api/v4/channels/ring-side/sections/2").get(1).query);
        list.scrollToPosition(20);
        // The row at position 20 only gets a view holder once it has been scrolled into view and
        // laid out.
        waitUntil(() -> list.findViewHolderForAdapterPosition(20) != null);
        assertEquals("Ring Side: Archive 17", ((TextView) list.findViewHolderForAdapterPosition(20).itemView.findViewById(R.id.tvTitle)).getText().toString());
    }
}
