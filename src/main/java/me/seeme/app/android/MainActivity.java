/*
 * Main screen of the app: it builds the toolbar, the drawer with a server-loaded category list, a
 * four-tab pager, a campaign cover overlay and the profile and notification menu icons. Intents
 * carrying clip or model extras are forwarded to the player, and intents with a URI are routed by
 * path segments through handleUri, the same router that campaign cover links use via handleCover.
 * Cast session state lives in castSession, kept current by a listener that onResume registers and
 * onPause and onDestroy remove. onCreate must assign context, apiClient and screenTracker before
 * initViews and the loaders, which read them.
 */
package me.seeme.app.android;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.MediaRouteButton;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;

import me.seeme.app.android.chromecast.CastSessionProvider;
import me.seeme.app.android.chromecast.dialog.CastDialogFactory;
import me.seeme.app.android.channel.ChannelFragment;
import me.seeme.app.android.controller.AppLogger;
import me.seeme.app.android.controller.AppPreferences;
import me.seeme.app.android.controller.AppUtils;
import me.seeme.app.android.controller.DeepLinkParser;
import me.seeme.app.android.controller.IntentLauncher;
import me.seeme.app.android.custom.BadgeCounter;
import me.seeme.app.android.custom.CastBaseActivity;
import me.seeme.app.android.home.CategoryAdapter;
import me.seeme.app.android.home.pojo.Categories;
import me.seeme.app.android.hot.HotFragment;
import me.seeme.app.android.network.ApiClient;
import me.seeme.app.android.network.ApiConfig;
import me.seeme.app.android.network.AnalyticsTracker;
import me.seeme.app.android.network.CircleTransform;
import me.seeme.app.android.network.FcmTokenSender;
import me.seeme.app.android.network.ImageLoader;
import me.seeme.app.android.network.NotificationTracker;
import me.seeme.app.android.network.RemoteConfigLoader;
import me.seeme.app.android.network.SubscriptionHelper;
import me.seeme.app.android.player.PlayerActivity;
import me.seeme.app.android.pojo.Cover;
import me.seeme.app.android.pojo.Custom_Config;
import me.seeme.app.android.search.SearchActivity;
import me.seeme.app.android.shownotification.NotificationActivity;
import me.seeme.app.android.subscribe.SubscribeFragment;
import me.seeme.app.android.update.UpdateFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the pager, drawer and campaign overlay; it is both the drawer item listener and the click
 * listener for the four campaign views.
 */
