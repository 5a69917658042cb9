/*
 * Robolectric tests of the publisher screen for "seeme-studio", which lists three channels. open()
 * starts the screen and waits for the three rows. The tests then check the header and rows,
 * opening a channel, and the per-row subscribe toggle. The toggle tests sign in first, so requests
 * carry the personal token that Screens.signIn stores. They read the server's own JSON to see what
 * the toggle changed on the server.
 */
package me.seeme.app.android.publisher;

import static me.seeme.app.android.screenstest.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import me.seeme.app.android.R;
import me.seeme.app.android.channel.ChannelDetailActivity;
import me.seeme.app.android.screenstest.Screens;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PublisherDetailActivityTest {

    Application app;

    @Before
    public void setUp() {
        StubServer.start();
        StubServer.reset();
        app = RuntimeEnvironment.getApplication();
    }

    private PublisherDetailActivity open() {
        Intent intent = new Intent(app, PublisherDetailActivity.class).putExtra("publisherSlug", "seeme-studio");
        PublisherDetailActivity a = Robolectric.buildActivity(PublisherDetailActivity.class, intent).setup().get();
        RecyclerView list = a.findViewById(R.id.recyclerView);
        assertTrue(await(() -> list.getChildCount() == 3));
        return a;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void publisherShowsItsChannelsAndOpensOne() {
        PublisherDetailActivity a = open();
        // The header views are looked up through the decor view because text() takes any View, the
        // same helper the rows use.
        View root = a.getWindow().getDecorView();
        assertEquals("SeeMe Studio", text(root, R.id.tvPublisherTitle));
        assertEquals("Shows made by the SeeMe team", text(root, R.id.tvPublisherDescription));
        RecyclerView list = a.findViewById(R.id.recyclerView);
        assertEquals("Music Box", text(list.getChildAt(0), R.id.tvChannel));
        assertEquals(1, StubServer.requests("/api/v4/publishers/seeme-studio").size());

        // Tapping row 1 opens drama-club, the second channel, and finishes this screen.
        list.getChildAt(1).findViewById(R.id.rootView).performClick();
        Intent channel = shadowOf(app).getNextStartedActivity();
        assertEquals(ChannelDetailActivity.class.getName(), channel.getComponent().getClassName());
        assertEquals("drama-club", channel.getStringExtra("channelSlug"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void subscribeToggleChangesTheServerAndTheCount() throws Exception {
        // Must run before open(), so the screen's requests are made with the stored token.
        Screens.signIn(app);
        PublisherDetailActivity a = open();
        View row = ((RecyclerView) a.findViewById(R.id.recyclerView)).getChildAt(1);
        // Kept only to compare with the text after the toggle; the exact subscriber text is not
        // asserted.
        String before = text(row, R.id.tvSubscribed);
        ((ToggleButton) row.findViewById(R.id.toggleSubscribe)).performClick();
        // The subscribe call goes out asynchronously, so the test waits for the server to record
        // it before it reads the row again.
        assertTrue(await(() -> StubServer.requests("/channels/drama-club/subscribe").size() == 1));
        assertTrue(!before.equals(text(row, R.id.tvSubscribed)));
        assertTrue(((ToggleButton) row.findViewById(R.id.toggleSubscribe)).isChecked());
        // The personal token from signIn must be sent as a bearer token.
        assertTrue(StubServer.requests("/channels/drama-club/subscribe").get(0).header("Authorization").startsWith("Bearer pt-"));
        // The drama-club entry as the server reports it after the subscribe.
        org.json.JSONObject drama = Screens.get("/api/v4/publishers/seeme-studio").getJSONObject("data").getJSONArray("channels").getJSONObject(1);
        StubServer.reset();
        org.json.JSONObject initial = Screens.get("/api/v4/publishers/seeme-studio").getJSONObject("data").getJSONArray("channels").getJSONObject(1);
        // The count read after the reset is taken as the initial one. A count of N there must
        // therefore be N + 1 after the single subscribe.
        assertEquals(initial.getInt("subscribed") + 1, drama.getInt("subscribed"));
    }

    @Test
    public void aRowReboundToAnotherChannelChangesNoSubscription() throws Exception {
        Screens.signIn(app);
        RecyclerView list = open().findViewById(R.id.recyclerView);
        ((ToggleButton) list.getChildAt(1).findViewById(R.id.toggleSubscribe)).performClick();
        // Once the subscribe is recorded, the same holder is rebound to another position, as
        // recycling would do. Any toggle change made during binding must not send a request for
        // the channel the row showed before.
        assertTrue(await(() -> StubServer.requests("/channels/drama-club/subscribe").size() == 1));
        // Scrolled away, the drama-club row is bound to the first channel, which is not subscribed.
        list.getAdapter().onBindViewHolder(list.findViewHolderForAdapterPosition(1), 0);
        // Runs main-looper work posted in the next second, delayed callbacks included, before the
        // counts are checked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(1, StubServer.requests("/channels/drama-club/subscribe").size());
        assertTrue(StubServer.requests("/channels/drama-club/unsubscribe").isEmpty());
    }
}
