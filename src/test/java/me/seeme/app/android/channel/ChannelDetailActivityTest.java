/*
 * Exercises ChannelDetailActivity through the extras ChannelLogoAdapter passes: start returns the
 * controller and open returns the activity. Each test waits with waitUntil from FeedsTestBase for
 * views filled from StubServer, then reads the next launched Intent through started(). The page
 * loads the channel detail and then its sections, a first batch at once and more on scroll.
 * sectionTask and sectionIndex expose that loading: sectionDone tells when a section task has
 * finished. Other tests cover the no-network state and Retry, subscribing signed in and out, the
 * section "more" link, a new intent for another channel, and failed section loads.
 */
package me.seeme.app.android.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import me.seeme.app.android.FeedsTestBase;
import me.seeme.app.android.R;
import me.seeme.app.android.channel.pojo.ChannelClip;
import me.seeme.app.android.network.ApiClient;
import me.seeme.app.android.network.SubscriptionHelper;
import me.seeme.app.android.player.PlayerActivity;
import me.seeme.app.android.publisher.PublisherDetailActivity;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ChannelDetailActivityTest extends FeedsTestBase {

    /** As ChannelLogoAdapter opens it. */
    private static ActivityController<ChannelDetailActivity> start(String slug, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChannelDetailActivity.class)
                .putExtra("channelSlug", slug).putExtra("channelTitle", title);
        // setup drives create, start, resume and visible, so the returned activity has already
        // begun loading.
        return Robolectric.buildActivity(ChannelDetailActivity.class, intent).setup();
    }

    private static ChannelDetailActivity open(String slug, String title) {
        return start(slug, title).get();
    }

    private static boolean sectionDone(ChannelDetailActivity a) {
        // The cast through Object lets sectionTask be read as an AsyncTask whatever its declared
        // type. Status becomes FINISHED only after onPostExecute has run. A null task throws
        // NullPointerException.
        return ((AsyncTask<?, ?, ?>) (Object) a.sectionTask).getStatus() == AsyncTask.Status.FINISHED;
    }

    private static String text(ChannelDetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Header, publisher, the sections with their clip and playlist cards; taps open player and publisher. */
    @Test
    public void channelPageShowsDetailAndSections() {
        ChannelDetailActivity a = open("music-box", "Music Box");
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // Nine rows: Featured header plus one clip, Latest clips header plus four clips, Playlists
        // header plus one playlist.
        waitUntil(() -> list.getAdapter().getItemCount() == 9 && list.getChildCount() == 9);
        assertEquals("Music Box", text(a, R.id.tvChannelTitle));
        assertEquals("Music Box channel: new clips every day", text(a, R.id.tvChannelDescription));
        assertEquals("SeeMe Studio", text(a, R.id.tvPublisherTitle));
        assertEquals("301 subscribers", text(a, R.id.tvSubscribers));
        assertEquals("Music Box", a.getSupportActionBar().getTitle());
        List<String> rows = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Clip and playlist cards carry tvTitle, while section headers carry tvSectionTitle,
            // so each row contributes exactly one of the two.
            View title = list.getChildAt(i).findViewById(R.id.tvTitle);
            rows.add(((TextView) (title != null ? title : list.getChildAt(i).findViewById(R.id.tvSectionTitle))).getText().toString());
        }
        assertEquals(Arrays.asList("Featured", "Music Box: Live session", "Latest clips", "Music Box: Live session",
                "Music Box: Top ten countdown", "Music Box: Acoustic hour", "Music Box: New single", "Playlists", "Best of Music Box"), rows);
        // The page must request the sections endpoint only once.
        assertEquals(1, StubServer.requests("/api/v4/channels/music-box/sections").size());

        // Row 1 is the Featured clip.
        list.getChildAt(1).findViewById(R.id.cardView).performClick();
        Intent clip = started();
        assertEquals(PlayerActivity.class.getName(), clip.getComponent().getClassName());
        assertEquals("c09", clip.getStringExtra("clip_hash_id"));
        // The thumbnail extra is the clip's small image under the server's base URL.
        assertEquals(StubServer.baseUrl() + "/img/clip-c09-small.png", clip.getStringExtra("clip_thumbnail"));
        // Row 8 is the playlist card; only a non-empty pl_hash is required.
        list.getChildAt(8).findViewById(R.id.cardView).performClick();
        assertTrue(started().getStringExtra("pl_hash").length() > 0);
        a.findViewById(R.id.viewPublisher).performClick();
        Intent publisher = started();
        assertEquals(PublisherDetailActivity.class.getName(), publisher.getComponent().getClassName());
        assertEquals("seeme-studio", publisher.getStringExtra("publisherSlug"));
    }

    /** Without a network the page says so; Retry loads it once the network is back. */
    @Test
    public void retryAfterNoNetwork() {
        // The network is taken down by clearing the shadow's active NetworkInfo. The original is
        // kept and put back before Retry.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        ChannelDetailActivity a = open("music-box", "Music Box");
        // Read right after setup, so the no-network message must be set synchronously.
        assertEquals(a.getString(R.string.no_connect), text(a, R.id.tvConnect));
        shadowOf(cm).setActiveNetworkInfo(network);
        a.findViewById(R.id.btnRetry).performClick();
        waitUntil(() -> "Music Box".equals(text(a, R.id.tvChannelTitle)));
        assertEquals(View.GONE, a.findViewById(R.id.viewNoServer).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.nestedScrollView).getVisibility());
    }

    /** Signed in: subscribing moves the count and the server's subscribed list; unsubscribing undoes both. */
    @Test
    public void subscribeAndUnsubscribe() throws Exception {
        // The POST checked below must carry the bearer token this sign-in yields.
        signIn();
        ChannelDetailActivity a = open("daily-news", "Daily News");
        ToggleButton toggle = a.findViewById(R.id.toggleSubscribe);
        waitUntil(() -> toggle.getVisibility() == View.VISIBLE);
        assertFalse(toggle.isChecked());
        assertEquals("150 subscribers", text(a, R.id.tvSubscribers));

        toggle.performClick();
        // The count moves at once on the tap, from 150 to 151, before the server answers.
        assertEquals("151 subscribers", text(a, R.id.tvSubscribers));
        // SubscriptionHelper.subscribedChannels is a static field. Waiting for it to be set lets
        // isSubscribed be checked against a loaded list.
        waitUntil(() -> SubscriptionHelper.subscribedChannels != null);
        StubServer.Request post = StubServer.requests("/daily-news/subscribe").get(0);
        assertEquals("POST", post.method);
        assertTrue(post.header("Authorization").startsWith("Bearer pt-"));
        assertTrue(SubscriptionHelper.isSubscribed(a, "daily-news"));
        assertTrue(toggle.isChecked());

        toggle.performClick();
        assertEquals("150 subscribers", text(a, R.id.tvSubscribers));
        // The count drops back at once, but the subscribed state only changes after the
        // unsubscribe round trip, hence the wait.
        waitUntil(() -> !SubscriptionHelper.isSubscribed(a, "daily-news"));
        assertEquals(1, StubServer.requests("/daily-news/unsubscribe").size());
        assertFalse(toggle.isChecked());
    }

    /** Signed out: the toggle asks to sign in, reverts, and nothing is sent. */
    @Test
    public void subscribeSignedOutAsksToSignIn() {
        ChannelDetailActivity a = open("daily-news", "Daily News");
        ToggleButton toggle = a.findViewById(R.id.toggleSubscribe);
        waitUntil(() -> toggle.getVisibility() == View.VISIBLE);
        toggle.performClick();
        // Signed out, the toast appears synchronously and the toggle is unchecked again.
        assertEquals(a.getString(R.string.no_sign_in_subscribe_channel), ShadowToast.getTextOfLatestToast());
        assertFalse(toggle.isChecked());
        assertEquals("150 subscribers", text(a, R.id.tvSubscribers));
        assertTrue(StubServer.requests("/daily-news/subscribe").isEmpty());
    }

    /** A section header with more items links to its section page with the extras SectionAllActivity reads. */
    @Test
    public void moreOpensTheSectionPage() {
        ChannelDetailActivity a = open("daily-news", "Daily News");
        // A single row is built directly instead of loading it from the server. Its number 2 comes
        // back as the "id" extra.
        java.util.ArrayList<ChannelClip> rows = new java.util.ArrayList<>(Arrays.asList(new ChannelClip("Latest clips", true, 2)));
        ChannelContentAdapter adapter = new ChannelContentAdapter(a, rows, "daily-news", "Daily News");
        // The holder is created and bound by hand under a plain FrameLayout, not inside a
        // RecyclerView, so only the adapter's binding and click wiring are exercised.
        RecyclerView.ViewHolder header = adapter.onCreateViewHolder(new android.widget.FrameLayout(a), adapter.getItemViewType(0));
        adapter.onBindViewHolder(header, 0);
        View more = header.itemView.findViewById(R.id.tvMore);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        Intent page = started();
        assertEquals(SectionAllActivity.class.getName(), page.getComponent().getClassName());
        // All four extras are Strings, so the numeric section id is sent as "2".
        assertEquals(Arrays.asList("2", "Latest clips", "daily-news", "Daily News"), Arrays.asList(page.getStringExtra("id"),
                page.getStringExtra("name"), page.getStringExtra("channel_slug"), page.getStringExtra("channel_name")));
    }

    /** Three sections load at once; the next one comes, once, when the page is scrolled to its end, also after a clip was watched. */
    @Test
    public void nextSectionLoadsOnScroll() {
        // The controller is kept so that the activity can be paused and resumed.
        ActivityController<ChannelDetailActivity> controller = start("ring-side", "Ring Side");
        ChannelDetailActivity a = controller.get();
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // Twelve rows come from the first three ring-side sections.
        waitUntil(() -> list.getChildCount() == 12);
        // Pausing and resuming must fetch the channel detail again (two requests in all) without
        // starting the section loading over.
        controller.pause().resume();
        waitUntil(() -> StubServer.requests("/api/v4/channels/ring-side").size() == 2);
        android.support.v4.widget.NestedScrollView page = a.findViewById(R.id.nestedScrollView);
        // Scrolling far past the end clamps at the bottom. Stepping back one pixel and down again
        // reaches the end a second time, yet only one sections request may follow.
        page.scrollTo(0, 100000);
        page.scrollTo(0, page.getScrollY() - 1);
        page.scrollTo(0, 100000);
        // Fourteen rows are the first twelve plus the new "Camp" header and its one clip.
        waitUntil(() -> list.getChildCount() == 14 && sectionDone(a));
        assertEquals(14, list.getAdapter().getItemCount());
        assertEquals("Camp", ((TextView) list.getChildAt(12).findViewById(R.id.tvSectionTitle)).getText().toString());
        assertEquals("Ring Side: Training camp", ((TextView) list.getChildAt(13).findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(1, StubServer.requests("/api/v4/channels/ring-side/sections").size());
    }

    /** Opened again for another channel, the page holds that channel's sections alone, and its links name it. */
    @Test
    public void aNewIntentShowsTheOtherChannel() {
        ActivityController<ChannelDetailActivity> controller = start("music-box", "Music Box");
        RecyclerView list = controller.get().findViewById(R.id.recyclerView);
        waitUntil(() -> list.getChildCount() == 9);
        // newIntent hands a new Intent to the same activity instance. The copy keeps the old
        // extras and replaces the slug and title.
        controller.newIntent(new Intent(controller.getIntent()).putExtra("channelSlug", "ring-side").putExtra("channelTitle", "Ring Side"));
        ChannelDetailActivity a = controller.get();
        // The same RecyclerView is reused. After this wait the count must be exactly 12, so
        // music-box rows left behind would push it above 12.
        waitUntil(() -> list.getAdapter().getItemCount() >= 12 && a.sectionIndex == 3 && sectionDone(a));
        assertEquals(12, list.getAdapter().getItemCount());
        assertEquals("Ring Side", text(a, R.id.tvChannelTitle));
        // Row 2 is a section header. Its "more" link must carry the new channel's slug, not the
        // first one's.
        list.getChildAt(2).findViewById(R.id.tvMore).performClick();
        assertEquals("ring-side", started().getStringExtra("channel_slug"));
    }

    /** Sections that fail to load show the message and Retry, not a lasting spinner. */
    @Test
    public void sectionsThatFailToLoadShowTheMessage() {
        ChannelDetailActivity a = open("music-box", "Music Box");
        RecyclerView list = a.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getChildCount() == 9);
        // The client is replaced after the first load. Only URLs ending in /sections are
        // redirected to /api/v4/none, which must fail; every other request goes through unchanged.
        a.apiClient = new ApiClient(a) {
            @Override
            public void getJson(String url, String tag, JsonCallback callback) {
                super.getJson(url.endsWith("/sections") ? StubServer.baseUrl() + "/api/v4/none" : url, tag, callback);
            }
        };
        a.findViewById(R.id.btnRetry).performClick();
        waitUntil(() -> a.findViewById(R.id.viewNoServer).getVisibility() == View.VISIBLE);
        // After the failure, the spinner is hidden rather than left running.
        assertEquals(View.GONE, a.findViewById(R.id.progress).getVisibility());
    }
}
