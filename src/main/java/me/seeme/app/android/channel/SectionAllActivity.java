/*
 * Lists all clips or playlists of one channel section in a grid that loads further pages as the
 * user scrolls. onCreate reads the section and channel from the intent, tracks the screen, wires
 * the views, then fetches the first page or, on a non-phone with saved state, restores the saved
 * list. loadSections asks for the next page starting at the current list size, appends the parsed
 * rows to the shared clips list, and calls updateClips. updateClips builds the adapter for the
 * first page and refreshes it for later pages. The loading flag keeps scrolling from starting a
 * second request while one page is pending.
 */
package me.seeme.app.android.channel;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;

import me.seeme.app.android.R;
import me.seeme.app.android.channel.pojo.ChannelClip;
import me.seeme.app.android.channel.pojo.PlaylistData;
import me.seeme.app.android.channel.pojo.Sections;
import me.seeme.app.android.controller.AppLogger;
import me.seeme.app.android.controller.AppUtils;
import me.seeme.app.android.custom.CastBaseActivity;
import me.seeme.app.android.network.ApiClient;
import me.seeme.app.android.network.ApiConfig;
import me.seeme.app.android.network.AnalyticsTracker;
import me.seeme.app.android.network.RemoteConfigLoader;

import org.json.JSONObject;
import org.parceler.Parcels;

public class SectionAllActivity extends CastBaseActivity {
    ApiClient api;

    Context context;
    RecyclerView recyclerView;
    ChannelAdapter adapter;
    GridLayoutManager layoutManager;
    /**
     * The tag under which every request is sent; onDestroy cancels pending requests by this tag.
     */
    String requestTag = "json_obj_channel_list";
    SwipeRefreshLayout swipeRefresh;
    LinearLayout noServerView;
    TextView connectText;
    Button retryButton;
    ProgressBar progressBar;
    RelativeLayout rootContent;

    final String bundleKey = "instanceContent";

