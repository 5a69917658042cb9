/*
 * Shows one category as a grid: a recommended-channels header with a capped number of channel
 * logos, followed by each subcategory's header and its clips. onCreate reads the name and slug
 * extras, then loadChannels fetches the channels, refills items, builds the adapter through
 * setupAdapter and only then calls loadClips, which appends subcategory rows to the same items
 * list and notifies that adapter. Both loaders share items, title and isLoading, and when
 * ApiConfig.categories is still null they load remote config first and call themselves again.
 * Where AppUtils.isSmartPhone is false, items is saved to the instance state and restored on
 * recreation instead of being reloaded.
 */
package me.seeme.app.android.showall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import java.util.List;

import me.seeme.app.android.R;
import me.seeme.app.android.controller.AppLogger;
import me.seeme.app.android.controller.AppUtils;
import me.seeme.app.android.custom.CastBaseActivity;
import me.seeme.app.android.network.ApiClient;
import me.seeme.app.android.network.ApiConfig;
import me.seeme.app.android.network.AnalyticsTracker;
import me.seeme.app.android.network.RemoteConfigLoader;
import me.seeme.app.android.showall.pojo.Categories;
import me.seeme.app.android.showall.pojo.Channel;
import me.seeme.app.android.showall.pojo.ClipAll;
import me.seeme.app.android.showall.pojo.ClipCategory;
import me.seeme.app.android.showall.pojo.SubcategoriesClips;
import me.seeme.app.android.showall.pojo.SubcategoriesData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcels;

public class CategoryAllActivity extends CastBaseActivity {

    Context context;
    RecyclerView recyclerView;
    CategoryAdapter adapter;
    ApiClient apiClient;
    GridLayoutManager layoutManager;
    SwipeRefreshLayout swipeRefresh;
    LinearLayout noServerView;
    TextView connectText;
    Button retryButton;
    ProgressBar progressBar;
    RelativeLayout rootContent;

    /**
     * Each key is passed to getJson as the cache key and reused in onDestroy as the tag of the
     * request to cancel, so each must stay unique to its request.
     */
    String channelsCacheKey = "json_obj_category_channels";
    String clipsCacheKey = "json_obj_category_clips";

    /**
     * Bundle key under which onSaveInstanceState parcels items and onCreate reads them back.
     */
    final String instanceStateKey = "instanceContent";
    /**
     * Flat row list the adapter draws in order: header rows followed by the rows under them;
     * loadChannels clears and refills it, and loadClips appends to it.
     */
    ArrayList<ClipCategory> items = new ArrayList<>();

    /**
     * These defaults are replaced from resources in initViews; channelUpdateCount × 2 caps the
     * channels shown and columnCount × channelUpdateCount is the grid's span count, e.g. 4 × 2 =
     * 8.
     */
    int columnCount = 4;
    int channelUpdateCount = 2;
    /**
     * Clips per subcategory requested from the server; onCreate sets it to 8 on phones and 9
     * otherwise.
     */
    int clipsLimit = 8;

    /**
     * Set by the onStart callbacks and cleared when the channel load finishes or fails;
     * swipe-to-refresh does nothing while it is true.
     */
    Boolean isLoading = false;

    /**
     * Both come from the intent extras; an empty slug means nothing is loaded, and an empty title
     * is later taken from the category response in loadClips.
     */
    String title = "";
    String slug = "";
    /**
     * True when the server returned more channels than were shown; kept so
     * refreshRecommendedChannel can reuse it when the header is added after the title arrives.
     */
    boolean isHasMoreChannel = false;

    Toolbar toolbar = null;



