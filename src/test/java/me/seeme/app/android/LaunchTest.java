/*
 * Drives the launch path under Robolectric, with StubServer recording every HTTP call. The
 * launcher intent is resolved from the manifest, SplashScreenActivity is built with it, and the
 * intent it starts is fed to MainActivity. The tests cover the category drawer, the once-a-day
 * campaign cover, push-token registration, critical and optional update dialogs driven by
 * remote-config values, and the offline toast. ApiConfig's static endpoints are nulled before each
 * test so that each launch fills them again. Tests that override remote config restore an empty
 * result in finally.
 */
package me.seeme.app.android;

import static me.seeme.app.android.CoreTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

import me.seeme.app.android.network.ApiConfig;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() {
        StubServer.start();
        StubServer.reset();
        // These static fields outlive a test. Nulling them means the later equality check proves
        // this launch set them.
        ApiConfig.categories = null;
        ApiConfig.cover = null;
    }

    /**
     * Asks the package manager for launcher activities as a home screen would, requiring exactly
     * one. It builds the splash with that intent and idles the main looper so that posted start-up
     * work runs before the caller reads started activities.
     */
    private Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        assertEquals(1, found.size());
        Intent launcher = new Intent(main).setClassName(app, found.get(0).activityInfo.name);
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class, launcher).setup().get();
        // Ties the manifest's single launcher entry to SplashScreenActivity. The component was set
        // from the resolved activity name.
        assertEquals(SplashScreenActivity.class.getName(), launcher.getComponent().getClassName());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return splash;
    }

    @Test
    public void launcherOpensHomeWithServerData() throws Exception {
        // Earlier tests may have left the home's logos in Glide's caches: this test wants them fetched.
        final Glide glide = Glide.get(RuntimeEnvironment.getApplication());
        glide.clearMemory();
        // Glide's clearDiskCache must run off the main thread. join waits for it so that launch
        // starts with empty caches.
        Thread clearDisk = new Thread(glide::clearDiskCache);
        clearDisk.start();
        clearDisk.join();
        Activity splash = launch();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Every endpoint comes from the remote-config defaults, through ApiConfig.
        assertEquals(StubServer.baseUrl() + "/api/v4/categories", ApiConfig.categories);

        final MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        final RecyclerView drawer = main.findViewById(R.id.recyclerCategoryView);
        // waitUntil returns false after its timeout instead of throwing, so it is wrapped in
        // assertTrue.
        assertTrue(waitUntil(() -> drawer.getAdapter() != null && drawer.getAdapter().getItemCount() == 3));
        // Robolectric does not lay the list out by itself. Without measure and layout at a fixed
        // 800x1600, getChildAt(0) would have no row to read.
        drawer.measure(800, 1600);
        drawer.layout(0, 0, 800, 1600);
        assertEquals("News", ((TextView) drawer.getChildAt(0).findViewById(R.id.textView)).getText().toString());

        // The campaign cover (first open today) shows the server's modal texts.
        final View cover = main.findViewById(R.id.viewCampaignCover);
        // The cover becomes visible only after its data arrives, so the test polls instead of
        // checking at once.
        assertTrue(waitUntil(() -> cover.getVisibility() == View.VISIBLE));
        assertEquals("New Year quiz", ((TextView) main.findViewById(R.id.tvCoverTitle)).getText().toString());
        assertEquals("Join now", ((TextView) main.findViewById(R.id.btnCover)).getText().toString());
        // Its button opens the campaign link and leaves the floating logo.
        main.findViewById(R.id.btnCover).performClick();
        Intent campaign = shadowOf(main).getNextStartedActivity();
        assertEquals(me.seeme.app.android.campaign.DetailCampaignsActivity.class.getName(), campaign.getComponent().getClassName());
        assertEquals("new-year-quiz", campaign.getStringExtra("slug"));
        // The cover button both starts the campaign screen and swaps the cover for the floating
        // logo. The close button then hides the logo.
        assertEquals(View.GONE, cover.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.viewCampaignLogo).getVisibility());
        main.findViewById(R.id.imvClose).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.viewCampaignLogo).getVisibility());

        // The device registers its push token without a sign-in.
        assertTrue(waitUntil(() -> !StubServer.requests("/notification/token").isEmpty()));
        // Only the first registration is inspected. The platform is android, the fingerprint has
        // at least 16 lowercase hex digits, and there is no Authorization header.
        StubServer.Request token = StubServer.requests("/notification/token").get(0);
        assertEquals("android", token.params().get("platform"));
        assertTrue(token.params().get("fingerprint").matches("[0-9a-f]{16,}"));
        assertNull(token.header("Authorization"));
        // The home request is awaited before the logo image requests, which come from the home
        // data.
        assertTrue(waitUntil(() -> !StubServer.requests("/api/v4/home").isEmpty()));
        // The home's channel logos come sized from the image host the remote config names (Thumbor's path).
        assertTrue(waitUntil(() -> StubServer.requests().stream().anyMatch(r -> r.path.matches("/[^/]+/\\d+x\\d+/smart/"
                + StubServer.baseUrl() + "/img/logo-.*"))));
    }

    @Test
    public void criticalUpdateBlocksTheLaunch() throws Exception {
        // With the critical version set to 999999, the splash must start nothing. It must show a
        // dialog whose negative button is GONE, so the update cannot be skipped, and it must stay
        // unfinished.
        FirebaseRemoteConfig.getInstance().setServerResultForTest(
                Collections.singletonMap("android_version_critical", "999999"), null);
        try {
            Activity splash = launch();
            assertNull(shadowOf(splash).getNextStartedActivity());
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertNotNull(dialog);
            assertTrue(dialog.isShowing());
            assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
            assertFalse(splash.isFinishing());
        } finally {
            // Restores an empty result even if an assertion failed, so later tests read the
            // defaults again.
            FirebaseRemoteConfig.getInstance().setServerResultForTest(Collections.<String, String>emptyMap(), null);
        }
    }

    @Test
    public void offlineHomeSaysNoConnection() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // A null active network is how the app sees no connection. The test then expects the
        // no-connect toast and no categories request at all.
        shadowOf(cm).setActiveNetworkInfo(null);
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.no_connect), ShadowToast.getTextOfLatestToast());
        assertTrue(StubServer.requests("/api/v4/categories").isEmpty());
    }

    @Test
    public void theCoverShowsOnceADay() throws Exception {
        // launch() runs the splash first. The splash fills ApiConfig before two MainActivity
        // instances are built one after the other.
        launch();
        final MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(waitUntil(() -> first.findViewById(R.id.viewCampaignCover).getVisibility() == View.VISIBLE));
        // The second instance on the same day must show only the floating logo. The cover's daily
        // mark was set when the first instance showed it.
        final MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(waitUntil(() -> second.findViewById(R.id.viewCampaignLogo).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, second.findViewById(R.id.viewCampaignCover).getVisibility());
    }

    @Test
    public void anOptionalUpdateCanWaitADay() throws Exception {
        FirebaseRemoteConfig.getInstance().setServerResultForTest(
                Collections.singletonMap("android_version_build", "999999"), null);
        try {
            Activity splash = launch();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            // Skipping the optional update lets the splash go on to MainActivity. Idling runs that
            // start before it is read.
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
            // The skip stores the last open time. Being within 60 s of now shows it was written
            // during this test.
            assertTrue(System.currentTimeMillis() - me.seeme.app.android.controller.AppPreferences.getLastTimeOpen(splash) < 60_000);
            // Within the day the next launch goes straight on.
            ShadowDialog.reset();
            Activity again = launch();
            assertNull(ShadowDialog.getLatestDialog());
            assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        } finally {
            FirebaseRemoteConfig.getInstance().setServerResultForTest(Collections.<String, String>emptyMap(), null);
        }
    }
}
