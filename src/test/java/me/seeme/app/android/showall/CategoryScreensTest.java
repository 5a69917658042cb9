/*
 * Robolectric tests of the category page, a category's channel grid and a subcategory's paged clip
 * list. Each test starts one activity from an intent carrying the category slug. It then waits
 * until the adapter reaches an item count that shows the server's answer was bound. Rows are read
 * through row(), which scrolls so the holder exists. The tests check the requests each screen sent
 * and the intents its taps start, taken one per tap through next().
 */
package me.seeme.app.android.showall;

import static me.seeme.app.android.screenstest.Screens.await;
import static me.seeme.app.android.screenstest.Screens.received;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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
public class CategoryScreensTest {

    Application app;

    @Before
    public void setUp() {
        // The server is reset before each test, so the request lists checked below hold only this
        // test's calls.
        StubServer.start();
        StubServer.reset();
        app = RuntimeEnvironment.getApplication();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The row of the list at adapter position pos, scrolled into view. */
    private static View row(RecyclerView list, int pos) {
        list.scrollToPosition(pos);
        // A position past the end never gets a holder; the wait then gives up after 10 s, and the
        // next line fails on null.
        await(() -> list.findViewHolderForAdapterPosition(pos) != null);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    private Intent next() {
        // Returns the next started activity not yet read, so each tap is followed by one call.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void categoryPageShowsChannelsAndSubcategoriesAndOpensThem() {
        // The category name "News" is later expected inside the section title.
        Intent intent = new Intent(app, CategoryAllActivity.class).putExtra("name", "News").putExtra("slugMenu", "news");
        CategoryAllActivity a = Robolectric.buildActivity(CategoryAllActivity.class, intent).setup().get();
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // header, 2 channels, then per subcategory a header and its clips
        assertTrue(await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 5));
        // recommended_channel formats the category name into the section title.
        assertEquals(a.getString(R.string.recommended_channel, "News"), text(row(list, 0), R.id.tvSectionTitle));
        assertEquals("Daily News", text(row(list, 1), R.id.tvChannel));
        assertEquals("World Desk", text(row(list, 2), R.id.tvChannel));
        assertEquals("Local news", text(row(list, 3), R.id.tvSectionTitle));
        // Only the channel-name prefix of the clip title is fixed.
        assertTrue(text(row(list, 4), R.id.tvTitle).startsWith("Daily News: "));
        // received lists the matching requests, and one entry means the channels were fetched
        // once.
        assertEquals(1, received("/categories/news/channels").size());
        // The category request sends clips_limit=8 as its whole query.
        assertEquals("clips_limit=8", StubServer.requests("/categories/news").get(0).query);

        // Tapping the logo in row 2 opens world-desk, the second channel.
        row(list, 2).findViewById(R.id.imvLogo).performClick();
        Intent channel = next();
        assertEquals(ChannelDetailActivity.class.getName(), channel.getComponent().getClassName());
        assertEquals("world-desk", channel.getStringExtra("channelSlug"));

        row(list, 4).findViewById(R.id.cardView).performClick();
        assertEquals(PlayerActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void categoryOpenedWithoutNameTakesTitleFromServerAndKeepsFirstChannelAndMore() {
        // 7 channels in sport, 6 shown
        Intent intent = new Intent(app, CategoryAllActivity.class).putExtra("slugMenu", "sport");
        // No name extra is given, so the "Sport" title checked below must come from the server's
        // answer.
        CategoryAllActivity a = Robolectric.buildActivity(CategoryAllActivity.class, intent).setup().get();
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // More than 9 items means there are rows past the header and six channels, so the page has
        // finished binding.
        assertTrue(await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 9));
        assertEquals("Sport", a.getSupportActionBar().getTitle().toString());
        assertEquals(a.getString(R.string.recommended_channel, "Sport"), text(row(list, 0), R.id.tvSectionTitle));
        assertEquals("Goal Zone", text(row(list, 1), R.id.tvChannel));
        // The "more" link on the header is shown, because sport has more channels than the page
        // lists.
        View more = row(list, 0).findViewById(R.id.tvMore);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        Intent channels = next();
        assertEquals(CategoryChannelsActivity.class.getName(), channels.getComponent().getClassName());
        // The channel grid gets only the slug from the link.
        assertEquals("sport", channels.getStringExtra("slugMenu"));
    }

    @Test
    public void categoryChannelsGridOpensAChannel() throws Exception {
        // Signs in first, so the channels request carries the token checked below.
        me.seeme.app.android.screenstest.Screens.signIn(app);
        Intent intent = new Intent(app, CategoryChannelsActivity.class).putExtra("name", "News").putExtra("slugMenu", "news");
        CategoryChannelsActivity a = Robolectric.buildActivity(CategoryChannelsActivity.class, intent).setup().get();
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // News has two channels, and both rows must be laid out.
        assertTrue(await(() -> list.getChildCount() == 2));
        assertEquals("News", String.valueOf(a.getSupportActionBar().getTitle()));
        assertEquals("Daily News", text(list.getChildAt(0), R.id.tvChannel));
        assertTrue(StubServer.requests("/categories/news/channels").get(0).header("Authorization").startsWith("Bearer pt-"));
        list.getChildAt(0).findViewById(R.id.imvLogo).performClick();
        Intent channel = next();
        assertEquals(ChannelDetailActivity.class.getName(), channel.getComponent().getClassName());
        assertEquals("daily-news", channel.getStringExtra("channelSlug"));
    }

    @Test
    public void showAllListsTheSubcategoryClipsWithTitleFromServer() {
        Intent intent = new Intent(app, ShowAllActivity.class).putExtra("slugMenu", "news").putExtra("slugSubmenu", "world");
        ShowAllActivity a = Robolectric.buildActivity(ShowAllActivity.class, intent).setup().get();
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // The action bar title comes from the server's answer, so the wait covers both the four
        // clips and the title.
        assertTrue(await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4
                && "World news".equals(String.valueOf(a.getSupportActionBar().getTitle()))));
        assertEquals("World Desk: Summit opens", text(row(list, 0), R.id.tvTitle));
        // The first page asks for 20 clips from offset 0.
        assertEquals("start=0&total=20", StubServer.requests("/categories/news/world/clips").get(0).query);

        // The fourth clip, at position 3, must open the player with c08.
        row(list, 3).findViewById(R.id.cardView).performClick();
        Intent play = next();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("c08", play.getStringExtra("clip_hash_id"));
    }

    @Test
    public void showAllLoadsTheNextPageOnScroll() {
        Intent intent = new Intent(app, ShowAllActivity.class).putExtra("slugMenu", "sport").putExtra("slugSubmenu", "boxing");
        ShowAllActivity a = Robolectric.buildActivity(ShowAllActivity.class, intent).setup().get();
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // A full first page of 20 is bound, with rows laid out so the list can scroll.
        assertTrue(await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 20 && list.getChildCount() > 0));
        // Scrolling far past the end brings the last row into view, which loads the next page.
        list.scrollBy(0, 100000);
        // The second page adds one clip, so the count goes from 20 to 21.
        assertTrue(await(() -> list.getAdapter().getItemCount() == 21));
        // The second request continues at start=20 with the same page size of 20.
        assertEquals("start=20&total=20", StubServer.requests("/categories/sport/boxing/clips").get(1).query);
        // Position 20 is the first row of the second page.
        assertEquals("Ring Side: Archive 17", text(row(list, 20), R.id.tvTitle));
    }
}
