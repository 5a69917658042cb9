/*
 * Drives an expanded Cast remote-control screen. It binds the prev, play/pause and next buttons
 * and the seek bar to a UIMediaController, and shows an info page and a queue page in a tabbed
 * ViewPager. onCreate builds the views in a fixed order, then sets the device subtitle and page
 * visibility from the current CastSession. onResume registers a RemoteMediaClient callback and a
 * session observer, and onPause removes them; the callback re-runs the UI, control and button
 * updates when the receiver reports metadata, queue or status changes. The activity finishes
 * itself when there is no session, the client disappears, or the session ends.
 */
package me.seeme.app.android.chromecast.expanded;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.MediaRouteButton;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.framework.media.uicontroller.UIMediaController;

import java.util.ArrayList;
import java.util.List;

import me.seeme.app.android.R;
import me.seeme.app.android.chromecast.CastSessionProvider;
import me.seeme.app.android.chromecast.dialog.CastDialogFactory;
import me.seeme.app.android.chromecast.expanded.info.CastInfoFragment;
import me.seeme.app.android.chromecast.expanded.queue.QueueDataProvider;
import me.seeme.app.android.chromecast.expanded.queue.QueueFragment;
import me.seeme.app.android.controller.AppLogger;
import me.seeme.app.android.network.AnalyticsTracker;

/**
 * An activity to control media playback on a cast device. Provides the following features. <ul> <li>Play<li>Pause/Resume
 * <li>Next <li>Prev <li>Seek</ul>
 */
public class ExpandedControlsActivity extends AppCompatActivity {

    /**
     * A single callback instance, so the object unregistered in onPause is the same one registered
     * in onResume.
     */
    private final RemoteMediaClient.Callback callback = new MediaCallback();
    private ActionBar actionBar;
    private TextView subtitleView;
    private UIMediaController mediaController;
    private SeekBar seekBar;
    private FloatingActionButton clearQueueFab;
    private CastContext castContext;
    private ViewPager viewPager;
    private View emptyView;
    private TabLayout tabLayout;
    private AnalyticsTracker tracker;
    /**
     * Added to CastSessionProvider in onResume and removed in onPause and again in onDestroy; only
     * its onEnded handler does anything.
     */
    private CastSessionProvider.SessionObserver sessionListener = new SessionCallback();
    /* package */ QueueDataProvider queueManager;
    private ImageButton prevButton;
    private ImageButton nextButton;

    /**
     * Represents the fragment adapter for the viewpager of this activity
     */
    private class FragmentAdapter extends FragmentPagerAdapter {

        /**
         * List order is page order: initPagerAndTabs adds the info page first and the queue page
         * second, and updateFabVisibility, onPageSelected and setTabIcons all assume that position
         * 1 is the queue.
         */
        List<Fragment> fragments = new ArrayList<>();

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The ViewPager only asks for positions below getCount, so position stays within the
            // list.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }


        /**
         * Pages are added before the adapter is set on the ViewPager, so getCount already reports
         * both pages when the pager and tabs are built.
         */
        public void addFragment(Fragment fragment) {
            fragments.add(fragment);
        }

    }

