/*
 * Lists the clips of one submenu under a menu, loading them page by page from the categories API
 * into a ClipAdapter grid. onCreate reads the menu and submenu slugs and the title from the
 * launching intent, fetching the title with loadDescription when none is passed, then sets up
 * views and starts loadClips. Each loadClips call requests the page starting at the current list
 * size, appends the result to the shared clips list and calls updateAdapter. updateAdapter builds
 * the adapter for a first page and refreshes it for later ones. The loading flag ties the scroll
 * listener to this cycle, while swipe-to-refresh, retry and the error screens restart or replace
 * the list.
 */
package me.seeme.app.android.showall;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import me.seeme.app.android.showall.pojo.ClipAll;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcels;

public class ShowAllActivity extends CastBaseActivity {

    RecyclerView recyclerView;
    GridLayoutManager layoutManager;
    ClipAdapter adapter;
    LinearLayout noServerView;
    Button retryButton;
    /**
     * Scroll measurements refreshed by the scroll listener to decide when the end of the list is
     * visible.
     */
    int visibleCount, totalCount, firstVisible;
    Context context;
    ApiClient apiClient;

    TextView connectText;
    ProgressBar progressBar;
    RelativeLayout rootContent;

    SwipeRefreshLayout swipeRefresh;
    /**
     * Request tags passed to ApiClient; clipsKey is the tag cancelled on refresh and in onDestroy.
     */
    String clipsKey = "json_obj_subcategory_clips";
    String descriptionKey = "json_obj_subcategory_description";
    final String savedStateKey = "instanceContent";