public class MainActivity extends CastBaseActivity
        implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    /**
     * Key passed to apiClient.getJson together with the category URL.
     */
    private static String categoryKey = "json_arr_category";
    /**
     * Key passed to apiClient.getJson together with the cover URL.
     */
    private static String coverKey = "json_obj_cover";

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private MainPagerAdapter pagerAdapter;
    private RecyclerView categoryRecycler;

    /**
     * Full-screen campaign overlay; its modal or image child is made visible by loadCampaignCover.
     */
    RelativeLayout campaignCover;
    /**
     * Container for the small campaign icon; shown when the cover has an icon URL and hidden by
     * the close button.
     */
    View campaignLogo;
    ImageView campaignIcon;
    ImageView campaignClose;

    private Context context;
    private ImageLoader imageLoader;
    private ApiClient apiClient;
    private FirebaseAnalytics firebaseAnalytics;
    private AnalyticsTracker screenTracker;

    /**
     * Set by the first Back press on the top of the Home tab and cleared 3000 ms later; a second
     * press while it is true finishes the activity.
     */
    boolean backPressedOnce = false;
    /**
     * Null until onCreateOptionsMenu runs, which is why updateProfileMenu checks it.
     */
    private MenuItem profileMenuItem = null;
    private MenuItem notificationMenuItem = null;
    /**
     * Picasso keeps only a weak reference to a Target, so this field holds the current one to keep
     * it from being collected before the bitmap arrives.
     */
    private Target profileTarget;
    private CastSession castSession;
    /**
     * One listener instance is reused so that the add in onResume and the removes in onPause and
     * onDestroy refer to the same observer.
     */
    private CastSessionProvider.SessionObserver castListener = new CastSessionListener();

    /**
     * Holds the pages in the order they were added, so list index equals tab position; the tab
     * icons and screen names elsewhere depend on that order.
     */
    public class MainPagerAdapter extends FragmentPagerAdapter {

        List<Fragment> fragments = new ArrayList<>();

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
        public void addFragment(Fragment frag) {
            fragments.add(frag);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // FragmentPagerAdapter may return a fragment the FragmentManager restored instead of
            // the one added, so the list entry is replaced to make getItem return the attached
            // instance, as onBackPressed needs.
            fragments.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    /**
     * Loads the user's profile picture, circle-cropped and resized to size by size, into the
     * profile menu icon. Each attempt schedules a check 1000 ms after loading begins, and if that
     * target has not received a bitmap, a new attempt starts. Starting from 0, attempts 0, 1 and 2
     * can run, so at most three requests are made.
     */
    private void loadProfileIcon(final int attempt, final int size) {
        Picasso.with(context)
                .load(AppPreferences.getUserProfile(context))
                .transform(new CircleTransform(context, 1.0F))
                .resize(size, size)
                .into(profileTarget = new Target() {
                    // Per-target flag, so each retry checks only its own request.
                    private boolean loaded = false;

                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                        loaded = true;
                        // Replaces the default user icon on the menu item with the loaded bitmap.
                        profileMenuItem.setIcon(new BitmapDrawable(getResources(), bitmap));
                        AppLogger.info("Profile : profile loaded " + attempt);
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                        AppLogger.info("Profile : profile failed " + attempt);
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                        AppLogger.info("Profile : profile prepare " + attempt);
                        // Retry while the menu icon is still the default one
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!loaded) {
                                    AppLogger.info("Profile : icon is default");
                                    // The attempt limit of 2 stops the retries; a check made
                                    // during attempt 2 only logs.
                                    if (attempt < 2) {
                                        loadProfileIcon(attempt + 1, size);
                                    }
                                } else {
                                    AppLogger.info("Profile : icon is profile");
                                }
                            }
                        }, 1000);
                    }
                });
    }

    /**
     * Either extra sends the user to PlayerActivity with CLEAR_TOP, copying each extra through
     * getString so the player receives them as string extras. Otherwise a data URI is routed
     * through handleUri. An intent with neither does nothing.
     */
    private void handleIntent(Intent intent) {

        if (intent.hasExtra("clip_hash_id") || intent.hasExtra("model_id")) {

            Bundle bd = intent.getExtras();
            if (bd != null) {
                Intent nowIntent = new Intent(this, PlayerActivity.class);
                nowIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                for (String key: bd.keySet()) {
                    nowIntent.putExtra(key, bd.getString(key));
                }
                startActivity(nowIntent);
            }

        } else if (intent.getData() != null) {

            handleUri(intent.getData());
        }
    }

    /**
     * Maps the first path segment, plus the second and third where present, to an IntentLauncher
     * screen. The chain is ordered, so more specific tests must stay above general ones. For
     * example, /c/sports/channels opens the channel group for sports, /c/sports/new opens show-all
     * with sports and new, and /c/sports opens category-all. Any first segment not listed, except
     * main, opens the whole URI in a web view, and main opens nothing.
     */
    private void handleUri(Uri uri) {

        AppLogger.info("getNowIntent uri " + uri);

        try {

            // The parser supplies the segments and the pl query parameter. A null first segment
            // makes the first equals call throw, so the catch below logs it and nothing opens.
            DeepLinkParser parser = new DeepLinkParser(uri);

            String firstPath = parser.getFirstSegment();
            String secondPath = parser.getSecondSegment();
            String thirdPath = parser.getThirdSegment();

            AppLogger.info("getNowIntent page " + firstPath);
            AppLogger.info("getNowIntent slug " + secondPath);
            AppLogger.info("getNowIntent subSlug " + thirdPath);

            if (firstPath.equals("p")) {

                IntentLauncher.openPlaylist(getApplicationContext(), secondPath);

            } else if (firstPath.equals("ch") && thirdPath != null) {

                IntentLauncher.openPlayer(getApplicationContext(), thirdPath, parser.getQueryParameter("pl"));

            } else if (firstPath.equals("ch") && secondPath != null) {

                IntentLauncher.openChannel(getApplicationContext(), secondPath);

            } else if (firstPath.equals("publisher")) {

                IntentLauncher.openPublisher(getApplicationContext(), secondPath);

            } else if (firstPath.equals("c") && thirdPath != null && thirdPath.equals("channels")) {

                IntentLauncher.openChannelGroup(getApplicationContext(), secondPath);

            } else if (firstPath.equals("c") && thirdPath != null) {

                IntentLauncher.openShowAll(getApplicationContext(), secondPath, thirdPath);

            } else if (firstPath.equals("c")) {

                IntentLauncher.openCategoryAll(getApplicationContext(), secondPath);

            } else if (firstPath.equals("movie") && secondPath == null) {

                IntentLauncher.logRecentIntent(getApplicationContext());

            } else if (firstPath.equals("movie") && secondPath != null) {

                IntentLauncher.openMoviePlayer(getApplicationContext(), secondPath);

            } else if (firstPath.equals("campaigns") && secondPath != null) {

                IntentLauncher.openCampaignDetail(getApplicationContext(), secondPath);

            } else if (firstPath.equals("campaigns")) {

                IntentLauncher.openCampaigns(getApplicationContext());

            } else if (firstPath.equals("inf")) {

                IntentLauncher.openInfluencer(getApplicationContext(), secondPath);

            } else if (!firstPath.equals("main")) {

                IntentLauncher.openWebView(getApplicationContext(), uri.toString());
            }

        } catch (Exception e) {

            AppLogger.error("getNowIntent Exception " + e.toString());
        }
    }

    /**
     * Routes a cover's link like a deep link; a null cover or a null or empty link does nothing,
     * and a parse failure is only logged.
     */
    private void handleCover(Cover cover) {

        if (cover != null) {
            String link = cover.getLink();

            if (link != null && !link.equals("")) {
                try {
                    Uri uri = Uri.parse(link);
                    handleUri(uri);
                } catch (Exception e) {
                    AppLogger.error("parse uri Exception " + e.toString());
                }
            }
        }
    }

    /**
     * Must run after context and screenTracker are set, since it reads both. It wires the drawer
     * toggle, prepares the category list that loadCategoryMenu fills later, attaches this activity
     * as click listener for the campaign views, and builds the pager.
     */
    private void initViews() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("");
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState matches the toggle's hamburger icon to the drawer's current open or closed
        // state.
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        categoryRecycler = (RecyclerView) navigationView.findViewById(R.id.recyclerCategoryView);
        LinearLayoutManager verticalLayout = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        categoryRecycler.setLayoutManager(verticalLayout);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(context.getResources().getDrawable(R.drawable.decoration_menu));
        categoryRecycler.addItemDecoration(dividerItemDecoration);

        campaignCover = (RelativeLayout) findViewById(R.id.viewCampaignCover);
        campaignLogo = findViewById(R.id.viewCampaignLogo);
        campaignIcon = (ImageView) findViewById(R.id.imvIcon);
        campaignClose = (ImageView) findViewById(R.id.imvClose);

        campaignCover.setOnClickListener(this);
        campaignLogo.setOnClickListener(this);
        campaignIcon.setOnClickListener(this);
        campaignClose.setOnClickListener(this);

        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());

        // Page order here (update, hot, channel, subscribe) must match the icons in setupTabIcons
        // and the screen names in onPageSelected.
        UpdateFragment updateFragment = new UpdateFragment();
        HotFragment hotFragment = new HotFragment();
        ChannelFragment channelFragment = new ChannelFragment();
        SubscribeFragment subscribeFragment = new SubscribeFragment();

        pagerAdapter.addFragment(updateFragment);
        pagerAdapter.addFragment(hotFragment);
        pagerAdapter.addFragment(channelFragment);
        pagerAdapter.addFragment(subscribeFragment);

        viewPager = (ViewPager) findViewById(R.id.container);
        viewPager.setAdapter(pagerAdapter);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        // Runs after setupWithViewPager because the tabs are created from the adapter's pages.
        setupTabIcons();
        // With a limit equal to the page count (4), every page stays alive as the user swipes
        // between tabs.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());

        // Logged here because onPageSelected is not called for the initial page.
        screenTracker.trackScreen("Home");

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // A position outside 0 to 3 would be tracked with an empty screen name.
                String screen = "";
                if (position == 0) screen = "Home";
                else if (position == 1) screen = "Hot";
                else if (position == 2) screen = "Channel-All";
                else if (position == 3) screen = "Subscribed-Feed";

                screenTracker.trackScreen(screen);
            }
        });
    }

    /**
     * Fills the drawer's category list. If the category URL is not yet known, it fetches the
     * remote config and calls itself again on success. A response without data, a null parse
     * result, a request error or a JSON error leaves the list empty; no network or a failed config
     * fetch shows the no-connection toast.
     */
    private void loadCategoryMenu() {

        if (apiClient.isNetworkAvailable()) {
            if (ApiConfig.categories != null) {

                apiClient.getJson(ApiConfig.categories, categoryKey, new ApiClient.JsonCallback() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onError(String message) {
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        // Only the data array is parsed into Categories; other fields of the
                        // response are ignored.
                        if (response.has("data")) {

                            try {

                                List<Categories> categories =
                                        AppUtils.parseList(response.getJSONArray("data").toString(), Categories.class);

                                if (categories != null) {

                                    // The parsed list is copied into an ArrayList because
                                    // CategoryAdapter takes that type.
                                    ArrayList<Categories> categoriesList = new ArrayList<>(categories);

                                    AppLogger.info("loadCategoryMenu categoriesList : " + categoriesList.size());

                                    categoryRecycler.setAdapter(new CategoryAdapter(categoriesList));

                                } else {
                                    AppLogger.info("loadCategoryMenu categoriesList : null");
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

            } else {

                // Config not loaded yet: fetch it, then retry
                RemoteConfigLoader.fetchRemoteConfig(context, new ApiClient.StringCallback() {
                    @Override
                    public void onSuccess(String response) {
                        loadCategoryMenu();
                    }

                    @Override
                    public void onFail(String errorMessage) {
                        Toast.makeText(context, R.string.no_connect, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } else {
            Toast.makeText(context, R.string.no_connect, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requests the campaign cover and, only on the first open of the day, shows it as a modal or
     * an image inside the overlay. Whatever the display type, a non-empty icon URL makes the small
     * logo visible. Any exception while reading the response hides both the overlay and the logo.
     */
    private void loadCampaignCover() {

        if (apiClient.isNetworkAvailable()) {

            apiClient.getJson(ApiConfig.cover, coverKey, new ApiClient.JsonCallback() {
                @Override
                public void onStart() {

                }

                @Override
                public void onError(String message) {

                    AppLogger.info("Campaign cover GET onFail : " + message);
                }

                @Override
                public void onSuccess(JSONObject response) {

                    try {

                        AppLogger.info("Campaign cover GET JSONObject : " + response);

                        JSONObject findData = response.getJSONObject("data");

                        Cover coverData = new Gson().fromJson(findData.toString(), Cover.class);

                        // Both URLs are read before the display check, so a cover missing its
                        // thumbnail or icon sizes throws here and the catch hides everything.
                        String thumbnailUrl = coverData.getThumbnail().getLarge().getUrl();
                        String iconUrl = coverData.getIcon().getLarge().getUrl();

                        if (AppUtils.isFirstOpenToday(getApplicationContext())) {

                            // Modal display also needs custom_config for its title, body and
                            // button text; a modal without it falls to the final else and is
                            // hidden.
                            if (coverData.getDisplay().equals("modal") && coverData.getCustom_config() != null) {

                                View modalCover = campaignCover.findViewById(R.id.dialog_modal_cover);

                                TextView title = (TextView) modalCover.findViewById(R.id.tvCoverTitle);
                                TextView detail = (TextView) modalCover.findViewById(R.id.tvCoverDetail);
                                Button button = (Button) modalCover.findViewById(R.id.btnCover);
                                ImageView coverImage = (ImageView) modalCover.findViewById(R.id.imvCover);

                                Glide.with(context).load(thumbnailUrl).into(coverImage);

                                Custom_Config coverConfig = coverData.getCustom_config();

                                title.setText(coverConfig.getModal_title());
                                detail.setText(coverConfig.getModal_body());
                                button.setText(coverConfig.getModal_button());

                                // The Cover travels on the view's tag so the click listener can
                                // read it back and route its link.
                                button.setTag(coverData);
                                button.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Cover coverItem = (Cover) v.getTag();
                                        handleCover(coverItem);
                                        hideCampaignCover();
                                    }
                                });

                                modalCover.setVisibility(View.VISIBLE);
                                // bringToFront raises the overlay above its sibling views before
                                // it is shown.
                                campaignCover.bringToFront();
                                campaignCover.setVisibility(View.VISIBLE);

                            } else if (coverData.getDisplay().equals("image")) {

                                View imageCover = campaignCover.findViewById(R.id.dialog_image_cover);
                                ImageView coverImage = (ImageView) imageCover.findViewById(R.id.imvCover);

                                Glide.with(context).load(thumbnailUrl).into(coverImage);

                                coverImage.setTag(coverData);
                                coverImage.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Cover coverItem = (Cover) v.getTag();
                                        handleCover(coverItem);
                                        hideCampaignCover();
                                    }
                                });

                                imageCover.setVisibility(View.VISIBLE);
                                campaignCover.bringToFront();
                                campaignCover.setVisibility(View.VISIBLE);

                            } else {
                                // Unknown display types, including a modal without config, hide
                                // both views; the icon check below can still show the logo.
                                campaignCover.setVisibility(View.GONE);
                                campaignLogo.setVisibility(View.GONE);
                            }
                        } else {
                            campaignCover.setVisibility(View.GONE);
                            campaignLogo.setVisibility(View.GONE);
                        }

                        // The icon's tag is read by onClick when the small logo is tapped.
                        campaignIcon.setTag(coverData);

                        // Runs after the visibility choices above, so for example on a second open
                        // of the day the cover stays hidden but the logo is shown whenever the
                        // icon URL is set.
                        if (iconUrl != null && !iconUrl.equals("")) {
                            Glide.with(context).load(iconUrl).into(campaignIcon);

                            campaignLogo.setVisibility(View.VISIBLE);
                        }

                    } catch (Exception e) {

                        e.printStackTrace();

                        AppLogger.error("Campaign cover Exception : " + e.toString());

                        campaignCover.setVisibility(View.GONE);
                        campaignLogo.setVisibility(View.GONE);
                    }
                }
            });

        } else {
            Toast.makeText(context, R.string.no_connect, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Icons are indexed by tab position, so the array has one entry per pager page in adapter
     * order and the tab count must not exceed its four entries.
     */
    private void setupTabIcons() {

        int[] tabs_icons = {
                R.drawable.tab_home,
                R.drawable.tab_hot,
                R.drawable.tab_widget,
                R.drawable.tab_subscribe
        };

        for (int i = 0 ; i < tabLayout.getTabCount() ; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                Drawable icon = ResourcesCompat.getDrawable(getResources(), tabs_icons[i], null);
                tab.setIcon(icon);
            }
        }
    }

    /**
     * Called from onCreateOptionsMenu and onResume; onResume can run before the menu exists, hence
     * the null check. With no stored user id it shows the default user icon and hides
     * notifications. Otherwise it starts the profile icon load at 24 dp converted to pixels and
     * shows the notification item with its badge.
     */
    private void updateProfileMenu() {

        AppLogger.error("setProfile menuProfile " + profileMenuItem);

        if (profileMenuItem != null) {

            if (AppPreferences.getUserId(context) == null) {

                AppLogger.info("Profile : is null");
                profileMenuItem.setIcon(getResources().getDrawable(R.drawable.ic_action_user));
                // notificationMenuItem is set in the same onCreateOptionsMenu call as
                // profileMenuItem, so it is present whenever the outer check passes.
                notificationMenuItem.setVisible(false);

            } else {

                loadProfileIcon(0, AppUtils.dpToPx(context, 24.0F));

                notificationMenuItem.setVisible(true);
                // The notification icon must be a LayerDrawable for this cast, since the badge is
                // applied to its layers.
                new BadgeCounter(context).applyToLayer((LayerDrawable) notificationMenuItem.getIcon());
            }
        }
    }

    /**
     * Only started, resumed and ended events change castSession; the others are ignored. Each
     * change calls invalidateOptionsMenu, which rebuilds the menu and so refreshes the cast button
     * and profile icon.
     */
    private class CastSessionListener implements CastSessionProvider.SessionObserver {

        @Override
        public void onStarting(CastSession session) {

        }

        @Override
        public void onEnding(CastSession session) {

        }

        @Override
        public void onEnded(CastSession session, int error) {
            // Clears the field only when the ending session is the one stored, so an unrelated
            // session ending leaves it intact.
            if (session == castSession) {
                castSession = null;
            }
            invalidateOptionsMenu();
        }

        @Override
        public void onStarted(CastSession session, String sessionId) {
            castSession = session;
            invalidateOptionsMenu();
        }

        @Override
        public void onStartFailed(CastSession session, int error) {

        }

        @Override
        public void onResuming(CastSession session, String sessionId) {

        }

        @Override
        public void onResumed(CastSession session, boolean wasSuspended) {
            castSession = session;
            invalidateOptionsMenu();
        }

        @Override
        public void onResumeFailed(CastSession session, int error) {

        }

        @Override
        public void onSuspended(CastSession session, int reason) {

        }
    }

    // Firebase Analytics: app-open event
    public void trackAppOpen() {
        Bundle bundle = new Bundle();
        bundle.putString("index", "Main");
        // Called from onPostResume, so this event is logged on every resume, not just at launch.
        firebaseAnalytics.logEvent("app_open", bundle);
    }

    /**
     * Drawer items only close the drawer; returning true marks the item as handled.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);

        return true;
    }

    /**
     * Back acts in steps: close the open drawer, else return to the first tab, else scroll the
     * update list to the top, else require a second press within 3000 ms to exit. For example, on
     * the Hot tab, Back goes to Home; with that list at the top, Back shows the toast, and Back
     * again within three seconds finishes.
     */
    @Override
    public void onBackPressed() {

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);

        } else {

            if (viewPager.getCurrentItem() > 0) {

                viewPager.setCurrentItem(0);

            } else if (viewPager.getCurrentItem() == 0) {

                // The cast holds because the update fragment was added first, and getItem returns
                // the attached instance that instantiateItem stored.
                UpdateFragment fragment = (UpdateFragment) pagerAdapter.getItem(0);

                if (fragment.getFirstVisiblePosition() > 0) {

                    fragment.scrollToTop();

                } else {
                    if (backPressedOnce) {
                        finish();
                    } else {

                        Toast.makeText(this, "Press Back again to Exit.", Toast.LENGTH_SHORT).show();

                        backPressedOnce = true;
                        // The handler clears the flag after 3000 ms, so a press later than that
                        // shows the toast again instead of exiting.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                backPressedOnce = false;
                            }
                        }, 3000);
                    }
                }
            }
        }
    }

    /**
     * Hides the overlay while leaving the small logo visible.
     */
    private void hideCampaignCover() {
        campaignCover.setVisibility(View.GONE);
        campaignLogo.setVisibility(View.VISIBLE);
    }

    /**
     * Same visibility change as hideCampaignCover, used after the logo icon is tapped.
     */
    private void resetCampaignView() {
        campaignCover.setVisibility(View.GONE);
        campaignLogo.setVisibility(View.VISIBLE);
    }

    /**
     * A tap on the overlay background hides it, the close button hides only the logo, and the icon
     * routes the Cover stored on its tag. A tap on the logo container matches no branch and does
     * nothing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.viewCampaignCover) {
            hideCampaignCover();
            return;
        }
        if (v.getId() == R.id.imvClose) {
            campaignLogo.setVisibility(View.GONE);

        } else if (v.getId() == R.id.imvIcon) {
            Cover logoData = (Cover) v.getTag();
            handleCover(logoData);

            resetCampaignView();

        }
    }

    /**
     * Stops cast updates while paused; a failure to reach the provider is logged so the pause
     * still completes.
     */
    @Override
    protected void onPause() {
        try {
            CastSessionProvider.getInstance(this).removeObserver(castListener);
        } catch (Exception e) {
            AppLogger.error("onPause Exception " + e.toString());
        }
        super.onPause();
    }

    /**
     * Firebase and Crashlytics are set up first. handleIntent runs before the layout is set, which
     * works because forwarding touches no views. context, apiClient and screenTracker are assigned
     * before initViews and the loaders that read them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FirebaseApp.initializeApp(this);
        firebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
        Fabric.with(this, new Crashlytics());

        handleIntent(getIntent());

        setContentView(R.layout.activity_main);

        context = this;
        apiClient = new ApiClient(context);

        SubscriptionHelper.refreshSubscribed(context);

        screenTracker = new AnalyticsTracker(getApplication());
        // The user icon serves as both the placeholder and the error image.
        imageLoader = new ImageLoader(context, R.drawable.ic_action_user, R.drawable.ic_action_user);

        initViews();
        loadCategoryMenu();

        new FcmTokenSender().sendFcmToken(getApplicationContext());

        // Runs after initViews because it uses the campaign views found there.
        loadCampaignCover();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        AppLogger.error("onPostResume");
        trackAppOpen();
    }

    /**
     * Captures the profile and notification items for updateProfileMenu and installs the cast
     * button with a custom dialog factory. It runs again after each invalidateOptionsMenu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);

        profileMenuItem = menu.findItem(R.id.action_profile);
        notificationMenuItem = menu.findItem(R.id.action_notification);

        MenuItem mediaRouteMenuItem =
                CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), menu, R.id.media_route_menu_item);

        MediaRouteButton mediaRouteButton = (MediaRouteButton) mediaRouteMenuItem.getActionView();
        mediaRouteButton.setDialogFactory(new CastDialogFactory());

        updateProfileMenu();

        return true;
    }

    /**
     * The profile item opens settings, search opens search, and notifications first clear the
     * badge and the stored notification count so the icon is reset on return.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        Intent intent;

        switch (item.getItemId()) {
            case R.id.action_profile:
                intent = new Intent(getApplicationContext(), SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.action_search:
                intent = new Intent(getApplicationContext(), SearchActivity.class);
                startActivity(intent);
                break;
            case R.id.action_notification:
                new BadgeCounter(context).clear();
                new NotificationTracker(context).clearNotificationCount();

                intent = new Intent(getApplicationContext(), NotificationActivity.class);
                startActivity(intent);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Removes the cast observer again after the base class is destroyed; unlike onPause, this call
     * has no try block.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        CastSessionProvider.getInstance(this).removeObserver(castListener);
    }

    /**
     * Routes intents delivered to the running activity the same way onCreate routes the launch
     * intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        handleIntent(intent);
    }

    /**
     * Re-registers the cast observer and, if no session is stored, picks up the current one from
     * the shared cast context so a session started elsewhere is seen. A failure is logged and the
     * menu is still refreshed, so a login or logout made in settings is reflected.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AppLogger.error("onResume");

        try {
            CastSessionProvider.getInstance(this).addObserver(castListener);
            if (castSession == null) {
                castSession = CastContext.getSharedInstance(this).getSessionManager().getCurrentCastSession();
            }
        } catch (Exception e) {
            AppLogger.error("onResume Exception " + e.toString());
        }

        updateProfileMenu();
    }

    /**
     * Only logs the memory event before passing it to the base class.
     */
    @Override
    public void onTrimMemory(int level) {
        AppLogger.error("################# - Main onTrimMemory - ###############");
        super.onTrimMemory(level);
    }

    @Override
    public void onLowMemory() {
        AppLogger.error("################# - Main onLowMemory - ###############");
        super.onLowMemory();
    }
}
