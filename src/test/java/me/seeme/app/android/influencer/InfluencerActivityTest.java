/*
 * A Robolectric test of InfluencerActivity opened with a slug and a title extra. It waits until
 * the profile response has filled the clips list and the channel list, then checks the header
 * texts and the query the activity sent. It also checks the intents that a clip card and a channel
 * logo start. StubServer is started and reset first, so requests() holds only this test's calls.
 */
package me.seeme.app.android.influencer;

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
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class InfluencerActivityTest {

    @Test
    public void profileShowsInfluencerChannelsAndClips() {
        StubServer.start();
        StubServer.reset();
        Application app = RuntimeEnvironment.getApplication();
        // The slug sets the profile path that is checked at the end of the test,
        // /influencers/nina-sings.
        Intent intent = new Intent(app, InfluencerActivity.class).putExtra("slug", "nina-sings").putExtra("title", "Nina Sings");
        InfluencerActivity a = Robolectric.buildActivity(InfluencerActivity.class, intent).setup().get();
        RecyclerView clips = a.findViewById(R.id.recyclerViewClips);
        RecyclerView channels = a.findViewById(R.id.recyclerViewChannel);
        // The test needs five clip rows and one channel row bound before it reads any children.
        // The boolean from await is asserted.
        assertTrue(await(() -> clips.getChildCount() == 5 && channels.getChildCount() == 1));
        assertEquals("Nina Sings", ((TextView) a.findViewById(R.id.tvInfluencer)).getText().toString());
        assertEquals("Singer and songwriter", ((TextView) a.findViewById(R.id.tvDescription)).getText().toString());
        // The expected text is built from the influencer_clips resource with 5, so the check
        // follows the resource's wording and not a literal.
        assertEquals(a.getString(R.string.influencer_clips, 5), ((TextView) a.findViewById(R.id.tvNumClips)).getText().toString());
        assertEquals("Music Box: Live session", ((TextView) clips.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());
        // The single profile request must ask for clips with clips_start=0 and clips_total=20.
        assertEquals("clips=true&clips_start=0&clips_total=20", StubServer.requests("/influencers/nina-sings").get(0).query);

        // Child 4 is the fifth and last clip row, and clicking it must open the player with c02.
        clips.getChildAt(4).findViewById(R.id.cardView).performClick();
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("c02", play.getStringExtra("clip_hash_id"));

        // getNextStartedActivity hands out started intents in order. This call therefore reads the
        // channel intent, since the player intent was already taken above.
        channels.getChildAt(0).findViewById(R.id.imvLogo).performClick();
        Intent channel = shadowOf(app).getNextStartedActivity();
        assertEquals(ChannelDetailActivity.class.getName(), channel.getComponent().getClassName());
        assertEquals("music-box", channel.getStringExtra("channelSlug"));
    }
}