    /**
     * The list the adapter displays. Each page appends to it in place and refresh clears it, so
     * adapter and activity share the same entries.
     */
    ArrayList<ClipAll> clips = new ArrayList<>();
    int columnCount = 1;
    /**
     * Requested page length; a page returning exactly this many items is taken as a sign that more
     * may follow.
     */
    int pageSize = 20;
    /**
     * Set by the scroll listener before it requests a page. It stays true until a full page
     * arrives or a refresh resets it, so a short last page stops further scroll loads.
     */
    Boolean loading = false;
    String title = "";
    String menuSlug = "";
    String submenuSlug = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_all);

        context = this;
        apiClient = new ApiClient(context);

        if (getIntent().hasExtra("slugMenu")) {
            menuSlug = getIntent().getStringExtra("slugMenu");
        }

        if (getIntent().hasExtra("slugSubmenu")) {
            submenuSlug = getIntent().getStringExtra("slugSubmenu");
        }

        // With no name extra the title is fetched by loadDescription, which builds its path from
        // the slugs read just above, so those must be set first.
        if (getIntent().hasExtra("name")) {
            title = getIntent().getStringExtra("name");
        } else {
            loadDescription();
        }

        AppLogger.info("ShowAllActivity name " + title);
        AppLogger.info("ShowAllActivity slugMenu " + menuSlug);
        AppLogger.info("ShowAllActivity slugSubmenu " + submenuSlug);

        // Both slugs form the request path, so without either there is nothing to load. onCreate
        // stops here, after the views are looked up but before analytics and the first load.
        if (menuSlug.equals("") || submenuSlug.equals("")) {
            initViews();
            showError(getResources().getString(R.string.no_content));
            return;
        }

        AnalyticsTracker analytics = new AnalyticsTracker(getApplication());
        // Screen name built from both slugs, recorded only when both are present.
        analytics.trackScreen(String.format("Category-%s-%s", menuSlug, submenuSlug));

        initViews();

        // Phones always reload. Other devices restore the clips saved by onSaveInstanceState and
        // rebuild the adapter with hasMore true, which clears the loading flag.
        if (savedInstanceState == null || AppUtils.isSmartPhone(context)) {
            loadClips();
        } else {
            clips = (ArrayList) Parcels.unwrap(savedInstanceState.getParcelable(savedStateKey));
            updateAdapter(true, true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any pending request tagged clipsKey, then empties the shared list.
        apiClient.cancelRequest(clipsKey);

        if (clips != null)
            clips.clear();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow closes this screen.
        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Clips are saved only on devices that are not phones, matching onCreate, which restores
        // them only there.
        if (!AppUtils.isSmartPhone(context)) {
            savedInstanceState.putParcelable(savedStateKey, Parcels.wrap(clips));
        }

        super.onSaveInstanceState(savedInstanceState);
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Re-applies a title already known, either from the intent or from loadDescription when it
        // finished before the toolbar was set, as its offline path does.
        if (!title.equals("")) {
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
            public void onClick(View v) {
                loadClips();
            }
        });

        // Column count comes from the column_hot integer resource. The same value is passed to
        // adapter.spanSize so loading rows fill a whole row.
        columnCount = getResources().getInteger(R.integer.column_hot);
        layoutManager = new GridLayoutManager(context, columnCount);
        recyclerView.setLayoutManager(layoutManager);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner stops at once. The pending clipsKey request is cancelled before the
                // list is cleared, and loading is reset so scroll loads work again. The reload
                // then starts at offset 0, so updateAdapter builds a new adapter.
                swipeRefresh.setRefreshing(false);
                apiClient.cancelRequest(clipsKey);
                if (clips != null)
                    clips.clear();
                if (adapter != null)
                    adapter.notifyDataSetChanged();
                loading = false;
                loadClips();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Only downward scrolls are checked. When the last visible position reaches the
                // end (for example firstVisible 14 plus 6 visible children against 20 items), the
                // next page is requested. Setting loading first stops repeated triggers while that
                // page is pending.
                if (dy > 0) {
                    visibleCount = layoutManager.getChildCount();
                    totalCount = layoutManager.getItemCount();
                    firstVisible = layoutManager.findFirstVisibleItemPosition();
                    if (!loading && (visibleCount + firstVisible) >= totalCount) {
                        loading = true;
                        loadClips();
                    }
                }
            }
        });
    }

    private void loadClips() {
        // Offline shows the no_connect error. With no categories base URL yet, the remote config
        // is fetched and loadClips runs again, or no_server shows if that fetch fails.
        if (apiClient.isNetworkAvailable()) {
            if (ApiConfig.categories != null) {
                // Get start position
                int start = 0;
                // The offset is the number of clips already held, so after two full pages of 20
                // the request asks for start=40&total=20.
                if (clips.size() > 0) {
                    start = clips.size();
                }

                // Captured for the callback: 0 marks a first page, for which updateAdapter creates
                // the adapter instead of refreshing it.
                final int offset = start;
                apiClient.getJson(String.format(ApiConfig.categories + "/%s/%s/clips?start=%s&total=%s", menuSlug, submenuSlug, start, pageSize), clipsKey, new ApiClient.JsonCallback() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        AppLogger.info("GET_CATEGORY onSuccess " + object);

                        try {
                            JSONArray dataArray = object.getJSONArray("data");
                            List<ClipAll> items = AppUtils.parseList(dataArray.toString(), ClipAll.class);

                            boolean loadMore = false;
                            // A null parse result adds nothing. A page shorter than pageSize, say
                            // 13 of 20, leaves loadMore false, so loading is not cleared and
                            // scrolling stops requesting.
                            if (items != null) {
                                clips.addAll(items);

                                // Hide loadmore if less than pageSize
                                if (items.size() == pageSize) {
                                    loadMore = true;
                                }
                            }

                            updateAdapter(offset <= 0, loadMore);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A response without a data array swaps the list for the no_server
                            // error screen.
                            showError(getResources().getString(R.string.no_server));
                        }
                    }

                    @Override
                    public void onError(String error) {
                        // Request failures show the same no_server screen. The loading flag is
                        // left as it was, and the retry button calls loadClips directly.
                        showError(getResources().getString(R.string.no_server));
                    }

                    @Override
                    public void onStart() {
                    }
                });
            } else {
                RemoteConfigLoader.fetchRemoteConfig(context, new ApiClient.StringCallback() {
                    @Override
                    public void onSuccess(String s) {
                        loadClips();
                    }

                    @Override
                    public void onFail(String s) {
                        showError(getResources().getString(R.string.no_server));
                    }
                });
            }
        } else {
            showError(getResources().getString(R.string.no_connect));
        }
    }

    /**
     * Fetches the submenu record and uses its data.title as the toolbar title. Being offline, a
     * failed config fetch, a request error, a JSON error or a record without a title all fall back
     * to submenuSlug, so each path ends with updateTitle.
     */
    private void loadDescription() {
        if (apiClient.isNetworkAvailable()) {
            if (ApiConfig.categories != null) {
                apiClient.getJson(String.format(ApiConfig.categories + "/%s/%s", menuSlug, submenuSlug), descriptionKey, new ApiClient.JsonCallback() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        AppLogger.info("loadDescription onSuccess " + object);

                        try {
                            JSONObject dataObject = object.getJSONObject("data");
                            if (dataObject.has("title")) {
                                title = dataObject.getString("title");
                            } else {
                                title = submenuSlug;
                            }

                            updateTitle();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            title = submenuSlug;
                            updateTitle();
                        }
                    }

                    @Override
                    public void onError(String error) {
                        title = submenuSlug;
                        updateTitle();
                    }

                    @Override
                    public void onStart() {
                    }
                });
            } else {
                RemoteConfigLoader.fetchRemoteConfig(context, new ApiClient.StringCallback() {
                    @Override
                    public void onSuccess(String s) {
                        loadDescription();
                    }

                    @Override
                    public void onFail(String s) {
                        title = submenuSlug;
                        updateTitle();
                    }
                });
            }
        } else {
            title = submenuSlug;
            updateTitle();
        }
    }

    /**
     * Hides the progress bar and the list and shows the message panel; the retry button's
     * visibility is left as it is.
     */
    private void showError(CharSequence error) {
        // Show error
        progressBar.setVisibility(View.GONE);
        connectText.setText(error);
        noServerView.setVisibility(View.VISIBLE);
        rootContent.setVisibility(View.GONE);
    }

    /**
     * Like showError but also hides the retry button; updateAdapter uses it when the first page is
     * empty.
     */
    private void showEmptyMessage(CharSequence error) {
        // Show error
        progressBar.setVisibility(View.GONE);
        connectText.setText(error);
        noServerView.setVisibility(View.VISIBLE);
        rootContent.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
    }

    private void showContent() {
        progressBar.setVisibility(View.GONE);
        noServerView.setVisibility(View.GONE);
        rootContent.setVisibility(View.VISIBLE);
    }

    /**
     * With setAdapter true, builds a new ClipAdapter over the shared clips list, installs the span
     * lookup and shows either the empty message or the content. With false, it only notifies the
     * existing adapter, and does nothing if none exists yet. hasMore true re-enables scroll
     * loading by clearing loading.
     */
    private void updateAdapter(boolean setAdapter, boolean hasMore) {
        AppLogger.info("GET_CATEGORY setAdapter");

        if (setAdapter) {
            adapter = new ClipAdapter(context, clips);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            // The lookup reads the adapter field on each call, so it follows the adapter installed
            // here.
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return adapter.spanSize(position, columnCount);
                }
            });

            // Zero items on the first page shows no_content_category with no retry button.
            if (adapter.getItemCount() == 0) {
                showEmptyMessage(getResources().getString(R.string.no_content_category));
            } else {
                showContent();
            }
        } else if (adapter != null) {
            try {
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                Log.e("notifyItemChanged", "Exception " + e.toString());
            }
            showContent();
        }

        if (hasMore) {
            loading = false;
        }
    }

    private void updateTitle() {
        ActionBar actionBar = getSupportActionBar();
        // Without an action bar the title stays in the field only.
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }
}
