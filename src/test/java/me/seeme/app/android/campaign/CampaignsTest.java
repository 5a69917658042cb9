/*
 * Checks the campaign screens against StubServer: the list, the detail page opened by id or by
 * slug, joining, the winner's phone-number form, a refused join, and a page with neither id nor
 * slug. setUp starts the server, calls reset and signs in before each test. The assertions count
 * recorded requests as though only the current test made them, and expect a bearer token on the
 * join call. Screens.await polls a condition until it holds, and received and StubServer.requests
 * return what the server saw for a path.
 */
package me.seeme.app.android.campaign;

import static me.seeme.app.android.screenstest.Screens.await;
import static me.seeme.app.android.screenstest.Screens.received;
import static me.seeme.app.android.screenstest.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import me.seeme.app.android.R;
import me.seeme.app.android.screenstest.Screens;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CampaignsTest {

    Application app;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        StubServer.reset();
        app = RuntimeEnvironment.getApplication();
        Screens.signIn(app);
    }

    /**
     * Picks the putExtra overload by runtime type: an Integer goes in as an int extra
     * (campaign_id), and any other value is cast to String (slug). A value of another type throws
     * ClassCastException.
     */
    private DetailCampaignsActivity openDetail(String key, Object value) {
        Intent intent = new Intent(app, DetailCampaignsActivity.class);
        if (value instanceof Integer) intent.putExtra(key, (Integer) value); else intent.putExtra(key, (String) value);
        return Robolectric.buildActivity(DetailCampaignsActivity.class, intent).setup().get();
    }

    @Test
    public void listShowsRunningAndEndedCampaignsAndOpensOneById() {
        AllCampaignsActivity a = Robolectric.buildActivity(AllCampaignsActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // Five children: two section headings and three campaign cards, matching the five texts
        // checked below.
        assertTrue(await(() -> list.getAdapter() != null && list.getChildCount() == 5));
        List<String> shown = texts(a.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList(
                "กิจกรรมตอนนี้", "New Year quiz", "Watch and win", "กิจกรรมที่ผ่านมา", "Summer fest")));
        // The text right after the campaign title must be the Thai label, a two-digit day, a month
        // and 2099, such as "31 Dec 2099". Java's \w without UNICODE_CHARACTER_CLASS matches only
        // [A-Za-z0-9_], so the month must be written in those characters.
        assertTrue(shown.toString(), shown.get(shown.indexOf("New Year quiz") + 1).matches("หมดเขต \\d\\d \\w+ 2099"));
        // Exactly one request each to the banner and list endpoints: opening the list must not
        // fetch either twice.
        assertEquals(1, received("/campaigns/banner").size());
        assertEquals(1, received("/api/v4/campaigns").size());

        list.getChildAt(2).performClick(); // the card, whose id is now the campaign id
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(DetailCampaignsActivity.class.getName(), started.getComponent().getClassName());
        // With a default of 0, a missing extra fails the comparison instead of throwing.
        assertEquals(2, started.getIntExtra("campaign_id", 0));
    }

    @Test
    public void runningCampaignShowsContentAndJoins() {
        DetailCampaignsActivity a = openDetail("campaign_id", 1);
        Button join = a.joinButton;
        assertTrue(await(() -> join.getVisibility() == View.VISIBLE));
        assertEquals("New Year quiz", ((TextView) a.findViewById(R.id.tvCampaignTitle)).getText().toString());
        // The page content reaches the WebView through loadDataWithBaseURL, so the check reads the
        // HTML the shadow recorded rather than a URL.
        assertTrue(shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data.contains("Answer three questions"));
        assertEquals(a.getString(R.string.campaign_join), join.getText().toString());

        join.performClick();
        assertTrue(await(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        // The expected message is the campaign_join_success format filled with the campaign title.
        assertEquals(a.getString(R.string.campaign_join_success, "New Year quiz"),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // get(0) throws if no join request was recorded.
        StubServer.Request sent = StubServer.requests("/campaigns/1/join").get(0);
        assertEquals("POST", sent.method);
        assertTrue(sent.header("Authorization").startsWith("Bearer pt-"));
    }

    @Test
    public void endedCampaignOpenedBySlugAsksWinnerOfItsId() {
        // Opened by slug, the page first asks /campaigns/show/summer-fest, and the winner request
        // must then use the id 3 from that answer.
        DetailCampaignsActivity a = openDetail("slug", "summer-fest");
        assertTrue(await(() -> a.joinButton.getVisibility() == View.VISIBLE));
        assertEquals(a.getString(R.string.campaign_sorry_no_win), a.joinButton.getText().toString());
        assertEquals(1, received("/campaigns/show/summer-fest").size());
        assertEquals(1, received("/api/v4/campaigns/3/winner").size());
        // This path would be the winner URL built with an empty id. It must never be requested, so
        // the winner call waits until the id is known.
        assertEquals(0, received("//winner").size());
    }

    @Test
    public void winnerSendsPhoneNumberFromTheForm() {
        DetailCampaignsActivity first = openDetail("campaign_id", 2);
        assertTrue(await(() -> first.joinButton.getVisibility() == View.VISIBLE));
        first.joinButton.performClick();
        // Joining first makes the next visit find this user joined. The wait covers both the
        // request and the result dialog.
        assertTrue(await(() -> received("/campaigns/2/join").size() == 1 && ShadowAlertDialog.getLatestAlertDialog() != null));

        // Joined: a new visit asks the winner endpoint, which names this user.
        DetailCampaignsActivity a = openDetail("campaign_id", 2);
        // The test waits until the page has set the join button's view id to 2 before reading its
        // label.
        assertTrue(await(() -> a.joinButton.getId() == 2));
        assertEquals(a.getString(R.string.campaign_contact), a.joinButton.getText().toString());
        a.joinButton.performClick();
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) form.findViewById(R.id.edtTel)).setText("0812345678");
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The form gives way to a result dialog. Waiting for the latest dialog to differ from the
        // form avoids reading the form again.
        assertTrue(await(() -> ShadowAlertDialog.getLatestAlertDialog() != form));
        AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.campaign_confirm_success), ((TextView) result.findViewById(R.id.tvDetail)).getText().toString());
        assertEquals("0812345678", StubServer.requests("/campaigns/2/confirm").get(0).params().get("telno"));
    }

    @Test
    public void refusedJoinShowsTheServerMessage() {
        // Two pages for the same campaign: b joins first and succeeds, then a joins and the server
        // refuses. The refusal message is shown as sent.
        DetailCampaignsActivity a = openDetail("campaign_id", 1);
        DetailCampaignsActivity b = openDetail("campaign_id", 1);
        assertTrue(await(() -> a.joinButton.isShown() && b.joinButton.isShown()));
        b.joinButton.performClick();
        assertTrue(await(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        a.joinButton.performClick();
        assertTrue(await(() -> StubServer.requests("/campaigns/1/join").size() == 2));
        // String.valueOf turns a null message into "null", so the probe keeps polling instead of
        // throwing while the dialog is not yet there.
        assertTrue(await(() -> "You have already joined".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()))));
    }

    @Test
    public void noIdAndNoSlugShowsNoContentWithoutRequest() {
        // With no extras at all, the no_content text is already set when setup returns.
        DetailCampaignsActivity a = Robolectric.buildActivity(DetailCampaignsActivity.class).setup().get();
        assertEquals(a.getString(R.string.no_content), ((TextView) a.findViewById(R.id.tvConnect)).getText().toString());
        // Requests under /campaigns and /joined are summed, so both must be zero.
        assertEquals(0, received("/campaigns").size() + StubServer.requests("/joined").size());
    }
}
