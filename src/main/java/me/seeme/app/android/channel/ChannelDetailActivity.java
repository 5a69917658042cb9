/*
 * Shows one channel: its title, logo, description, publisher and subscribe toggle above a grid of
 * clips grouped by section. onCreate reads the slug from the intent, builds the views and calls
 * loadDetail, which fetches the detail JSON, binds it and then fetches the section list. Sections
 * load one at a time through SectionClipLoader, whose items are appended to the clips list the
 * adapter shares. The first three sections, and the one after any section with fewer than four
 * items, load straight away; the rest load when the scroll view reaches its bottom. The loading
 * flag and sectionIndex keep the task and the scroll listener from overlapping.
 */
package me.seeme.app.android.channel;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import me.seeme.app.android.R;
import me.seeme.app.android.channel.pojo.ChannelClip;
import me.seeme.app.android.channel.pojo.PlaylistData;
import me.seeme.app.android.channel.pojo.Sections;
import me.seeme.app.android.controller.AppLogger;
import me.seeme.app.android.controller.AppUtils;
import me.seeme.app.android.custom.CastBaseActivity;
import me.seeme.app.android.network.AnalyticsTracker;
import me.seeme.app.android.network.ApiClient;
import me.seeme.app.android.network.ApiConfig;
import me.seeme.app.android.network.ImageLoader;
import me.seeme.app.android.network.RemoteConfigLoader;
import me.seeme.app.android.network.SubscriptionHelper;
import me.seeme.app.android.publisher.PublisherDetailActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelDetailActivity extends CastBaseActivity implements View.OnClickListener {
    /**
     * Cache keys handed to ApiClient.getJson; onDestroy cancels the detail request by its key.
     */
    final static String detailCacheKey = "json_obj_channel_detail";
    final static String listCacheKey = "json_obj_channel_list";
    /**
     * Identifies the channel in both request paths and in subscription lookups; onCreate and
     * onNewIntent replace it with the intent extra, which is null if the extra is absent.
     */
    String channelSlug = "";
    String channelTitle = "";
    String logoUrl = "";
    ChannelDetail channelDetail = null;
    /**
     * Current angle of the expand arrow, kept at 0 or 180 by onClick.
     */
    int rotation = 0;
    /**
     * True while the description shows all its lines rather than two.
     */
    boolean expanded = false;
    Context context;
    ApiClient apiClient;
    /**
     * Grid column count from resources; header rows span all of them.
     */
    int columnCount = 1;
    /**
     * Logo edge in pixels, 80dp converted in onCreate.
     */
    int logoSize = 0;

    // Content
    ChannelContentAdapter clipAdapter = null;
    GridLayoutManager layoutManager;
    /**
     * Backs the adapter: header items and clip items in section order, appended on the main thread
     * by SectionClipLoader.
     */
    ArrayList<ChannelClip> clips = new ArrayList<>();
    /**
     * Null until the section list arrives, which is why loadNextSection checks it.
     */
    List<Sections> sections = null;
    /**
     * Kept in a field because the listener passes itself to SubscriptionHelper.setSubscribed.
     */
    CompoundButton.OnCheckedChangeListener subscribeListener = null;

    // Group loader
    SectionClipLoader sectionTask = null;
    /**
     * Set in the task's onPreExecute and cleared in finishSection, so at most one section task
     * runs at a time.
     */
    Boolean loading = false;
    /**
     * Index of the next section to load; loadSections resets it to 0 when a new list arrives.
     */
    int sectionIndex = 0;

    // ====== View
    RecyclerView recyclerView;
    NestedScrollView scrollView;
    TextView titleView, descriptionView;
    ImageView logoView, expandButton, publisherLogoView;
    View publisherView;
    TextView publisherTitleView, connectTextView;
    ProgressBar progressBar;
    LinearLayout noServerLayout;
    Button retryButton;
    ToggleButton subscribeToggle;
    TextView subscribersView;

    /**
     * Uses the screen name "Channel-" plus the title, so it is only called once the server title
     * is known.
     */
    private void trackScreen(){
        AnalyticsTracker analyticsTracker=new AnalyticsTracker(getApplication());
        analyticsTracker.trackScreen("Channel-"+channelTitle);
    }

    /**
     * Replaces both the progress bar and the content with the retry layout showing the given
     * message.
     */
    private void showError(CharSequence errorMessage) {
        progressBar.setVisibility(View.GONE);
        connectTextView.setText(errorMessage);
        noServerLayout.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
    }

    /**
     * fullLoad true binds the whole header and then loads sections. false only refreshes the
     * subscribe toggle and count, as onResume does. With no network it goes straight to the
     * no_connect error.
     */
    private void loadDetail(final boolean fullLoad) {
        if (apiClient.isNetworkAvailable()) {
            if (ApiConfig.channels != null) {
                apiClient.getJson(ApiConfig.channels + "/" + channelSlug, detailCacheKey, new ApiClient.JsonCallback() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onError(String error) {
                        showError(getResources().getString(R.string.no_content));
                    }

                    @Override
                    public void onSuccess(JSONObject json) {
                        try {
                            JSONObject detail = json.getJSONObject("data");
                            Gson gson = new Gson();
                            channelDetail = null;
                            // If Gson yields null, channelDetail stays null and nothing is bound,
                            // and onResume then skips its refresh.
                            channelDetail = gson.fromJson(detail.toString(), ChannelDetail.class);
                            if (channelDetail != null) {
                                channelTitle = channelDetail.getTitle();
                                logoUrl = channelDetail.getLogo().getSmall().getUrl();
                                // The action bar was first set from the intent title in initViews
                                // and is set again with the server title.
                                setupActionBar();
                                trackScreen();
                                // Only the full path starts the section list; a refresh leaves the
                                // existing grid alone.
                                if (fullLoad) {
                                    bindDetail();
                                    loadSections();
                                } else {
                                    bindSubscription();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            AppLogger.info("load_ChannelDetail catch");
                            showError(getResources().getString(R.string.no_content));
                        }
                    }
                });

            } else {
                // A null channels endpoint means remote config has not been fetched yet. It is
                // fetched first and the same load is repeated with the same fullLoad flag.
                RemoteConfigLoader.fetchRemoteConfig(context, new ApiClient.StringCallback() {
                    @Override
                    public void onSuccess(String result) {
                        loadDetail(fullLoad);
                    }

                    @Override
                    public void onFail(String error) {
                        showError(getResources().getString(R.string.no_connect));
                    }
                });
            }
        } else {
            showError(getResources().getString(R.string.no_connect));
        }
    }

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setupActionBar();

        noServerLayout = findViewById(R.id.viewNoServer);
        connectTextView = findViewById(R.id.tvConnect);
        retryButton = findViewById(R.id.btnRetry);
        progressBar = findViewById(R.id.progress);
        scrollView = findViewById(R.id.nestedScrollView);
        recyclerView = findViewById(R.id.recyclerView);
        titleView = findViewById(R.id.tvChannelTitle);
        descriptionView = findViewById(R.id.tvChannelDescription);
        publisherTitleView = findViewById(R.id.tvPublisherTitle);
        logoView = findViewById(R.id.imvLogoChannel);
        publisherLogoView = findViewById(R.id.imvLogoPublisher);
        expandButton = findViewById(R.id.imvExpand);
        publisherView = findViewById(R.id.viewPublisher);
        subscribeToggle = findViewById(R.id.toggleSubscribe);
        subscribersView = findViewById(R.id.tvSubscribers);

        // Column count comes from the column_relate integer resource, so it can differ per screen
        // configuration.
        columnCount = getResources().getInteger(R.integer.column_relate);
        layoutManager = new GridLayoutManager(context, columnCount);
        recyclerView.setLayoutManager(layoutManager);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (v.getChildAt(v.getChildCount() - 1) != null) {
                    AppLogger.info("nestedScrollView have child");
                    // The last child's height minus the viewport height is the largest possible
                    // scroll. With 3000 px of content and a 1200 px viewport, loading triggers
                    // once scrollY reaches 1800 while moving down; scrolling up never triggers it.
                    if (scrollY >= (v.getChildAt(v.getChildCount() - 1).getMeasuredHeight() - v.getMeasuredHeight())
                        && scrollY > oldScrollY) {
                        loadNextSection();
                    }
                }
            }
        });

        expandButton.setOnClickListener(this);
        publisherView.setOnClickListener(this);
        retryButton.setOnClickListener(this);

        // Init list adapter
        clipAdapter = new ChannelContentAdapter(context, clips, channelSlug, channelTitle);
        recyclerView.setAdapter(clipAdapter);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Header rows take the full width and clips take one cell; with 3 columns a header
                // spans 3.
                return (clipAdapter.isHeaderPosition(position)) ? columnCount : 1;
            }
        });
    }

    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(channelTitle);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * onStart hides the list behind the progress bar until the first section starts. With no
     * network, or when remote config fails, nothing is shown and the progress state is left as is.
     */
    private void loadSections() {
        if (apiClient.isNetworkAvailable()) {
            if (ApiConfig.channels != null) {
                apiClient.getJson(ApiConfig.channels + "/" + channelSlug + "/sections", listCacheKey, new ApiClient.JsonCallback() {
                    @Override
                    public void onStart() {
                        recyclerView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(String error) {
                        showError(getResources().getString(R.string.no_content));
                    }

                    @Override
                    public void onSuccess(JSONObject json) {
                        try {
                            JSONArray sectionJA = json.getJSONArray("data");
                            // A new list restarts loading from the first section.
                            sections = AppUtils.parseList(sectionJA.toString(), Sections.class);
                            if (sections != null) {
                                sectionIndex = 0;
                                loadNextSection();
                            }
                        } catch (JSONException e) {
                            // Only logged, so a malformed list leaves the progress bar in place.
                            e.printStackTrace();
                            AppLogger.info("loadClipList JSONException " + e.toString());
                        }
                    }
                });
            } else {
                RemoteConfigLoader.fetchRemoteConfig(context, new ApiClient.StringCallback() {
                    @Override
                    public void onSuccess(String result) {
                        loadSections();
                    }

                    @Override
                    public void onFail(String error) {

                    }
                });
            }
        }
    }

    /**
     * Starts a background task for the section at sectionIndex. Nothing happens while a section
     * is loading, when sections is null or every section has been handled.
     */
    private void loadNextSection() {
        // Sections may not have arrived yet when the user scrolls to the bottom
        if (!loading && sections != null && sectionIndex < sections.size()) {
            Sections sectionItem = sections.get(sectionIndex);
            sectionTask = new SectionClipLoader();
            sectionTask.execute(sectionItem);
            // The first section undoes the progress state set by loadSections' onStart.
            if (sectionIndex == 0) {
                progressBar.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * buildClips runs off the main thread. Each item it creates goes through publishProgress to
     * onProgressUpdate on the main thread, where it is appended to clips, and onPostExecute
     * decides whether the next section starts.
     */
    @SuppressLint("StaticFieldLeak")
    private class SectionClipLoader extends AsyncTask<Sections, ChannelClip, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground, so no scroll event in between can
            // start a second task.
            loading = true;
        }

        @Override
        protected Boolean doInBackground(Sections... params) {
            Sections sectionItem = params[0];
            return buildClips(sectionItem);
        }

        protected final Boolean buildClips(Sections section) {

            // A header is emitted only for a non-empty title when at least one of the four sources
            // has content, so empty sections add no header.
            if (!section.getTitle().equals("") &&
                (section.getClip() != null ||
                    (section.getClips() != null && section.getClips().getData().size() > 0) ||
                    (section.getPlaylist() != null && section.getPlaylist().getClips().size() > 0) ||
                    (section.getPlaylists() != null && section.getPlaylists().getData().size() > 0)
                )
            ) {
                ChannelClip sectionClip = new ChannelClip(section.getTitle(), section.isHas_more(), section.getId());
                publishProgress(sectionClip);
            }
            int clipAmount = 0;
            Boolean isShortSection = false;

            // Only one source is used, in the order single clip, clips, playlist, playlists; a
            // section with both a clip and a clips list shows only the clip.
            if (section.getClip() != null) {
                clipAmount = 1;
                ChannelClip channelClip = new ChannelClip(section.getClip());
                publishProgress(channelClip);
            } else if (section.getClips() != null && section.getClips().getData().size() > 0) {
                clipAmount = section.getClips().getData().size();
                for (int i = 0; i < section.getClips().getData().size(); i++) {
                    ChannelClip channelClip = new ChannelClip(section.getClips().getData().get(i));
                    publishProgress(channelClip);
                }
            } else if (section.getPlaylist() != null && section.getPlaylist().getClips().size() > 0) {
                clipAmount = section.getPlaylist().getClips().size();
                for (int i = 0; i < section.getPlaylist().getClips().size(); i++) {
                    ChannelClip channelClip = new ChannelClip(section.getPlaylist().getClips().get(i));
                    publishProgress(channelClip);
                }
            } else if (section.getPlaylists() != null && section.getPlaylists().getData().size() > 0) {
                // Here the count is of playlists, each shown as one item, not of the clips inside
                // them.
                clipAmount = section.getPlaylists().getData().size();
                for (int i = 0; i < section.getPlaylists().getData().size(); i++) {
                    PlaylistData playlistData = section.getPlaylists().getData().get(i);
                    ChannelClip channelClip = new ChannelClip(playlistData);
                    publishProgress(channelClip);
                }
            }
            // Fewer than four items marks the section short. A section with two clips gives
            // clipAmount 2 and returns true, so the next section loads without scrolling.
            if (clipAmount < 4) {
                isShortSection = true;
            }
            return isShortSection;
        }

        @Override
        protected void onProgressUpdate(ChannelClip... values) {
            addClip(values);
        }

        @Override
        protected void onPostExecute(Boolean isShortSection) {
            finishSection(isShortSection);
        }

        protected void addClip(ChannelClip... values) {
            super.onProgressUpdate(values);
            // Null items are skipped and never reach the adapter.
            if (values[0] != null) {
                clips.add(values[0]);
                clipAdapter.notifyItemChanged(clips.size());
                AppLogger.info("onProgressUpdate clipAdapter : " + clipAdapter.getItemCount());
            }
        }

        protected void finishSection(Boolean isShortSection) {
            this.cancel(true);
            // Example with five sections of 6, 6, 6, 2 and 6 items. Sections 0 to 2 load at once
            // because sectionIndex stays below 3. After section 2 the index is 3 and the section
            // was not short, so loading waits for a scroll. Scrolling loads section 3, which is
            // short, so section 4 follows at once.
            sectionIndex++;
            loading = false;
            if (sectionIndex < sections.size()) {
                if (isShortSection || sectionIndex < 3) {
                    loadNextSection();
                }
            }
        }
    }

    private void bindDetail() {
        titleView.setText(channelDetail.getTitle());
        descriptionView.setText(channelDetail.getDescription());

        // The line count is only known after layout, so the check runs in a posted Runnable. The
        // expand arrow appears only for descriptions longer than two lines.
        descriptionView.post(new Runnable() {
            @Override
            public void run() {
                expandButton.setVisibility((descriptionView.getLineCount() <= 2) ? View.GONE : View.VISIBLE);
            }
        });
        // The logo is requested at logoSize in both dimensions, with the same placeholder used for
        // loading and failure.
        new ImageLoader(context, R.drawable.default_circle, R.drawable.default_circle)
            .loadChannelImage(channelDetail.getLogo().getSmall().getUrl(), logoView, logoSize, logoSize, 2.0f);

        // Without a publisher both its title and logo views are hidden; clicks on the publisher
        // area then do nothing because onClick checks the same condition.
        if (channelDetail != null && channelDetail.getPublisher() != null) {
            publisherTitleView.setText(channelDetail.getPublisher().getTitle());
            new ImageLoader(context, R.drawable.default_radius, R.drawable.default_radius)
                .loadPublisherImage(channelDetail.getPublisher().getLogo().getSmall().getUrl(), publisherLogoView);
        } else {
            publisherTitleView.setVisibility(View.GONE);
            publisherLogoView.setVisibility(View.GONE);
        }
        bindSubscription();
        showContent();
    }

    private void bindSubscription() {
        // Local subscription state comes from SubscriptionHelper and the subscriber count from the
        // server detail; the listener below combines both.
        final boolean subscribed = SubscriptionHelper.isSubscribed(context, channelSlug);
        subscribeToggle.setChecked(subscribed);
        subscribeToggle.setVisibility(View.VISIBLE);
        final int subscriberCount = channelDetail.getSubscribed();
        String subscribers = AppUtils.formatShortNumber(subscriberCount);
        // Counts above 1 use the plural string, so 0 and 1 both use the singular.
        String subscribedText = String.format(getString(subscriberCount > 1 ? R.string.subscribers : R.string.subscriber), subscribers);
        subscribeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // Starts from the server count and the state at bind time. Subscribed with 10:
                // unchecking shows 9 and checking again shows 10. Not subscribed with 10: checking
                // shows 11.
                int count = subscribed ? subscriberCount - (checked ? 0 : 1) : subscriberCount + (checked ? 1 : 0);
                String subscribers = AppUtils.formatShortNumber(count);
                String subscribedText = String.format(context.getString(count > 1 ? R.string.subscribers : R.string.subscriber), subscribers);
                subscribersView.setText(subscribedText);
                // The listener itself, the views and the original count are passed on so
                // SubscriptionHelper can act on them.
                SubscriptionHelper.setSubscribed(context, subscribeListener, checked, channelSlug, subscribeToggle, subscribersView, subscriberCount);
            }
        };
        subscribersView.setText(subscribedText);
        subscribersView.setVisibility(View.VISIBLE);
        subscribeToggle.setOnCheckedChangeListener(subscribeListener);
    }

    private void toggleDescription() {
        if (expanded) {
            descriptionView.setMaxLines(2);
            descriptionView.setLines(2);
            expanded = false;
        } else {
            // Expanding sets both the maximum and the fixed line count to the current line count.
            descriptionView.setMaxLines(descriptionView.getLineCount());
            descriptionView.setLines(descriptionView.getLineCount());
            expanded = true;
        }
    }

    private void showContent() {
        progressBar.setVisibility(View.GONE);
        noServerLayout.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imvExpand:
                // Each click turns the arrow a further 180 degrees over 100 ms from its current
                // angle. The stored angle then wraps, so 180 becomes 360 and is kept as 0.
                ObjectAnimator animation = ObjectAnimator.ofFloat(view, "rotation", rotation, rotation + 180);
                animation.setDuration(100);
                animation.start();
                rotation += 180;
                rotation = rotation % 360;
                toggleDescription();
                break;
            case R.id.viewPublisher:
                if (channelDetail != null && channelDetail.getPublisher() != null) {
                    // The publisher screen is opened with its title and slug as extras.
                    Intent nextActivity = new Intent(context, PublisherDetailActivity.class);
                    nextActivity.putExtra("publisherTitle", channelDetail.getPublisher().getTitle());
                    nextActivity.putExtra("publisherSlug", channelDetail.getPublisher().getSlug());
                    startActivity(nextActivity);
                }
                break;
            case R.id.btnRetry:
                // Retry always runs the full load, header and sections.
                loadDetail(true);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_detail);
        try {
            // Extras are read inside a try so any failure only shows a toast and the activity
            // still builds with the default empty slug and title.
            channelSlug = getIntent().getStringExtra("channelSlug");
            if (getIntent().hasExtra("channelTitle")) {
                channelTitle = getIntent().getStringExtra("channelTitle");
            }
        } catch (Exception e) {
            Toast.makeText(getApplication(), "Channel Exception", Toast.LENGTH_SHORT).show();
            AppLogger.error("Exception " + e.toString());
        }
        // context and apiClient must be set before initViews and loadDetail, which use both.
        context = this;
        apiClient = new ApiClient(context);
        logoSize = AppUtils.dpToPx(context, 80);

        // Views must exist before loadDetail, since its callbacks write to them.
        initViews();
        loadDetail(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppLogger.info("Channel Detail onDestroy");
        // All cleanup sits in one try, so an exception in any step skips the remaining steps and
        // is only logged.
        try {
            if (apiClient != null) {
                apiClient.cancelRequest(detailCacheKey);
            }
            if (sectionTask != null) {
                sectionTask.cancel(true);
                AppLogger.error("onProgressUpdate asyncTask is cancel");
            }
            channelDetail = null;
            clips.clear();
            sections.clear();
        } catch (Exception e) {
            AppLogger.error("Exception clearQueue " + e.toString());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getIntent returns the new intent from here on.
        setIntent(intent);
        try {
            channelSlug = getIntent().getStringExtra("channelSlug");
            channelTitle = getIntent().getStringExtra("channelTitle");
            // The previous channel's section task and clips go, and the list links to the new one.
            if (sectionTask != null) {
                sectionTask.cancel(true);
            }
            // A cancelled AsyncTask does not run onPostExecute, so finishSection never clears the
            // flag; without this reset loadNextSection would stay blocked. sectionIndex is reset
            // when loadSections succeeds.
            loading = false;
            clips.clear();
            clipAdapter = new ChannelContentAdapter(context, clips, channelSlug, channelTitle);
            recyclerView.setAdapter(clipAdapter);
            // Progress stays visible until bindDetail calls showContent.
            progressBar.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
            loadDetail(true);
        } catch (Exception e) {
            AppLogger.error("Exception " + e.toString());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The Up arrow behaves like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * channelDetail is non-null only after a successful load, so the first resume after onCreate
     * does nothing. Later resumes refresh the subscription state; the sections not loaded yet
     * still load as the user scrolls.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (channelDetail != null) {
            loadDetail(false);
        }
    }
}