    /**
     * Sets up the action bar.
     */
    private void setupToolbar() {
        // Makes the layout's toolbar the activity's action bar, so getSupportActionBar then
        // returns a bar backed by it; the null check below still guards the result.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Get the support action bar
        actionBar = getSupportActionBar();

        // Set the action bar title
        if (actionBar != null) {
            actionBar.setTitle(getResources().getString(R.string.cast_casting));
            // Enable the Up button
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Sets up the play/pause button
     *
     * @param button          The ImageButton for play/pause
     * @param visible         Visibility state.
     * @param mediaController UIMediaController instance which is bound to the button
     */
    private void bindPlayPauseButton(ImageButton button, boolean visible,
                                     UIMediaController mediaController) {
        // Ripple bg
        setRippleBackground(button);
        // The progress spinner
        ProgressBar pb = (ProgressBar) findViewById(R.id.loading_indicator);
        // pause and play button images
        Drawable pausedDrawable = getResources().getDrawable(R.drawable.ic_action_pause);
        // The play image is set first so the button has an icon before any status arrives; the
        // controller then swaps the drawables with the player state. Because the final argument is
        // true and the spinner is passed, the button is hidden while the loading spinner shows.
        Drawable playingDrawable = getResources().getDrawable(R.drawable.ic_action_play);
        // Set play image
        button.setImageDrawable(playingDrawable);
        // Bind the button with UI Media Controller
        mediaController.bindImageViewToPlayPauseToggle(button, playingDrawable, pausedDrawable,
                null, pb, true);
    }

    /**
     * Toggles the visibility state of the FAB
     *
     * @param show whether the FAB should be shown (only while the queue page is selected)
     */
    @SuppressLint("RestrictedApi")
    private void updateFabVisibility(boolean show) {
        // Showing needs both the request and the queue page (position 1) being current. Example:
        // onScrolled with dy = -5 while page 0 is shown gives show = true, but getCurrentItem() is
        // 0, so the hide branch runs.
        if (show && viewPager.getCurrentItem() == 1) {
            clearQueueFab.setClickable(true);
            clearQueueFab.setVisibility(View.VISIBLE);
            clearQueueFab
                    .animate()
                    .alpha(1)
                    .translationY(0)
                    .setInterpolator(new DecelerateInterpolator(2))
                    .start();
        } else {
            // Made unclickable before the fade starts, so a tap cannot reach the button while it
            // disappears.
            clearQueueFab.setClickable(false);

            // Slides the FAB down by its own height plus 16 pixels while fading it out; for
            // example, a 56 px tall FAB moves down 72 px. The show branch resets translation to 0
            // and alpha to 1, reversing this.
            ViewPropertyAnimator animator = clearQueueFab
                    .animate()
                    .alpha(0).translationY(clearQueueFab.getHeight() + 16)
                    .setInterpolator(new AccelerateInterpolator(2));
            animator.start();
        }

    }

    /**
     * Sets a borderless ripple background on the button.
     *
     * @param button the button to style
     */
    private void setRippleBackground(ImageButton button) {

        // A single-attribute lookup; index 0 of the resulting TypedArray is this entry.
        int[] attrsArray = {
                R.attr.selectableItemBackgroundBorderless, // index 0
        };

        TypedArray ta = getTheme().obtainStyledAttributes(attrsArray);

        // Falls back to resource id 0 when the theme does not resolve the attribute, and
        // setBackgroundResource(0) removes the background.
        int backgroundResource = ta.getResourceId(0, 0);
        button.setBackgroundResource(backgroundResource);

        // TypedArray instances are pooled, so the array is recycled once the value has been read.
        ta.recycle();

    }

    /**
     * Initializes the views.
     */
    private void initViews() {
        // mediaController must already exist here, because initSeekBar and initButtons bind their
        // views to it.
        initPagerAndTabs();
        initSubtitle();
        initSeekBar();
        initButtons();
    }

    /**
     * Sets up the PREV button
     *
     * @param button          The ImageButton for skipping to the previous item
     * @param visible         Visibility state.
     * @param mediaController UIMediaController instance which is bound to the button
     */
    private void bindSkipPreviousButton(ImageButton button, boolean visible,
                                        UIMediaController mediaController) {

        setRippleBackground(button);
        // previous button image
        Drawable prevDrawable = getResources().getDrawable(R.drawable.ic_skip_previous);

        button.setImageDrawable(prevDrawable);
        // Bind the button with UI Media Controller
        mediaController.bindViewToSkipPrev(button, 0);
    }

    /**
     * Sets up the subtitle
     */
    private void initSubtitle() {
        // Kept in a field because updateDeviceName and onSendingRemoteMediaRequest both write to
        // it later.
        subtitleView = (TextView) findViewById(R.id.subtitle_textview);
    }

    /**
     * Sets up the NEXT button
     *
     * @param button          The ImageButton for skipping to the next item
     * @param visible         Visibility state.
     * @param mediaController UIMediaController instance which is bound to the button
     */
    private void bindSkipNextButton(ImageButton button, boolean visible,
                                    UIMediaController mediaController) {

        setRippleBackground(button);

        // next button image
        Drawable nextDrawable = getResources().getDrawable(R.drawable.ic_skip_next);

        button.setImageDrawable(nextDrawable);
        // Bind the button with UI Media Controller
        mediaController.bindViewToSkipNext(button, 0);
    }

    /**
     * Initializes the media progress
     */
    private void initSeekBar() {
        TextView startText = (TextView) findViewById(R.id.start_text);
        TextView endText = (TextView) findViewById(R.id.end_text);
        // The seekbar
        seekBar = (SeekBar) findViewById(R.id.seekbar);

        // Bind the seek bar with stream position start text view
        mediaController.bindTextViewToStreamPosition(startText, true);
        // Bind the seek bar with stream duration end text view
        mediaController.bindTextViewToStreamDuration(endText);
        // Bind the seekbar with UI Media Controller
        mediaController.bindSeekBar(seekBar);
    }

    /**
     * Initializes the playback buttons
     */
    private void initButtons() {

        // The five-slot layout uses slot 2 for PREV, slot 3 for play/pause and slot 4 for NEXT;
        // both skip buttons are kept in fields for updateButtons.
        prevButton = (ImageButton) findViewById(R.id.button_image_view_2);
        nextButton = (ImageButton) findViewById(R.id.button_image_view_4);

        // Hardcoded invisibility
        findViewById(R.id.button_image_view_1).setVisibility(View.INVISIBLE);
        // INVISIBLE rather than GONE, so the outer slots keep their space and the three active
        // buttons do not shift.
        findViewById(R.id.button_image_view_5).setVisibility(View.INVISIBLE);

        bindSkipPreviousButton(prevButton, false, mediaController);
        ImageButton playPauseImageButton = (ImageButton) findViewById(R.id.button_image_view_3);
        bindPlayPauseButton(playPauseImageButton, true, mediaController);
        bindSkipNextButton(nextButton, false, mediaController);
    }

    /**
     * Updates the UI according to the status of the player, the current item , the metadata, the queue
     * etc.
     */
    private void updateUi() {
        RemoteMediaClient remoteMediaClient = getConnectedMediaClient();
        // There are three outcomes. A connected client with a media session and metadata shows the
        // pages and tabs. A client with a session but no metadata changes nothing. No connected
        // client, or no media session, shows the empty view instead.
        if (remoteMediaClient != null && remoteMediaClient.hasMediaSession()) {
            MediaInfo mediaInfo = remoteMediaClient.getMediaInfo();
            if (mediaInfo != null && mediaInfo.getMetadata() != null) {
                emptyView.setVisibility(View.GONE);
                // Only requests the FAB; updateFabVisibility still hides it unless the queue page
                // is current.
                updateFabVisibility(true);
                viewPager.setVisibility(View.VISIBLE);
                tabLayout.setVisibility(View.VISIBLE);
            }
        } else {
            viewPager.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
            updateFabVisibility(false);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns a client only for a connected session. It returns null if reading the session
     * throws, if there is no session, or if the session is not connected, and callers treat null
     * as nothing to control.
     */
    private RemoteMediaClient getConnectedMediaClient() {
        CastSession castSession = null;
        try {
            castSession = castContext.getSessionManager().getCurrentCastSession();
        } catch (Exception ex) {
            AppLogger.error("ExpandedControlsActivity Exception : " + ex.toString());
        }

        RemoteMediaClient remoteMediaClient = null;

        // A session that is still connecting yields null here, whereas onResume accepts a
        // connecting session.
        if (castSession != null && castSession.isConnected()) {
            remoteMediaClient = castSession.getRemoteMediaClient();
        }

        return remoteMediaClient;
    }

    /**
     * Updates the temporary subtitle with the friendly name of the device OR with an empty string if
     * the device is not available.
     */
    private void updateDeviceName() {
        // Unlike getConnectedMediaClient, this does not require a connected session, so the device
        // name of a connecting session is still shown.
        CastSession castSession = null;
        try {
            castSession = castContext.getSessionManager().getCurrentCastSession();
        } catch (Exception ex) {
            AppLogger.error("ExpandedControlsActivity Exception : " + ex.toString());
        }

        if (castSession != null) {
            CastDevice castDevice = castSession.getCastDevice();
            if (castDevice != null) {
                String deviceName = castDevice.getFriendlyName();
                if (!TextUtils.isEmpty(deviceName)) {
                    subtitleView.setText(deviceName);
                    return;
                }
            }
        }
        // If the device is not available then clear subtitle
        subtitleView.setText("");
    }

    /**
     * Builds the two pages, the tabs and the clear-queue FAB. It must run before updateUi, which
     * toggles these views.
     */
    private void initPagerAndTabs() {
        emptyView = findViewById(R.id.empty);
        viewPager = (ViewPager) findViewById(R.id.viewpager_container);
        tabLayout = (TabLayout) findViewById(R.id.tabContainer);
        clearQueueFab = (FloatingActionButton) findViewById(R.id.fab_clear_queue);
        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager());
        QueueFragment queueFragment = new QueueFragment();
        queueFragment.setScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Forwards only the sign of dy. For example, dy = 12 hides the FAB, while dy = -12
                // or 0 asks to show it, still subject to the queue page being current.
                super.onScrolled(recyclerView, dx, dy);
                // Show the FAB when scrolling up, hide it when scrolling down
                updateFabVisibility(dy <= 0);
            }
        });
        adapter.addFragment(new CastInfoFragment());
        adapter.addFragment(queueFragment);
        viewPager.setAdapter(adapter);
        // With two pages, a limit of 2 keeps both fragments alive, so switching tabs does not
        // rebuild either page.
        viewPager.setOffscreenPageLimit(adapter.getCount());
        // Creates one tab per adapter page, which setTabIcons then decorates.
        tabLayout.setupWithViewPager(viewPager);
        setTabIcons();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                boolean queueFragmentVisible = position == 1;
                updateFabVisibility(queueFragmentVisible);
                // Any position other than 0 is reported as the queue screen.
                tracker.trackScreen(position == 0 ? "ChromeCast-Info" : "ChromeCast-Queue");
            }
        });

        clearQueueFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The queue is cleared only after the user confirms; the negative button has a
                // null listener, so it just dismisses the dialog.
                new AlertDialog.Builder(ExpandedControlsActivity.this, R.style.AlertDialogCustom)
                        .setTitle(getResources().getString(R.string.queue_dialog_clear_title))
                        .setIcon(R.drawable.ic_action_queue_clear_queue_normal)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                QueueDataProvider.getInstance(getApplicationContext()).clearQueue();
                            }

                        })
                        .setNegativeButton(android.R.string.no, null)
                        .show();

            }
        });


    }

    private void setTabIcons() {

        // One icon per tab, in page order. Index i is read for every tab, so the array needs an
        // entry for each page added in initPagerAndTabs.
        final int[] ICONS = new int[]{
                R.drawable.tab_info,
                R.drawable.tab_queue,
        };

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // getTabAt can return null, and such a tab is skipped.
            if (tab != null) {
                tab.setIcon(ResourcesCompat.getDrawable(getResources(), ICONS[i], null));
            }
        }
    }


    /**
     * Sets up the toolbar, the cast context and the controls.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set the view
        setContentView(R.layout.activity_expanded_controls);

        // Set up the action bar
        setupToolbar();
        // Records the info screen here because page 0 is shown first, and ViewPager does not call
        // onPageSelected for the initial page.
        tracker = new AnalyticsTracker(getApplication());
        tracker.trackScreen("ChromeCast-Info");
        try {
            // Get the queue provider and the Cast Context
            queueManager = QueueDataProvider.getInstance(this);
            castContext = CastContext.getSharedInstance(this);
            CastSession castSession = castContext.getSessionManager().getCurrentCastSession();
            // finish only schedules the close, so the rest of onCreate still runs; the null checks
            // that follow let it continue without a session.
            if (castSession == null) {
                finish();
            }
        } catch (Exception ex) {
            // If a lookup throws, castContext or queueManager can stay null. Later session reads
            // sit inside try/catch blocks, and the uses of queueManager are null-checked.
            AppLogger.error("mCastContext Exception " + ex.toString());
        }

        //Update QueueDataProvider current playing item
        RemoteMediaClient remoteMediaClient = getConnectedMediaClient();

        if (remoteMediaClient != null) {
            // Seeds the queue provider with the item the receiver is currently playing, before the
            // pages are built.
            MediaQueueItem currentItem = remoteMediaClient.getCurrentItem();
            if (currentItem != null && queueManager != null) {
                queueManager.setCurrentItem(currentItem);
            }
        }

        // Must be created before initViews, because its bind calls attach the views to this
        // controller.
        mediaController = new UIMediaController(this);

        initViews();

        // The device name and page visibility are set once here; after this, the media callback
        // refreshes them.
        updateDeviceName();

        updateUi();
    }

    /**
     * Represents the callback which synchronizes the UI with the changes in the player.
     */
    private class MediaCallback extends RemoteMediaClient.Callback {

        /**
         * Shows the seek bar row and playback row only while the queue provider holds at least one
         * item. Any exception is logged and leaves their visibility as it was.
         */
        private void updateControls() {
            //Update visibility of playback and seekbar controls
            RelativeLayout seekbarControls = (RelativeLayout) findViewById(R.id.seekbar_controls);
            RelativeLayout playbackControls = (RelativeLayout) findViewById(R.id.playback_controls);

            try {
                if (queueManager != null && queueManager.getSize() > 0) {
                    playbackControls.setVisibility(View.VISIBLE);
                    seekbarControls.setVisibility(View.VISIBLE);
                } else {
                    playbackControls.setVisibility(View.GONE);
                    seekbarControls.setVisibility(View.GONE);
                }

            } catch (Exception ex) {
                AppLogger.error("ExpandedControlsActivity Exception : " + ex.toString());
            }
        }

        /**
         * Enables PREV and NEXT from the current item's position in the receiver's queue, and
         * disables all three controls while buffering. It returns early and leaves the buttons
         * unchanged when there is no session, client, status or queue list.
         */
        private void updateButtons() {

            CastSession mCastSession = null;
            try {
                mCastSession = castContext.getSessionManager().getCurrentCastSession();

            } catch (Exception ex) {
                AppLogger.error("ExpandedControlsActivity Exception : " + ex.toString());
            }


            if (mCastSession == null) return;

            RemoteMediaClient remoteMediaClient = mCastSession.getRemoteMediaClient();

            if (remoteMediaClient == null) return;

            MediaStatus mediaStatus = remoteMediaClient.getMediaStatus();

            if (mediaStatus == null) return;

            if (mediaStatus.getPlayerState() == MediaStatus.PLAYER_STATE_BUFFERING) {

                prevButton.setEnabled(false);
                nextButton.setEnabled(false);
                // While buffering, the queue position is not checked at all; the next
                // non-buffering status sets the buttons again.
                seekBar.setEnabled(false);

            } else {

                List<MediaQueueItem> queueItems = mediaStatus.getQueueItems();

                if (queueItems == null) return;

                if (queueItems.size() > 0) {

                    int currentItemId = mediaStatus.getCurrentItemId();

                    // The seek bar is re-enabled for any non-empty queue, which undoes the
                    // buffering disable.
                    seekBar.setEnabled(true);

                    // Example with item ids [10, 11, 12]: current 10 enables only NEXT; current 11
                    // enables both; current 12 enables PREV and falls through to the shared NEXT
                    // disable below.
                    if (queueItems.size() > 2) {
                        //Disable PREV if it's the first item in the queue
                        if (queueItems.get(0).getItemId() == currentItemId) {
                            prevButton.setEnabled(false);
                            nextButton.setEnabled(true);

                            return;
                        }

                        //Disable NEXT if it's the last item in the queue
                        if (queueItems.get(queueItems.size() - 1).getItemId() == currentItemId) {
                            prevButton.setEnabled(true);

                        } else {
                            prevButton.setEnabled(true);
                            nextButton.setEnabled(true);

                            return;
                        }

                    } else if (queueItems.size() == 2) {

                        // Example with ids [10, 11]: current 10 enables only NEXT; current 11
                        // enables PREV and falls through to disable NEXT; any other id returns and
                        // leaves the buttons unchanged.
                        if (queueItems.get(0).getItemId() == currentItemId) {
                            prevButton.setEnabled(false);
                            nextButton.setEnabled(true);

                            return;
                        }

                        if (queueItems.get(1).getItemId() != currentItemId) {
                            return;
                        }

                        prevButton.setEnabled(true);

                    } else {
                        // For a one-item queue, PREV is disabled here and NEXT by the shared line
                        // below.
                        prevButton.setEnabled(false);
                    }

                    // Reached only when the current item is last in a longer queue, or when the
                    // queue has one item.
                    nextButton.setEnabled(false);

                } else {
                    // An empty queue disables both skip buttons but leaves the seek bar's enabled
                    // state as it was.
                    prevButton.setEnabled(false);
                    nextButton.setEnabled(false);
                }

            }
        }

        @Override
        public void onAdBreakStatusUpdated() {
            super.onAdBreakStatusUpdated();
        }

        @Override
        public void onMetadataUpdated() {
            super.onMetadataUpdated();
            // Metadata and queue changes re-run all three updates: page visibility, control rows
            // and button states.
            updateUi();
            updateControls();
            updateButtons();
        }

        @Override
        public void onPreloadStatusUpdated() {
            super.onPreloadStatusUpdated();
        }

        @Override
        public void onQueueStatusUpdated() {
            super.onQueueStatusUpdated();
            updateUi();
            updateControls();
            updateButtons();
        }

        @Override
        public void onSendingRemoteMediaRequest() {
            super.onSendingRemoteMediaRequest();
            // Temporary text until the next status update, whose updateDeviceName call restores
            // the device name.
            subtitleView.setText("Loading");
        }

        @Override
        public void onStatusUpdated() {
            super.onStatusUpdated();

            RemoteMediaClient remoteMediaClient = getConnectedMediaClient();
            if (remoteMediaClient == null) {
                // finish does not stop this method, so the device name and buttons are still
                // refreshed once after the client is gone.
                finish();
            }
            updateDeviceName();
            updateButtons();
        }
    }

    /**
     * Inflate the menu and configure the media router action provider.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        getMenuInflater().inflate(R.menu.menu_expanded_controller, menu);

        // Attaches the Cast route button to this menu item and returns the item. Its action view
        // is cast to MediaRouteButton so the route dialogs can come from CastDialogFactory.
        MediaRouteButton mediaRouteButton = (MediaRouteButton) CastButtonFactory.setUpMediaRouteButton(
                getApplicationContext(), menu, R.id.media_route_menu_item).getActionView();

        mediaRouteButton.setDialogFactory(new CastDialogFactory());

        return true;

    }

    /**
     * Releases the media controller and removes the session observer.
     */
    @Override
    public void onDestroy() {

        // dispose detaches the views bound in initViews from the controller; the null check covers
        // an onCreate that stopped before creating it.
        if (mediaController != null) {
            // unbind
            mediaController.setPostRemoteMediaClientListener(null);
            mediaController.dispose();
        }


        try {
            // Also removed in onPause; any failure here is only logged, so super.onDestroy still
            // runs.
            CastSessionProvider.getInstance(this).removeObserver(sessionListener);
        } catch (Exception ex) {
            AppLogger.error("ExpandedControlsActivity Exception : " + ex.toString());
        }
        super.onDestroy();
    }

    /**
     * Finishes the activity when the home button is pressed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
        }
        // Returns true for every item, so no selection is passed to the superclass handling.
        return true;
    }

    @Override
    protected void onPause() {
        try {
            CastSessionProvider.getInstance(this).removeObserver(sessionListener);

            RemoteMediaClient remoteMediaClient = getConnectedMediaClient();

            // Unregisters whenever a client exists, even if its media session has since ended, so
            // the callback registered in onResume is always removed.
            if (remoteMediaClient != null) {
                // Unregister the callback listener
                remoteMediaClient.unregisterCallback(callback);
            }
        } catch (Exception ex) {
            AppLogger.error("ExpandedControlsActivity Exception : " + ex.toString());
        }
        super.onPause();
    }

    @Override
    protected void onResume() {

        try {
            // The observer is added first, so onEnded can still close the screen even when the
            // checks below leave the media callback unregistered.
            CastSessionProvider.getInstance(this).addObserver(sessionListener);

            CastSession castSession = castContext.getSessionManager()
                    .getCurrentCastSession();

            // Reads as: no session, or a session that is neither connected nor connecting.
            // Example: isConnected false and isConnecting true make the right side false, so the
            // else branch runs; getConnectedMediaClient then returns null and no callback is
            // registered.
            if (castSession == null || !castSession.isConnected() && !castSession.isConnecting()) {
                finish();
            } else {
                RemoteMediaClient remoteMediaClient = getConnectedMediaClient();
                // The callback is registered only when a media session already exists; otherwise
                // metadata, queue and status updates do not arrive until a later onResume finds
                // one.
                if (remoteMediaClient != null && remoteMediaClient.hasMediaSession()) {
                    // Add the callback listener
                    remoteMediaClient.registerCallback(callback);
                }
            }
        } catch (Exception ex) {
            AppLogger.error("ExpandedControlsActivity Exception : " + ex.toString());
        }
        super.onResume();
    }

    /**
     * Handles every session event with an empty body except onEnded.
     */
    private class SessionCallback implements CastSessionProvider.SessionObserver {
        @Override
        public void onResumeFailed(CastSession session, int error) {

        }

        @Override
        public void onSuspended(CastSession session, int reason) {

        }

        @Override
        public void onStarting(CastSession session) {

        }

        @Override
        public void onStarted(CastSession session, String sessionId) {

        }

        @Override
        public void onStartFailed(CastSession session, int error) {

        }

        @Override
        public void onResuming(CastSession session, String sessionId) {

        }

        @Override
        public void onResumed(CastSession session, boolean wasSuspended) {

        }

        @Override
        public void onEnding(CastSession session) {

        }

        @Override
        public void onEnded(CastSession session, int error) {

            // Closes the screen when the session ends, whatever error code is passed.
            finish();
        }
    }
}
