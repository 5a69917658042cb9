/*
 * Robolectric tests of the reward list and reward detail screens. The first test signs in through
 * the SDK test support and stores a user with 1,500 points. It then opens the list, checks the
 * profile header and reward cards, taps a card and builds the detail screen from the intent that
 * tap started. The second test stores a user without SDK sign-in and expects the server-error
 * message with no rewards request.
 */
package me.seeme.app.android.reward;

import static me.seeme.app.android.screenstest.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.brarevan.sdk.android.SdkTestSupport;
import me.seeme.app.android.R;
import me.seeme.app.android.controller.AppPreferences;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RewardScreensTest {

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void rewardsListShowsProfileAndRewardsAndDetailTellsPointsNeeded() throws Exception {
        Context c = SdkTestSupport.app();
        SdkTestSupport.signIn(c);
        // The user is stored with provider "brarevan", unlike the "facebook" user of the second
        // test.
        AppPreferences.setUser(c, "u1", "Test User", "test.user@example.com", StubServer.baseUrl() + "/img/user.png", "brarevan");
        // The balance of 1500 must show grouped as "1,500" in tvPoint.
        AppPreferences.setBrarevanPoint(c, 1500);

        RewardAllActivity a = Robolectric.buildActivity(RewardAllActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // All three reward cards must be bound before the texts are read.
        assertTrue(await(() -> list.getChildCount() == 3));
        View root = a.getWindow().getDecorView();
        assertEquals("Test User", text(root, R.id.tvName));
        assertEquals(String.format(a.getString(R.string.your_point), "1,500"), text(root, R.id.tvPoint));
        assertEquals("Concert pass", text(list.getChildAt(2), R.id.tvTitle));
        // The card's detail line is compared word for word, with the cost 2000 grouped as "2,000".
        assertEquals("ใช้ 2,000 คะแนน", text(list.getChildAt(2), R.id.tvDetail));
        // The banners and the rewards are each requested exactly once.
        assertEquals(1, StubServer.requests("/brarevan/reward-banners/seeme-android").size());
        assertEquals(1, StubServer.requests("/brarevan/rewards/seeme-android").size());

        list.getChildAt(2).performClick(); // the card, whose id is now the reward id
        Intent started = shadowOf(a.getApplication()).getNextStartedActivity();
        assertEquals(DetailRewardActivity.class.getName(), started.getComponent().getClassName());

        // The detail screen is built from the exact intent the tap started, so it gets the extras
        // the list put in.
        DetailRewardActivity d = Robolectric.buildActivity(DetailRewardActivity.class, started).setup().get();
        View detail = d.getWindow().getDecorView();
        assertEquals("Concert pass", text(detail, R.id.tvRewardTitle));
        assertEquals(String.format(d.getString(R.string.reward_amount), "2,000"), text(detail, R.id.tvRewardPoint));
        // Points still needed are cost minus balance: 2,000 − 1,500 = 500.
        assertEquals(String.format(d.getString(R.string.reward_need), "500"), text(detail, R.id.tvNeededPoint));
        // The needed-points line is visible because the balance is below the cost.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tvNeededPoint).getVisibility());
        // The reward's description is loaded into the WebView as data with a base URL; only one
        // phrase of it is checked.
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data.contains("Limited seats."));
    }

    @Test
    public void withoutSdkSignInTheListSaysServerError() {
        Context c = SdkTestSupport.app();
        AppPreferences.setUser(c, "u1", "Test User", "test.user@example.com", StubServer.baseUrl() + "/img/user.png", "facebook");
        RewardAllActivity a = Robolectric.buildActivity(RewardAllActivity.class).setup().get();
        TextView message = a.findViewById(R.id.tvConnect);
        // tvConnect carries the message here, and await waits until it becomes visible.
        assertTrue(await(() -> message.isShown()));
        assertEquals(a.getString(R.string.no_server), message.getText().toString());
        // No rewards request may reach the server for this user.
        assertEquals(0, StubServer.requests("/brarevan/rewards/seeme-android").size());
    }
}
