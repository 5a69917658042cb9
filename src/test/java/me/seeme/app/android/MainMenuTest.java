/*
 * Checks MainActivity's toolbar menu and its Back handling. signIn posts a login form to the stub
 * server, reads the token from the JSON answer and stores it with a user in AppPreferences. The
 * menu reads that stored user when it decides whether to show the notification bell and its badge
 * count. menu() idles the main looper before reading the toolbar menu so that work posted during
 * setup has run. Back is traced through four steps: closing the drawer, returning the pager to
 * page 0, a warning toast, and finally finishing.
 */
package me.seeme.app.android;

import static me.seeme.app.android.CoreTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import me.seeme.app.android.controller.AppPreferences;
import me.seeme.app.android.search.SearchActivity;
import me.seeme.app.android.shownotification.NotificationActivity;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        StubServer.start();
        StubServer.reset();
    }

    /** Signs in on the server as the app does after a Facebook login and stores the user. */
    private String signIn() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(StubServer.baseUrl() + "/api/v4/login").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write("provider=front_fb&code=fb-token".getBytes(StandardCharsets.UTF_8));
        }
        // The \A delimiter matches only the start of input, so next() returns the whole body as
        // one token.
        String body = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        String token = new org.json.JSONObject(body).getString("token");
        AppPreferences.setUser(context, "u1", "Test User", "test.user@example.com",
                StubServer.baseUrl() + "/img/member-u1-small.png", "test");
        AppPreferences.setPersonalToken(context, token);
        return token;
    }

    private Menu menu(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
    }

    @Test
    public void menuOpensProfileSearchAndNotifications() throws Exception {
        String token = signIn();
        // Two increments make the badge count 2, which badgeText reads back from the bell's icon.
        AppPreferences.incrementBadgeCount(context);
        AppPreferences.incrementBadgeCount(context);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Menu menu = menu(main);

        assertTrue(menu.findItem(R.id.action_notification).isVisible());
        LayerDrawable icon = (LayerDrawable) menu.findItem(R.id.action_notification).getIcon();
        assertEquals("2", badgeText(icon));
        // findViewById finds the item only when it is laid out as a toolbar action. An item moved
        // to the overflow menu has no view in the hierarchy.
        android.view.View bell = main.findViewById(R.id.action_notification); // a toolbar button, not an overflow row
        assertTrue(bell != null && bell.isShown());

        // Calling onOptionsItemSelected directly skips touch handling. Opening notifications must
        // reset the badge to 0 and send a read request that carries the stored token.
        main.onOptionsItemSelected(menu.findItem(R.id.action_notification));
        assertEquals(NotificationActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, AppPreferences.getBadgeCount(context));
        assertTrue(waitUntil(() -> !StubServer.requests("/notification/read").isEmpty()));
        assertEquals("Bearer " + token, StubServer.requests("/notification/read").get(0).header("Authorization"));

        // Profile opens SettingActivity and search opens SearchActivity. Each started intent is
        // popped in turn.
        main.onOptionsItemSelected(menu.findItem(R.id.action_profile));
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.onOptionsItemSelected(menu.findItem(R.id.action_search));
        assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signedOutHidesNotifications() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no stored user, the bell item is built but hidden.
        assertFalse(menu(main).findItem(R.id.action_notification).isVisible());
    }

    @Test
    public void backClosesDrawerThenGoesHomeThenExitsOnSecondPress() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        ViewPager pager = main.findViewById(R.id.container);
        // Passing false opens the drawer without animation, so it is open at once.
        drawer.openDrawer(Gravity.START, false);
        main.onBackPressed();
        // Closing is animated. Each 16 ms idle moves the clock about one frame and computeScroll
        // advances the drawer, so 60 frames give it roughly a second to shut.
        for (int frame = 0; frame < 60; frame++) { // the drawer slides shut frame by frame
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(Gravity.START));

        pager.setCurrentItem(2);
        // With the drawer shut, Back on a page other than the first returns the pager to page 0
        // instead of leaving.
        main.onBackPressed();
        assertEquals(0, pager.getCurrentItem());

        // On page 0, the first Back only shows the toast and keeps the activity. The second Back
        // finishes it.
        main.onBackPressed();
        assertEquals("Press Back again to Exit.", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /**
     * The badge is the icon layer with id ic_badge. Its getCount returns the text drawn, "2" in
     * the test above.
     */
    private static String badgeText(LayerDrawable icon) {
        return ((me.seeme.app.android.custom.BadgeCounter.BadgeDrawable)
                icon.findDrawableByLayerId(R.id.ic_badge)).getCount();
    }
}
