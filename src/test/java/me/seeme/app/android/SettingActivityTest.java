/*
 * Exercises the settings screen's sign-in flows against the stub server. They are Facebook login,
 * a server login that returns no token, the notification switch, sign-in through the brarevan
 * SDK's MonoSignInButton, and combining a Facebook member with that account. Each flow clicks the
 * screen's views and waits on the main looper for views or recorded requests to change. It then
 * checks request parameters, Authorization headers and stored AppPreferences. setUp clears the
 * Facebook token and profile and saves ApiConfig.login. tearDown lets late requests settle before
 * restoring it.
 */
package me.seeme.app.android;

import static me.seeme.app.android.CoreTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brarevan.sdk.android.MonoSignInButton;
import com.brarevan.sdk.android.SdkTestSupport;
import com.brarevan.sdk.android.core.RequestGuard;
import com.brarevan.sdk.android.dialog.SignInDialog;
import com.brarevan.sdk.android.session.SessionManager;
import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import me.seeme.app.android.controller.AppPreferences;
import me.seeme.app.android.network.ApiConfig;
import me.seeme.app.android.webview.WebviewActivity;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Holds the original static ApiConfig.login, because one test overwrites it and tearDown puts
     * it back.
     */
    private String login;

    @Before
    public void setUp() {
        StubServer.start();
        StubServer.reset();
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
        login = ApiConfig.login;
    }

    @After
    public void tearDown() throws Exception {
        // settle waits until the request count stops changing, so answers to this test's calls
        // land here and not in the next test.
        CoreTestSupport.settle();
        ApiConfig.login = login;
    }

    /** The sign-in service's client verified, with no SDK request of an earlier test still marked running. */
    private void monoReady() {
        SdkTestSupport.app();
        // Both flags are shared state of the SDK guard's INSTANCE, which an earlier test may have
        // left set. They are cleared before the client is verified.
        RequestGuard.setPointsInFlight(RequestGuard.INSTANCE, false);
        RequestGuard.setAddPointInFlight(RequestGuard.INSTANCE, false);
        SdkTestSupport.verifyClient(context);
    }

    private static String text(SettingActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void facebookSignInLogsInToTheServerAndShowsTheProfile() throws Exception {
        final SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(context.getString(R.string.sing_in_title), text(setting, R.id.tvTitle));
        assertEquals(View.GONE, setting.findViewById(R.id.tvHistory).getVisibility());

        // The history row starts GONE. Waiting for it to show covers the Facebook login, the
        // server login and the profile load.
        setting.findViewById(R.id.login_button).performClick();
        assertTrue(waitUntil(() -> setting.findViewById(R.id.tvHistory).getVisibility() == View.VISIBLE));

        // The server login receives provider front_fb with the Facebook test token as code. The
        // personal token it returns starts with pt- and must then authorize the profile request.
        StubServer.Request login = StubServer.requests("/api/v4/login").get(0);
        assertEquals("front_fb", login.params().get("provider"));
        assertEquals(FacebookSdk.TEST_USER_TOKEN, login.params().get("code"));
        String token = AppPreferences.getPersonalToken(context);
        assertTrue(token.startsWith("pt-"));
        assertEquals("Bearer " + token, StubServer.requests("/api/v4/profile").get(0).header("Authorization"));
        assertEquals("Test User", text(setting, R.id.tvTitle));
        assertEquals("test.user@example.com", text(setting, R.id.tvDescription));
        assertTrue(AppPreferences.getUserProfile(context).startsWith(StubServer.baseUrl()));
        assertEquals(String.format(context.getString(R.string.sing_in_welcome), "Test User"), ShadowToast.getTextOfLatestToast());
        // Once signed in with Facebook, the brarevan button is hidden. The push-token match that
        // follows is sent with the member's token.
        assertEquals(View.GONE, setting.findViewById(R.id.brarevan_button).getVisibility());
        // The signed-in device sends its push token as the member's.
        assertTrue(waitUntil(() -> !StubServer.requests("/notification/match").isEmpty()));
        assertEquals("Bearer " + token, StubServer.requests("/notification/match").get(0).header("Authorization"));

        // Rewards without a Mono account: the Mono dialog, whose link opens the privilege page.
        setting.findViewById(R.id.tvReward).performClick();
        android.app.Dialog mono = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        mono.findViewById(R.id.tvLink).performClick();
        android.content.Intent web = shadowOf(setting).getNextStartedActivity();
        assertEquals(ApiConfig.seemePrivilege, web.getStringExtra("url"));
        WebviewActivity page = Robolectric.buildActivity(WebviewActivity.class, web).setup().get();
        // The webview activity built from that intent must load exactly ApiConfig's privilege URL.
        assertEquals(ApiConfig.seemePrivilege, shadowOf((android.webkit.WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void aServerLoginWithoutTokenSignsOutOfFacebook() throws Exception {
        ApiConfig.login = ApiConfig.categories; // answers, but with no token
        final SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.login_button).performClick();
        // The failed login must show the fail toast, clear the Facebook token and leave the
        // personal token as an empty string. No profile request may be sent.
        assertTrue(waitUntil(() -> context.getString(R.string.sing_in_fail).equals(ShadowToast.getTextOfLatestToast())));
        assertNull(AccessToken.getCurrentAccessToken());
        assertEquals("", AppPreferences.getPersonalToken(context));
        assertTrue(StubServer.requests("/api/v4/profile").isEmpty());
    }

    @Test
    public void notificationSwitchFollowsTheTopic() throws Exception {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        CheckBox box = setting.findViewById(R.id.chkNotification);
        // Notifications start on. The first click turns them off and drops the topic "all".
        assertTrue(box.isChecked());
        box.performClick();
        assertFalse(AppPreferences.isNotificationOn(context));
        assertFalse(FirebaseMessaging.getSubscribedTopics().contains("all"));
        // Resetting before switching back on means the token request awaited below comes from
        // re-enabling.
        StubServer.reset();
        box.performClick();
        assertTrue(FirebaseMessaging.getSubscribedTopics().contains("all"));
        assertTrue(waitUntil(() -> !StubServer.requests("/notification/token").isEmpty()));
        // The version row reads 2.1.0 through the version format string. The final idle drains
        // posted work before tearDown.
        assertEquals(String.format(context.getString(R.string.version), "2.1.0"), text(setting, R.id.tvAppVersion));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void monoSignInLogsInToTheServerAndShowsThePoints() throws Exception {
        monoReady();
        final SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        MonoSignInButton mono = setting.findViewById(R.id.brarevan_button);
        ((ViewGroup) mono.getChildAt(0)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SignInDialog dialog = (SignInDialog) setting.getFragmentManager().findFragmentByTag("fragment");
        WebView page = dialog.getDialog().findViewById(com.brarevan.sdk.android.R.id.wv_sign_in);
        // No real page loads. The callback URL is taken from the loaded sign-in URL and reported
        // as a page start, which lets the SDK complete the sign-in.
        String callback = SdkTestSupport.callbackOf(shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebViewClient().onPageStarted(page, callback, null);

        // The description changes to the points text only after the server login and the points
        // load.
        assertTrue(waitUntil(() -> text(setting, R.id.tvDescription).startsWith("คะแนนของคุณ")));
        StubServer.Request login = StubServer.requests("/api/v4/login").get(0);
        assertEquals("brarevan", login.params().get("provider"));
        // The server login gets provider brarevan, with the SDK session's token as code.
        assertEquals(new SessionManager(context).getMeta().toFullModel().getToken(), login.params().get("code"));
        assertEquals("bv-1001", AppPreferences.getBrarevanId(context));
        // The server's member is the sign-in service's user.
        assertEquals("Mono User", text(setting, R.id.tvTitle));
        assertEquals("mono.user@example.com", AppPreferences.getUserEmail(context));
        assertEquals(View.GONE, setting.findViewById(R.id.login_button).getVisibility());
        // The first Mono login earns the first-login point once.
        assertTrue(waitUntil(() -> !StubServer.requests("add-point").isEmpty()));
        assertEquals("first_login", StubServer.requests("add-point").get(0).params().get("rule_slug"));
        assertFalse(AppPreferences.isBrarevanFirstLogin(context));
    }

    /** Facebook sign-in, then Mono sign-in from the rewards dialog; returns that dialog. */
    private android.app.Dialog monoSignInOverFacebook(SettingActivity setting) throws Exception {
        // The count is taken before the click so the wait requires a login sent by this call.
        final int logins = StubServer.requests("/api/v4/login").size();
        setting.findViewById(R.id.login_button).performClick();
        // Waits for the whole Facebook sign-in: a current token, a new server login, a stored
        // personal token and a visible reward row. Only then is the rewards dialog opened.
        assertTrue(waitUntil(() -> AccessToken.getCurrentAccessToken() != null && StubServer.requests("/api/v4/login").size() > logins
                && !AppPreferences.getPersonalToken(context).isEmpty()
                && setting.findViewById(R.id.tvReward).getVisibility() == View.VISIBLE));
        setting.findViewById(R.id.tvReward).performClick();
        android.app.Dialog monoDialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        MonoSignInButton mono = monoDialog.findViewById(R.id.brarevan_dialog);
        ((ViewGroup) mono.getChildAt(0)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SignInDialog dialog = (SignInDialog) setting.getFragmentManager().findFragmentByTag("fragment");
        WebView page = dialog.getDialog().findViewById(com.brarevan.sdk.android.R.id.wv_sign_in);
        shadowOf(page).getWebViewClient().onPageStarted(page, SdkTestSupport.callbackOf(shadowOf(page).getLastLoadedUrl()), null);
        return monoDialog;
    }

    @Test
    public void monoSignInOverFacebookCombinesTheAccountsOnceThenHasNothingToCombine() throws Exception {
        monoReady();
        final SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        android.app.Dialog monoDialog = monoSignInOverFacebook(setting);

        // Two logins are expected: the Facebook one, then the brarevan one.
        assertTrue(waitUntil(() -> StubServer.requests("/api/v4/login").size() == 2));
        Object monoToken = new SessionManager(context).getMeta().toFullModel().getToken();
        // check-account is sent with the Facebook member's personal token. combine-account then
        // carries the SDK token as code.
        assertTrue(StubServer.requests("check-account").get(0).header("Authorization").startsWith("Bearer pt-"));
        assertEquals(monoToken, StubServer.requests("combine-account").get(0).params().get("code"));
        assertEquals("brarevan", StubServer.requests("/api/v4/login").get(1).params().get("provider"));
        // After combining, the Facebook session is closed, the brarevan id is stored, rewards open
        // and the rewards dialog is dismissed.
        assertNull(AccessToken.getCurrentAccessToken());
        assertEquals("bv-1001", AppPreferences.getBrarevanId(context));
        assertEquals(me.seeme.app.android.reward.RewardAllActivity.class.getName(),
                shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        assertFalse(monoDialog.isShowing());

        // Signed out of Mono, the same Facebook member signs in with Mono again: its account is combined already.
        ((ViewGroup) ((MonoSignInButton) setting.findViewById(R.id.brarevan_button)).getChildAt(0)).performClick();
        // Second round: the same Facebook member signs in again and repeats the brarevan sign-in.
        monoSignInOverFacebook(setting);
        // The sign-out reset the screen, so a re-login of the Facebook member may come first.
        assertTrue(waitUntil(() -> StubServer.requests("/api/v4/login").stream().filter(r -> "brarevan".equals(r.params().get("provider"))).count() == 2));
        // check-account runs in each round. combine-account ran only in the first round, so the
        // second check found nothing left to combine.
        assertEquals(2, StubServer.requests("check-account").size());
        assertEquals(1, StubServer.requests("combine-account").size());
        assertNull(AccessToken.getCurrentAccessToken());
        assertEquals(me.seeme.app.android.reward.RewardAllActivity.class.getName(),
                shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
    }
}
