/*
 * Checks the subscribed-channels screen against the stub server. Signed in, it lists the member's
 * one channel, titles the action bar, sends a bearer token, and opens ChannelDetailActivity with
 * the channel slug on a logo tap. When the member has unsubscribed from that channel through a
 * direct post, the screen shows the no_server message and hides its content.
 */
package me.seeme.app.android.subscribe;

import static me.seeme.app.android.screenstest.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import me.seeme.app.android.FeedsTestBase;
import me.seeme.app.android.R;
import me.seeme.app.android.channel.ChannelDetailActivity;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SubscribedChannelsActivityTest extends FeedsTestBase {

    /** Signed in (as SettingActivity requires): the member's channels from the server; a tap opens one. */
    @Test
    public void listsTheMembersChannels() throws Exception {
        signIn();
        SubscribedChannelsActivity a = Robolectric.buildActivity(SubscribedChannelsActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // Waiting for one laid-out child, rather than for an adapter count, ensures that
        // getChildAt(0) below has a view.
        waitUntil(() -> list.getChildCount() == 1);
        assertEquals(Arrays.asList("Music Box"), texts(list));
        assertEquals(a.getString(R.string.subscribed), a.getSupportActionBar().getTitle());
        assertTrue(StubServer.requests("/api/v4/subscribed/channels").get(0).header("Authorization").startsWith("Bearer pt-"));

        // The tap goes to the channel logo, and the intent it starts must carry the slug, not the
        // title.
        list.getChildAt(0).findViewById(R.id.imvLogo).performClick();
        Intent channel = started();
        assertEquals(ChannelDetailActivity.class.getName(), channel.getComponent().getClassName());
        assertEquals("music-box", channel.getStringExtra("channelSlug"));
    }

    /** A member who follows no channel: the list is empty and the screen says so. */
    @Test
    public void noChannelsShowsTheMessage() throws Exception {
        // The post uses the value signIn returns to unsubscribe from music-box, the one channel
        // the first test lists, so the member follows none.
        post("/api/v4/channels/music-box/unsubscribe", "", signIn());
        SubscribedChannelsActivity a = Robolectric.buildActivity(SubscribedChannelsActivity.class).setup().get();
        TextView message = a.findViewById(R.id.tvConnect);
        // An empty list is reported with the same no_server text as a failed load, and the content
        // view goes GONE.
        waitUntil(() -> a.getString(R.string.no_server).equals(message.getText().toString()));
        assertEquals(android.view.View.GONE, a.findViewById(R.id.rootContent).getVisibility());
    }
}
