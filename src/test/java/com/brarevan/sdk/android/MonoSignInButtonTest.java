/*
 * Robolectric tests drive MonoSignInButton inside a live activity, while the sign-in service is
 * answered by StubServer over HTTP. Each test first calls SdkTestSupport.app(), which resets the
 * server and clears the process-wide sign-in engine so no session carries over between tests. Work
 * posted to the main looper only runs when a test idles it, and network replies are awaited with
 * SdkTestSupport.await. The button's text is compared with its two fixed labels, the sign-in label
 * and the sign-out label, to show which session state the button believes in.
 */
package com.brarevan.sdk.android;

import static com.brarevan.sdk.android.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import com.brarevan.sdk.android.dialog.SignInDialog;
import com.brarevan.sdk.android.error.ServiceErrorCode;
import com.brarevan.sdk.android.session.SessionManager;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import stubserver.StubServer;

/** Sign-in from a tap on the button (web page, code, tokens, profile), state, label, sign-out. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MonoSignInButtonTest {

    /** A screen with the button, registered as its sign-in callback like SettingActivity. */
    public static class Host extends Activity implements SignInCallback {
        /**
         * Each field records one kind of callback: the signed-in JSON, the last error code, and
         * the number of sign-outs, so a test can tell exactly one sign-out from several.
         */
        JSONObject signedIn;
        ServiceErrorCode error;
        int signedOut;
        public void onSignInSuccess(View view, JSONObject result) { signedIn = result; }
        public void onSignInResult(View view, ServiceErrorCode resultCode) { error = resultCode; }
        public void onSignOutSuccess(View view) { signedOut++; }
    }

    private static Host host() {
        // setup runs create, start and resume, so the activity has a window and content view to
        // add buttons to.
        return Robolectric.buildActivity(Host.class).setup().get();
    }

    private static MonoSignInButton button(Host host) {
        MonoSignInButton b = new MonoSignInButton(host);
        ((ViewGroup) host.getWindow().getDecorView().findViewById(android.R.id.content)).addView(b);
        // Idling runs what the button posts on attach, such as setting its label, before a test
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return b;
    }

    private static TextView text(MonoSignInButton b) {
        // Depends on the button's inner layout: child 0 is the clickable container and its third
        // child is the label. A layout change breaks every label check.
        return (TextView) ((ViewGroup) b.getChildAt(0)).getChildAt(2);
    }

    private static String label(MonoSignInButton b) {
        return text(b).getText().toString();
    }

    @Test
    public void aTapSignsInThroughTheWebPageAndHandsTheProfileToTheCallback() throws Exception {
        Context c = SdkTestSupport.app();
        SdkTestSupport.verifyClient(c);
        Host host = host();
        MonoSignInButton b = button(host);
        b.setSignInCallback(host);
        assertEquals("เข้าสู่ระบบด้วย Mono", label(b));
        // The click goes to the inner container, not to the MonoSignInButton itself.
        b.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is found through the activity's framework fragment manager by the tag
        // "fragment".
        SignInDialog dialog = (SignInDialog) host.getFragmentManager().findFragmentByTag("fragment");
        WebView page = dialog.getDialog().findViewById(R.id.wv_sign_in);
        String url = shadowOf(page).getLastLoadedUrl();
        assertEquals(SdkTestSupport.signInPage(c), url);
        // The loading overlay covers the page until it has loaded.
        View root = dialog.getDialog().findViewById(R.id.wv_container).getRootView();
        assertTrue(root.findViewById(R.id.progressbar_loading) != null);
        // Robolectric loads no page, so the test calls onPageFinished itself. The overlay is then
        // absent from the view tree, not just hidden, which is why the check is for null.
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        assertTrue(root.findViewById(R.id.progressbar_loading) == null);
        assertEquals(View.VISIBLE, page.getVisibility());
        // The page sends the browser on to the callback URL with the code.
        String callback = SdkTestSupport.callbackOf(url);
        shadowOf(page).getWebViewClient().onPageStarted(page, url + "&note=a b", null); // not a URI: passed over
        // Reaching the callback URL starts a code exchange and then a profile request, both over
        // the network, hence the wait.
        shadowOf(page).getWebViewClient().onPageStarted(page, callback, null);
        await(() -> host.signedIn != null);
        assertEquals("Mono User", host.signedIn.getString("name"));
        assertEquals("mono.user@example.com", host.signedIn.getString("email"));
        String token = (String) new SessionManager(c).getMeta().toFullModel().getToken();
        assertEquals(token, host.signedIn.getString("access_token"));
        assertEquals(token, host.signedIn.getJSONObject("meta").getString("access_token"));
        // The first request to the token endpoint is the exchange; its code must be the one the
        // callback URL carried.
        StubServer.Request exchange = StubServer.requests("/oauth/token").get(0);
        assertEquals("authorization_code", exchange.params().get("grant_type"));
        assertTrue(callback.endsWith("code=" + exchange.params().get("code")));
        // The profile is fetched with the token stored in the session, sent as a Bearer header.
        assertEquals("Bearer " + token, StubServer.requests("/me").get(0).header("Authorization"));
        assertTrue(new SignInController(host).isSignedIn());
        assertEquals("ออกจากระบบ Mono", label(b));
        // A successful sign-in dismisses the dialog.
        assertFalse(dialog.isAdded());
    }

    @Test
    public void withoutAVerifiedClientTheDialogShowsTheFailurePageInsteadOfTheSignInPage() {
        SdkTestSupport.app();
        Host host = host();
        MonoSignInButton b = button(host);
        b.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SignInDialog dialog = (SignInDialog) host.getFragmentManager().findFragmentByTag("fragment");
        WebView page = dialog.getDialog().findViewById(R.id.wv_sign_in);
        // With no verified client, the dialog fills the page from HTML data and never loads a URL.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Client authentication failed."));
        assertEquals(null, shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void signOutEndsTheSessionLocallyTellsTheCallbackAndRelabelsTheButton() throws Exception {
        Context c = SdkTestSupport.app();
        SdkTestSupport.signIn(c);
        Host host = host();
        MonoSignInButton b = button(host);
        assertEquals("ออกจากระบบ Mono", label(b));
        SignInController controller = new SignInController(host);
        controller.setCallback(host);
        // The request count is taken just before sign-out; an equal count afterwards shows that
        // sign-out contacts no server.
        int asked = StubServer.requests().size();
        controller.signOut();
        assertEquals(1, host.signedOut);
        assertFalse(controller.isSignedIn());
        assertEquals("เข้าสู่ระบบด้วย Mono", label(b));
        assertEquals(asked, StubServer.requests().size());
    }

    @Test
    public void aButtonLeavingTheScreenKeepsTheOtherButtonsUpdated() throws Exception {
        Context c = SdkTestSupport.app();
        SdkTestSupport.signIn(c);
        Host host = host();
        MonoSignInButton first = button(host);
        MonoSignInButton second = button(host);
        MonoSignInButton third = button(host);
        ((ViewGroup) first.getParent()).removeView(first);
        ((ViewGroup) second.getParent()).removeView(second);
        new SignInController(host).signOut();
        assertEquals("เข้าสู่ระบบด้วย Mono", label(third));
    }

    @Test
    public void theThemeSetsTheLabelColour() {
        SdkTestSupport.app();
        Host host = host();
        // The default theme gives a white label, the "light" attribute a dark grey one, and the
        // setter switches back to white at run time.
        assertEquals(0xFFFFFFFF, text(button(host)).getCurrentTextColor());
        MonoSignInButton light = new MonoSignInButton(host, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.monoButtonTheme, "light").build());
        assertEquals(0xFF212121, text(light).getCurrentTextColor());
        light.setMonoButtonTheme(MonoSignInButton.ButtonTheme.DARK);
        assertEquals(0xFFFFFFFF, text(light).getCurrentTextColor());
    }
}