    /**
     * The single list shared by the requests and the adapter; pages are appended to it, and its
     * size is the next start offset.
     */
    ArrayList<ChannelClip> clips = new ArrayList<>();
    int columns = 1;
    int firstVisiblePosition;
    int childCount;
    int itemCount;
    int pageSize = 20;
    /**
     * Set when scrolling asks for the next page. It is cleared only when a page returns usable
     * data, on pull-to-refresh, and not on error.
     */
    Boolean loading = false;
    String sectionId = "";
    String sectionName = "";
    String channelSlug = "";
    String channelName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_section_all);

        try {
            // Each missing extra reads as null, which then appears in the screen name and the
            // request URL.
            sectionId = getIntent().getStringExtra("id");
            sectionName = getIntent().getStringExtra("name");
            channelSlug = getIntent().getStringExtra("channel_slug");
            channelName = getIntent().getStringExtra("channel_name");
        } catch (Exception e) {
            AppLogger.error("Exception " + e.toString());
        }

        context = this;
        api = new ApiClient(context);

        AnalyticsTracker analyticsTracker = new AnalyticsTracker(getApplication());
        // For example, channel "News" and section "Top" give "Channel-News-Section-Top".
        String screenName = String.format("Channel-%s-Section-%s", channelName, sectionName);
        analyticsTracker.trackScreen(screenName);
        setupViews();

        // Phones always fetch again. Other devices restore the list saved in onSaveInstanceState,
        // which saves only on non-phones.
        if (savedInstanceState == null || AppUtils.isSmartPhone(context)) {
            loadSections();
        } else {
            clips = (ArrayList<ChannelClip>)Parcels.unwrap(savedInstanceState.getParcelable(bundleKey));
            // Treated as a first page with valid data, so a new adapter is built from the restored
            // list and paging is unlocked.
            updateClips(true, true);
        }
    }

    private void setupViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(sectionName);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        noServerView = (LinearLayout) findViewById(R.id.viewNoServer);
        connectText = (TextView) findViewById(R.id.tvConnect);
        retryButton = (Button) findViewById(R.id.btnRetry);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        rootContent = (RelativeLayout) findViewById(R.id.rootContent);

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadSections();
            }
        });

        // The column count comes from resources, so it can differ by screen configuration.
        columns = getResources().getInteger(R.integer.column_relate);
        layoutManager = new GridLayoutManager(context, columns);
        recyclerView.setLayoutManager(layoutManager);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefresh.setRefreshing(false);
                // Emptying the list makes the next request start at 0 and go through the
                // first-page path, which builds a new adapter.
                clips.clear();
                adapter.notifyDataSetChanged();

                // Reset so paging works again even if the last page had left the flag set.
                loading = false;
                loadSections();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls can trigger loading the next page.
                if(dy > 0) {
                    childCount = layoutManager.getChildCount();
                    itemCount = layoutManager.getItemCount();
                    firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();

                    // Load the next page once the last item becomes visible
                    if(loading == false) {
                        // For example, with the first visible item at 10, 10 children shown and 20
                        // items in total, 10 + 10 >= 20 requests the next page.
                        if ((childCount + firstVisiblePosition) >= itemCount) {
                            loading = true;

                            loadSections();
                        }
                    }
                }
            }
        });
    }

    private void loadSections() {
        if (api.isNetworkAvailable()) {
            // Without the channels base URL, the remote config is fetched first and loadSections
            // runs again if that fetch succeeds.
            if (ApiConfig.channels != null) {
                // The start offset is the clip count. For example, 20 clips give start=20.
                int currentClips =  clips.size() > 0 ? clips.size() : 0;
                // With 20 clips loaded this asks for ".../<slug>/sections/<id>?start=20&total=20".
                String url = String.format("%s/%s/sections/%s?start=%s&total=%s", ApiConfig.channels, channelSlug, sectionId, currentClips, pageSize);

                api.getJson(url, requestTag, new ApiClient.JsonCallback() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onError(String error) {
                        showError(getResources().getString(R.string.no_server));
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        try {
                            JSONObject data = response.getJSONObject("data");

                            Sections sections = new Gson().fromJson(AppUtils.sanitize(data.toString()), Sections.class);

                            // The data counts as valid when any one of the four response shapes
                            // has content. Only the first match, in the order single clip, clip
                            // list, playlist, playlist list, is added below.
                            boolean validData = (sections.getClip() != null)
                                    || ((sections.getClips() != null) && (sections.getClips().getData().size() > 0))
                                    || ((sections.getPlaylist() != null) && (sections.getPlaylist().getClips().size() > 0))
                                    || ((sections.getPlaylists() != null) && (sections.getPlaylists().getData().size() > 0));

                            if (sections.getClip() != null) {
                                clips.add(new ChannelClip(sections.getClip()));
                            } else if ((sections.getClips() != null) && (sections.getClips().getData().size() > 0)) {
                                for (int index = 0; index < sections.getClips().getData().size(); index++) {
                                    clips.add(new ChannelClip(sections.getClips().getData().get(index)));
                                }
                            } else if ((sections.getPlaylist() != null) && (sections.getPlaylist().getClips().size() > 0)) {
                                for (int index = 0; index < sections.getPlaylist().getClips().size(); index++) {
                                    clips.add(new ChannelClip(sections.getPlaylist().getClips().get(index)));
                                }
                            } else if ((sections.getPlaylists() != null) && (sections.getPlaylists().getData().size() > 0)) {
                                for (int index = 0; index < sections.getPlaylists().getData().size(); index++) {
                                    PlaylistData playlistData = sections.getPlaylists().getData().get(index);
                                    clips.add(new ChannelClip(playlistData));
                                }
                            }

                            // currentClips was taken before the request, so a first page (start 0)
                            // builds the adapter and a later page only refreshes it.
                            updateClips(currentClips == 0, validData);
                        } catch (Exception e) {
                            showError(getResources().getString(R.string.no_server));
                        }
                    }
                });
            } else {
                RemoteConfigLoader.fetchRemoteConfig(context, new ApiClient.StringCallback() {
                    @Override
                    public void onSuccess(String response) {
                        loadSections();
                    }

                    @Override
                    public void onFail(String response) {
                        showError(getResources().getString(R.string.no_connect));
                    }
                });
            }
        } else {
            showError(getResources().getString(R.string.no_connect));
        }
    }

    /**
     * An empty first page shows the no-content message without a retry button. A later page posts
     * its refresh to the RecyclerView, so it runs after the current callback instead of inside a
     * scroll or layout pass.
     */
    private void updateClips(boolean isInit, boolean validItem) {
        if (isInit) {
            adapter = new ChannelAdapter(context, clips);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            if (adapter.getItemCount() == 0) {
                showErrorNoRetry(getResources().getString(R.string.no_content_category));
            } else {
                showContent();
            }
        } else {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if ((adapter != null) && (adapter.getItemCount() > 0)) {
                        adapter.notifyDataSetChanged();
                    }
                }
            });
            showContent();
        }

        // After a page with no usable data, loading stays true, so scrolling past the end sends no
        // more requests until a refresh.
        if (validItem) {
            loading = false;
        }
    }

    /**
     * Same as showError but also hides the retry button, because the section has no content to
     * retry.
     */
    private void showErrorNoRetry(CharSequence message) {
        progressBar.setVisibility(View.GONE);
        connectText.setText(message);
        noServerView.setVisibility(View.VISIBLE);
        rootContent.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
    }

    private void showError(CharSequence message) {
        progressBar.setVisibility(View.GONE);
        connectText.setText(message);
        noServerView.setVisibility(View.VISIBLE);
        rootContent.setVisibility(View.GONE);
    }

    private void showContent() {
        progressBar.setVisibility(View.GONE);
        noServerView.setVisibility(View.GONE);
        rootContent.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only non-phones save the list; phones fetch again in onCreate.
        if (!AppUtils.isSmartPhone(context)) {
            Parcelable parcelable = Parcels.wrap(clips);
            outState.putParcelable(bundleKey, parcelable);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any request still pending under requestTag when the screen closes.
        api.cancelRequest(requestTag);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