    /**
     * Binds the views and wires retry and swipe-to-refresh; it must run after setContentView and
     * before any load, because the loaders and message helpers all touch these views.
     */
    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // With no title yet the action bar keeps its default text until loadClips supplies one.
        if(!title.equals("")){
            updateTitle();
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
            public void onClick(View view) {
                loadChannels();
            }
        });

        columnCount = getResources().getInteger(R.integer.column_update);
        channelUpdateCount = getResources().getInteger(R.integer.num_channel_update);
        // Each grid row holds columnCount × channelUpdateCount spans, and spanSize in setupAdapter
        // returns widths measured against that total.
        layoutManager = new GridLayoutManager(context, columnCount * channelUpdateCount);
        recyclerView.setLayoutManager(layoutManager);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!isLoading) {
                    loadChannels();
                }
                // The swipe indicator is turned off at once, not when the load ends.
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    /**
     * Replaces the content with the message panel; the retry button keeps whatever visibility it
     * already had.
     */
    private void showMessage(CharSequence text) {
        progressBar.setVisibility(View.GONE);
        connectText.setText(text);
        noServerView.setVisibility(View.VISIBLE);
        rootContent.setVisibility(View.GONE);
    }

    /**
     * Puts the header row ahead of the channels; skipped while the title is empty, in which case
     * refreshRecommendedChannel inserts it once loadClips learns the title.
     */
    private void addRecommendedChannel(boolean isHasMore){
        if (items != null && !title.equals("")) {
            //add to index 0
            items.add(0,
                    new ClipCategory("channels", String.format(getString(R.string.recommended_channel), title), isHasMore));
            if (adapter != null) adapter.notifyItemInserted(0);
        }
    }

    private void updateTitle(){
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) actionBar.setTitle(title);
    }

    /**
     * Same as showMessage, but the retry button is hidden as well.
     */
    private void showErrorWithRetry(CharSequence text) {
        progressBar.setVisibility(View.GONE);
        connectText.setText(text);
        noServerView.setVisibility(View.VISIBLE);
        rootContent.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
    }

    /**
     * Rebuilds the header at index 0 with the current title and the has-more flag loadChannels computed.
     */
    private void refreshRecommendedChannel(){
        // Unlike addRecommendedChannel it does not check the title, since its only caller has just
        // set one.
        if(items !=null){
            boolean isHasMore = isHasMoreChannel;
            items.add(0, new ClipCategory(
                    "channels", String.format(getString(R.string.recommended_channel), title),
                    isHasMore));
            if (adapter != null) adapter.notifyItemInserted(0);
        }
    }

    /**
     * Fetches the category's channels, keeps at most channelUpdateCount × 2 of them behind a
     * header row, builds the adapter, and then starts loadClips.
     */
    private void loadChannels() {
        if (apiClient.isNetworkAvailable()) {
            if (ApiConfig.categories != null) {
                apiClient.getJson(
                        String.format((ApiConfig.categories + "/%s/channels"), slug),
                        channelsCacheKey,
                        new ApiClient.JsonCallback() {
                    @Override
                    public void onStart() {
                        isLoading = true;
                    }

                    @Override
                    public void onError(String text) {
                        AppLogger.error("GET_CATEGORY CHANNEL onFail " + text);
                        isLoading = false;
                        showMessage(getResources().getString(R.string.no_server));
                    }

                    @Override
                    public void onSuccess(JSONObject data) {
                        AppLogger.info("GET_CATEGORY CHANNEL onSuccess " + data);
                        //clean data
                        if (items != null) items.clear();

                        try {
                            JSONArray jsonArray = data.getJSONArray("data");
                            List<Channel> clipList = AppUtils.parseList(jsonArray.toString(), Channel.class);
                            if (items != null && clipList != null && clipList.size() > 0) {
                                // Worked example: with channelUpdateCount 2 the cap is 4, so 10
                                // channels show 4 and 3 channels show all 3.
                                int totalItem = channelUpdateCount * 2;
                                if(clipList.size() <= totalItem){
                                    totalItem = clipList.size();
                                }

                                // The flag is true only when rows were left out: 10 returned
                                // against a cap of 4 gives true, while exactly 4 gives false.
                                isHasMoreChannel = clipList.size() > totalItem;
                                // The header is inserted before the channel rows are appended so
                                // it stays at index 0 above them.
                                addRecommendedChannel(isHasMoreChannel);

                                for (int i = 0; i < totalItem; i++) {
                                    Channel channelItem = clipList.get(i);

                                    AppLogger.info("clipList size : " + clipList.size());
                                    items.add(new ClipCategory(
                                            channelItem.getSlug(), channelItem.getTitle(), channelItem.getLogo()));
                                }
                                // The adapter exists before loadClips runs, so the clip response
                                // only has to append to items and notify this adapter.
                                setupAdapter();

                                // Clips are requested only after at least one channel parsed; an
                                // empty channel list shows the no-content message instead.
                                loadClips();

                                AppLogger.info("GET_CATEGORY CHANNEL add channel is success ");
                                isLoading = false;
                            } else {
                                // With no channels the adapter is built over the emptied list;
                                // setupAdapter then shows the empty-category message and clears
                                // isLoading.
                                setupAdapter();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            AppLogger.error("GET_CATEGORY CHANNEL Exception " + e.toString());
                            isLoading = false;
                            // Rows cleared above are reported to the old adapter before the error
                            // panel replaces the content.
                            if (adapter != null) adapter.notifyDataSetChanged();
                            showMessage(getResources().getString(R.string.no_content));
                        }
                    }
                });
            } else {
                // The categories base URL is not known yet, so remote config is loaded and this
                // method runs again from the start.
                RemoteConfigLoader.fetchRemoteConfig(context, new ApiClient.StringCallback() {
                    @Override
                    public void onSuccess(String text) {
                        loadChannels();
                    }

                    @Override
                    public void onFail(String text) {
                        showMessage(getResources().getString(R.string.no_connect));
                    }
                });
            }
        } else {
            showMessage(getResources().getString(R.string.no_connect));
        }
    }

    /**
     * Fetches the category with up to clipsLimit clips per subcategory and appends to items, after
     * the channel rows, each subcategory's header row followed by its clip rows.
     */
    private void loadClips() {
        if (apiClient.isNetworkAvailable()) {
            if (ApiConfig.categories != null) {
                apiClient.getJson(
                        String.format((ApiConfig.categories + "/%s?clips_limit=%s"), slug, clipsLimit),
                        clipsCacheKey,
                        new ApiClient.JsonCallback() {
                    @Override
                    public void onStart() {
                        isLoading = true;
                    }

                    @Override
                    public void onError(String text) {
                        showMessage(getResources().getString(R.string.no_server));
                    }

                    @Override
                    public void onSuccess(JSONObject data) {
                        AppLogger.info("GET_CATEGORY onSuccess " + data);
                        try {
                            // Expects an object under data, which Gson maps onto Categories.
                            JSONObject jsonObject = data.getJSONObject("data");

                            Gson gson = new Gson();
                            Categories categories = gson.fromJson(jsonObject.toString(), Categories.class);

                            // Only reached when no name extra was given: the title comes from the
                            // response, and because addRecommendedChannel skipped its header
                            // earlier, it is inserted now.
                            if(title.equals("")){
                                title = categories.getTitle();
                                updateTitle();
                                refreshRecommendedChannel();
                            }

                            AppLogger.debug("GET_CATEGORY  categories is " +
                                    categories.getSubcategories().getData().size());

                            // No subcategories replaces the already shown channels with the
                            // no-content panel.
                            if (items != null && categories.getSubcategories().getData().size() > 0) {
                                for (int i = 0; i < categories.getSubcategories().getData().size(); i++) {
                                    SubcategoriesData subcategoriesData =
                                            categories.getSubcategories().getData().get(i);

                                    items.add(new ClipCategory(subcategoriesData.getSlug(),
                                            subcategoriesData.getTitle(), subcategoriesData.isHas_more()));

                                    SubcategoriesClips subcategoriesClips = subcategoriesData.getClips();
                                    // A subcategory without clips still gets its header row.
                                    if (subcategoriesClips.getData().size() > 0) {
                                        for (int j = 0; j < subcategoriesClips.getData().size(); j++) {
                                            ClipAll clipAll = subcategoriesClips.getData().get(j);
                                            // Only the small thumbnail URL is kept for each clip
                                            // row.
                                            items.add(new ClipCategory(clipAll.getId(),
                                                    clipAll.getTitle(),
                                                    clipAll.getPublished_at(),
                                                    clipAll.getDuration(),
                                                    clipAll.getViewed(),
                                                    clipAll.getThumbnail().getSmall().getUrl()
                                            ));
                                        }
                                    }
                                }
                                // The whole set is refreshed because the new rows follow those
                                // setupAdapter already bound.
                                if (adapter != null) adapter.notifyDataSetChanged();
                            } else {
                                showMessage(getResources().getString(R.string.no_content));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                            AppLogger.error("GET_CATEGORY Exception " + e.toString());
                            showMessage(getResources().getString(R.string.no_content));
                        }
                    }

                });
            } else {
                RemoteConfigLoader.fetchRemoteConfig(context, new ApiClient.StringCallback() {
                    @Override
                    public void onSuccess(String text) {
                        loadClips();
                    }

                    @Override
                    public void onFail(String text) {
                        showMessage(getResources().getString(R.string.no_connect));
                    }
                });
            }
        } else {
            showMessage(getResources().getString(R.string.no_connect));
        }
    }


    /**
     * Builds a new adapter over items on each call and swaps it into the list; the span lookup
     * reads the adapter field each time it is asked, so it uses whichever adapter is current.
     */
    private void setupAdapter() {
        AppLogger.info("GET_CATEGORY setAdapter");
        adapter = new CategoryAdapter(
                context, items, columnCount, title, slug, channelUpdateCount);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.spanSize(position, columnCount, channelUpdateCount);
            }
        });

        // An empty list shows the empty-category text with the retry button hidden; in either case
        // isLoading is cleared below.
        if (adapter.getItemCount() == 0) {
            showErrorWithRetry(getResources().getString(R.string.no_content_category));
        } else {
            showContent();
        }
        isLoading = false;
    }

    private void showContent() {
        progressBar.setVisibility(View.GONE);
        noServerView.setVisibility(View.GONE);
        rootContent.setVisibility(View.VISIBLE);
    }

    /**
     * Reads the extras, sets up analytics and views when a slug is present, then either loads from
     * the network or rebuilds the grid from saved rows.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_category_all);

        Intent intent = getIntent();
        if (intent.hasExtra("name")) {
            title = intent.getStringExtra("name");
        }
        if (intent.hasExtra("slugMenu")) {
            slug = intent.getStringExtra("slugMenu");
        }
        AppLogger.info("CategoryAllActivity name " + title);
        AppLogger.info("CategoryAllActivity slugMenu " + slug);

        context = this;
        apiClient = new ApiClient(context);
        if (!slug.equals("")) {
            AnalyticsTracker tracker = new AnalyticsTracker(getApplication());
            tracker.trackScreen("Category-" + slug);

            // Must be set before loadChannels, since loadClips puts it in the request URL.
            clipsLimit = (AppUtils.isSmartPhone(context)) ? 8 : 9;
            initViews();

            //auto load or not
            if (savedInstanceState == null || AppUtils.isSmartPhone(context)) {
                loadChannels();
            } else {
                AppLogger.debug("GET_CATEGORY have parcelable");
                items = (ArrayList<ClipCategory>) Parcels.unwrap(savedInstanceState.getParcelable(instanceStateKey));
                setupAdapter();
            }
        } else {
            showMessage(getResources().getString(R.string.no_content));
        }
    }

    /**
     * Cancels both requests by tag so their callbacks are not run against a destroyed activity,
     * then empties the shared list.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        String[] tags = {channelsCacheKey, clipsCacheKey};
        apiClient.cancelRequests(tags);
        if (items != null) {
            items.clear();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        AppLogger.error("onSaveInstanceState this");
        // Saved only where onCreate reads it back; phones reload instead.
        if (!AppUtils.isSmartPhone(context)) {
            outState.putParcelable(instanceStateKey, Parcels.wrap(items));
        }
        super.onSaveInstanceState(outState);
    }

}
