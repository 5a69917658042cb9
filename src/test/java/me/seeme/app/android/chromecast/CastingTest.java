/*
 * End-to-end Robolectric tests of casting, using the shared CastContext and the stub server. Tests
 * open screens through start, pick the device through the app's route chooser, then read what the
 * current CastSession's RemoteMediaClient reports. Because the CastContext and the started list
 * outlive a single test, setUp and tearDown end any session and tearDown destroys every started
 * activity. idle drains the main looper for framework callbacks, while waitFor polls until network
 * answers arrive. deviceWithQueue and openExpandedControls reach a loaded queue and the expanded
 * controls without repeating the chooser steps.
 */
package me.seeme.app.android.chromecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.MediaRouteButton;
import android.support.v7.app.MediaRouteChooserDialog;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import me.seeme.app.android.R;
import me.seeme.app.android.chromecast.dialog.chooser.CastChooserDialog;
import me.seeme.app.android.chromecast.dialog.controller.CastControllerDialog;
import me.seeme.app.android.chromecast.expanded.ExpandedControlsActivity;
import me.seeme.app.android.custom.CastBaseActivity;
import me.seeme.app.android.player.MoviePlayerActivity;
import me.seeme.app.android.player.PlayerActivity;
import me.seeme.app.android.player.pojo.Source;
import me.seeme.app.android.playlist.PlaylistActivity;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CastingTest {
    /**
     * These are the fragment tags the support media router uses for its chooser and controller
     * dialogs. Looking them up yields the DialogFragment whose dialog the app supplies.
     */
    private static final String CHOOSER = "android.support.v7.mediarouter:MediaRouteChooserDialogFragment";
    private static final String CONTROLLER = "android.support.v7.mediarouter:MediaRouteControllerDialogFragment";

    @Before
    public void setUp() {
        StubServer.start();
        StubServer.reset();
        // Any session a previous test left on the shared CastContext is ended first, so each test
        // begins disconnected.
        endSession();
    }

    @After
    public void tearDown() {
        // Activities left running would keep observing the next test's sessions.
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
        // The list is static, so it is emptied here or the next test would destroy these
        // controllers a second time.
        started.clear();
        endSession();
    }

    /**
     * Every controller created through start is collected here so tearDown can take it down. The
     * field is static because the helpers that fill it are static.
     */
    private static final List<ActivityController<?>> started = new ArrayList<>();

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() runs create, start and resume, so the returned activity is ready for clicks.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    // The toolbar's cast button opens the app's chooser; choosing the device starts a session;
    // then the button opens the app's controller dialog, idle while the device has no queue.
    @Test
    public void castButtonChoosesDeviceAndShowsController() {
        PlaylistActivity activity = start(PlaylistActivity.class, new Intent().putExtra("pl_hash", "pl01"));
        idle();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The route button is the action view of the toolbar's cast menu item, not a view from the
        // layout.
        MediaRouteButton button = (MediaRouteButton) toolbar.getMenu().findItem(R.id.media_route_menu_item).getActionView();

        chooseDevice(activity, button);

        CastSession session = session();
        assertTrue(session.isConnected());
        assertEquals("Living Room TV", session.getCastDevice().getFriendlyName());
        // With a connected session, the same button opens the controller dialog instead of the
        // chooser.
        button.performClick();
        idle();
        DialogFragment controller = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(CONTROLLER);
        assertTrue(controller.getDialog() instanceof CastControllerDialog);
        TextView title = controller.getDialog().findViewById(R.id.title);
        // The title shows the idle text because nothing has been loaded on the device yet.
        assertEquals(activity.getString(R.string.media_route_controller_dialog_idle), title.getText().toString());
    }

    // Casting from the player loads the playing clip on the device, with its metadata, and the
    // cover over the local player names the device.
    @Test
    public void playerCastsPlayingClip() {
        PlayerActivity activity = start(PlayerActivity.class, new Intent().putExtra("clip_hash_id", "c01"));
        TextView playerTitle = activity.findViewById(R.id.tvPlayerTitle);
        // This waits until the clip has arrived and its title is shown, so there is a playing clip
        // to hand to the device.
        waitFor(() -> playerTitle.getText().length() > 0);

        chooseDevice(activity, activity.findViewById(R.id.btnChromecast));

        RemoteMediaClient client = session().getRemoteMediaClient();
        // The load reaches the device asynchronously, so the test polls for the media session
        // instead of idling a fixed number of times.
        waitFor(client::hasMediaSession);
        MediaInfo media = client.getMediaInfo();
        // The content id is the clip's stream URL on the stub server.
        assertEquals(StubServer.baseUrl() + "/media/c01.m3u8", media.getContentId());
        assertEquals("Daily News: Morning headlines", media.getMetadata().getString(MediaMetadata.KEY_TITLE));
        assertEquals(2, media.getMetadata().getImages().size());
        // The custom data JSON carries the clip hash, which links the device's item back to the
        // app's clip.
        assertEquals("c01", CastUtils.getJsonString(media.getCustomData(), "clipHash"));
        assertEquals(MediaStatus.PLAYER_STATE_PLAYING, client.getPlayerState());
        TextView device = activity.findViewById(R.id.tv_cast_cover_device);
        assertEquals("Living Room TV", device.getText().toString());
        assertEquals(View.VISIBLE, device.getVisibility());
    }

    // Casting a movie asks through the choice dialog, without "play all"; "play now"
    // loads the movie's clip on the device.
    @Test
    public void movieCastsThroughChoiceDialog() {
        MoviePlayerActivity activity = start(MoviePlayerActivity.class, new Intent().putExtra("movie_hash", "m01"));
        TextView movieTitle = activity.findViewById(R.id.tvTitle);
        waitFor(() -> movieTitle.getText().length() > 0);

        chooseDevice(activity, activity.findViewById(R.id.btnChromecast));
        // The choice dialog is a platform fragment, not a support one, so it is found through
        // getFragmentManager by its "Choose" tag.
        android.app.DialogFragment choice = (android.app.DialogFragment) activity.getFragmentManager().findFragmentByTag("Choose");
        // A movie is a single item, so the "play all" row is hidden.
        assertEquals(View.GONE, choice.getDialog().findViewById(R.id.view_play_all).getVisibility());
        choice.getDialog().findViewById(R.id.view_play_now).performClick();
        idle();

        MediaInfo media = session().getRemoteMediaClient().getMediaInfo();
        assertEquals(StubServer.baseUrl() + "/media/c16.m3u8", media.getContentId());
        // "Play now" queues exactly the movie's one clip.
        assertEquals(1, session().getRemoteMediaClient().getMediaStatus().getQueueItemCount());
    }

    // Casting from a playlist offers the choice dialog; "play all" queues every clip of the
    // playlist on the device.
    @Test
    public void playlistPlayAllQueuesEveryClip() {
        // Starting the player from a playlist hash is what makes casting offer the choice dialog.
        PlayerActivity activity = start(PlayerActivity.class, new Intent().putExtra("pl_hash", "pl01"));
        TextView playerTitle = activity.findViewById(R.id.tvPlayerTitle);
        waitFor(() -> playerTitle.getText().length() > 0);

        chooseDevice(activity, activity.findViewById(R.id.btnChromecast));
        android.app.DialogFragment choice = (android.app.DialogFragment) activity.getFragmentManager().findFragmentByTag("Choose");
        assertNotNull(choice);
        choice.getDialog().findViewById(R.id.view_play_all).performClick();
        idle();

        MediaStatus status = session().getRemoteMediaClient().getMediaStatus();
        // All four clips of pl01 are queued. The first one, c09, is current, and each item's
        // custom data names the playlist, as the last one shows.
        assertEquals(4, status.getQueueItemCount());
        assertEquals("c09", CastUtils.getJsonString(status.getMediaInfo().getCustomData(), "clipHash"));
        assertEquals("pl01", CastUtils.getJsonString(status.getQueueItems().get(3).getMedia().getCustomData(), "playlistHash"));
    }

    // Through the options provider: from the controller dialog the media title opens the expanded
    // controls, which show the item and drive play/pause, next and seek; the session's end closes it.
    @Test
    public void expandedControlsDriveTheDevice() {
        // The queue is a, b, c with a current, which the title and the disabled previous button
        // confirm.
        RemoteMediaClient client = deviceWithQueue("a", "b", "c");
        ExpandedControlsActivity expanded = openExpandedControls();

        TextView title = expanded.findViewById(R.id.cast_title);
        assertEquals("Title a", title.getText().toString());
        assertEquals("Living Room TV", ((TextView) expanded.findViewById(R.id.subtitle_textview)).getText().toString());
        ImageButton prev = expanded.findViewById(R.id.button_image_view_2);
        assertFalse(prev.isEnabled());

        // The third control button toggles playback; from playing, it pauses.
        expanded.findViewById(R.id.button_image_view_3).performClick();
        idle();
        assertEquals(MediaStatus.PLAYER_STATE_PAUSED, client.getPlayerState());
        // The seek bar stays usable while playback is paused.
        assertTrue(((SeekBar) expanded.findViewById(R.id.seekbar)).isEnabled());
        // The fourth button skips to the next queue item. After that, both the device and the
        // screen show b, and "previous" becomes enabled.
        expanded.findViewById(R.id.button_image_view_4).performClick();
        idle();
        assertEquals("Title b", client.getMediaInfo().getMetadata().getString(MediaMetadata.KEY_TITLE));
        assertEquals("Title b", title.getText().toString());
        assertTrue(prev.isEnabled());

        // Ending the session finishes the expanded controls, so the screen does not outlive the
        // cast.
        endSession();
        assertTrue(expanded.isFinishing());
    }

    // The queue tab lists the device's queue, marks the current item, jumps on a tap, removes
    // an item from its menu and clears the queue after the FAB's confirmation.
    @Test
    public void queueTabListsJumpsRemovesAndClears() {
        RemoteMediaClient client = deviceWithQueue("a", "b", "c");
        ExpandedControlsActivity expanded = openExpandedControls();
        RecyclerView list = expanded.findViewById(R.id.recyclerView);
        // Rows only get view holders after an explicit measure and layout pass.
        layout(list);
        assertEquals(3, list.getAdapter().getItemCount());

        // Tapping the row at position 2 makes the device jump to item c.
        row(list, 2).itemView.performClick();
        idle();
        assertEquals("Title c", client.getMediaInfo().getMetadata().getString(MediaMetadata.KEY_TITLE));
        // The list is laid out again so the rows are rebound to the new queue status before their
        // titles and backgrounds are read.
        layout(list);
        TextView rowTitle = row(list, 2).itemView.findViewById(R.id.tvTitle);
        assertEquals("Title c", rowTitle.getText().toString());
        // The shadow records which drawable resource built each background. The current row uses
        // the current-state drawable and the others use the normal one.
        assertEquals(R.drawable.bg_item_current_state, shadowOf(row(list, 2).itemView.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.bg_item_normal_state, shadowOf(row(list, 0).itemView.getBackground()).getCreatedFromResId());

        row(list, 0).itemView.findViewById(R.id.ivMore).performClick();
        // The row's menu opens as a popup window; its ListView is searched out of the content
        // view.
        ListView menu = findList(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        // Menu position 1 is the entry that removes the item, as the count dropping from 3 to 2
        // shows.
        menu.performItemClick(null, 1, 1);
        idle();
        assertEquals(2, client.getMediaStatus().getQueueItemCount());

        ((android.support.v4.view.ViewPager) expanded.findViewById(R.id.viewpager_container)).setCurrentItem(1);
        // The clear-queue button sits on the second pager page and only clears after the
        // confirmation's positive button is pressed.
        expanded.findViewById(R.id.fab_clear_queue).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, client.getMediaStatus().getQueueItemCount());
    }

    // Rules of the choice dialog's queue paths (CastUtils): adding a clip appends it; "play now" of
    // a queued clip jumps to it, of the current clip restarts it; a playlist already queued is not
    // queued again.
    @Test
    public void queueRulesOfTheChoicePaths() {
        // The queue starts as a and b, both tagged with playlist hash "pl".
        RemoteMediaClient client = deviceWithQueue("a", "b");
        android.content.Context activity = RuntimeEnvironment.getApplication();
        MediaInfo[] playlist = {media("a", "pl"), media("b", "pl")};

        // A clip outside any playlist is appended, taking the count from 2 to 3.
        CastUtils.appendClip(activity, media("x", ""));
        idle();
        assertEquals(3, client.getMediaStatus().getQueueItemCount());
        // b is already queued but not current, so "play now" jumps to it instead of inserting a
        // copy.
        CastUtils.playOrInsert(activity, media("b", "pl"));
        idle();
        assertEquals("Title b", client.getMediaInfo().getMetadata().getString(MediaMetadata.KEY_TITLE));
        // Seeking to 5000 ms gives the next step a position it can visibly reset.
        client.seek(5000, 0);
        idle();
        // b is now current, so "play now" restarts it at position 0.
        CastUtils.playOrInsert(activity, media("b", "pl"));
        idle();
        assertEquals(0, client.getApproximateStreamPosition());
        // A playlist whose hash is already in the queue is not queued again, so the count stays at
        // 3.
        CastUtils.addPlaylist(activity, playlist, playlist[0]);
        idle();
        assertEquals(3, client.getMediaStatus().getQueueItemCount());
    }

    private static MediaInfo media(String id, String playlistHash) {
        // The Source is parsed from JSON shaped like the server's, with a stream URL built from
        // the id.
        Source source = new Gson().fromJson("{\"type\":\"hls\",\"file\":\"http://127.0.0.1/media/" + id + ".m3u8\"}", Source.class);
        // The "Title " + id naming produces the "Title a" and "Title b" strings the assertions
        // compare against.
        return CastUtils.buildMediaInfo(id, "Title " + id, "Detail " + id, "http://127.0.0.1/ch/" + id, 0,
                "http://127.0.0.1/img/" + id + ".jpg", source, "Channel", "http://127.0.0.1/img/logo.jpg", playlistHash, null);
    }

    /** The user has chosen the device and "play all" of a playlist of the given clips. */
    private static RemoteMediaClient deviceWithQueue(String... ids) {
        // This starts a session directly on the first device the shared context lists, skipping
        // the chooser UI that chooseDevice exercises.
        SessionManager sessions = CastContext.getSharedInstance(RuntimeEnvironment.getApplication()).getSessionManager();
        sessions.startSession(CastContext.getSharedInstance(RuntimeEnvironment.getApplication()).getStandInDevices().get(0));
        idle();
        MediaInfo[] infos = new MediaInfo[ids.length];
        for (int i = 0; i < ids.length; i++) {
            infos[i] = media(ids[i], "pl");
        }
        // Passing the first item as the start matches choosing "play all", so the first clip
        // becomes current.
        CastUtils.addPlaylist(RuntimeEnvironment.getApplication(), infos, infos[0]);
        idle();
        return session().getRemoteMediaClient();
    }

    /** The cast menu of a screen opens the controller dialog; its media title starts the expanded controls. */
    private static ExpandedControlsActivity openExpandedControls() {
        // The menu is built by hand through onCreateOptionsMenu so the route button can be taken
        // from its item. That button then opens the controller dialog.
        CastBaseActivity host = start(CastBaseActivity.class, new Intent());
        MenuBuilder menu = new MenuBuilder(host);
        host.onCreateOptionsMenu(menu);
        ((MediaRouteButton) menu.findItem(R.id.media_route_menu_item).getActionView()).performClick();
        idle();
        DialogFragment controller = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag(CONTROLLER);
        ((CastControllerDialog) controller.getDialog()).getMediaControlView().performClick();
        // Robolectric only records the intent started by tapping the media view, so the test
        // checks that intent and starts ExpandedControlsActivity itself.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ExpandedControlsActivity.class.getName(), intent.getComponent().getClassName());
        ExpandedControlsActivity expanded = start(ExpandedControlsActivity.class, intent);
        idle();
        return expanded;
    }

    /**
     * The click opens the chooser, which must be the app's CastChooserDialog. Clicking row 0 picks
     * the first device, and the final idle lets the session connect.
     */
    private static void chooseDevice(FragmentActivity activity, MediaRouteButton button) {
        button.performClick();
        idle();
        DialogFragment chooser = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(CHOOSER);
        assertTrue(chooser.getDialog() instanceof CastChooserDialog);
        ((MediaRouteChooserDialog) chooser.getDialog()).getRouteList().performItemClick(null, 0, 0);
        idle();
    }

    private static CastSession session() {
        return CastContext.getSharedInstance(RuntimeEnvironment.getApplication()).getSessionManager().getCurrentCastSession();
    }

    private static void endSession() {
        // Passing true asks the framework to stop casting on the device as well as ending the
        // session.
        CastContext.getSharedInstance(RuntimeEnvironment.getApplication()).getSessionManager().endCurrentSession(true);
        idle();
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position);
    }

    private static void layout(View view) {
        // Exact 720x1280 specs give the RecyclerView a fixed box to lay its rows into.
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 1280);
    }

    /**
     * Depth-first search that returns the first ListView found, or null if the tree holds none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void idle() {
        // The drain is repeated a fixed five times so that callbacks posted by earlier callbacks
        // also get to run.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits (bounded) for Volley's answers, which arrive on the main looper. */
    private static void waitFor(BooleanSupplier condition) {
        // Each pass drains the main looper and then sleeps 10 ms so the network thread can post
        // its answer. After 10 seconds the final assertion fails with "timed out".
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt during the wait is turned into a test failure instead of being
                // swallowed.
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
