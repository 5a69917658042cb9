/*
 * Screen that shows the user's watch history as a list or grid, with an error panel and a retry
 * button. onCreate sets up the views, then either loads from the server or, on non-phone devices
 * being recreated, restores the saved list. loadHistory posts to the history endpoint, fetching
 * the remote config first when that endpoint is not known yet. On success it parses the data array
 * into History items and hands them to a new HistoryAdapter. Every failure path shows the error
 * panel, whose retry calls loadHistory again. All requests share one tag, so onDestroy can cancel
 * them.
 */
package me.seeme.app.android.history;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DividerItemDecoration;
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

import java.util.ArrayList;
import java.util.List;

import me.seeme.app.android.R;
import me.seeme.app.android.controller.AppLogger;
import me.seeme.app.android.controller.AppPreferences;
import me.seeme.app.android.controller.AppUtils;
import me.seeme.app.android.custom.CastBaseActivity;
import me.seeme.app.android.history.pojo.History;
import me.seeme.app.android.network.ApiClient;
import me.seeme.app.android.network.ApiConfig;
import me.seeme.app.android.network.AnalyticsTracker;
import me.seeme.app.android.network.RemoteConfigLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcels;

public class HistoryActivity extends CastBaseActivity {

    /**
     * Replaced with a new adapter on every successful load.
     */
    HistoryAdapter adapter;

    Context context;
    ApiClient apiClient;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefresh;
    LinearLayout noServerView;
    TextView errorText;
    Button retryButton;
    ProgressBar progressBar;
    RelativeLayout contentView;
    GridLayoutManager layoutManager;
    /**
     * Tag shared by every history request so onDestroy can cancel them together.
     */
    String requestTag = "json_obj_history";

    /**
     * Bundle key under which the history list is saved across recreation.
     */
    final String stateKey = "instanceContent";
    /**
     * Starts empty and is replaced as a whole on each successful load or restore.
     */
    List<History> histories = new ArrayList<>();

    int columnCount = 1;

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.history));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        noServerView = (LinearLayout) findViewById(R.id.viewNoServer);
        errorText = (TextView) findViewById(R.id.tvConnect);
        retryButton = (Button) findViewById(R.id.btnRetry);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        contentView = (RelativeLayout) findViewById(R.id.rootContent);

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadHistory();
            }
        });

        // The column count comes from a resource, so it can differ per device configuration.
        // Dividers are added only in the single-column layout.
        columnCount = getResources().getInteger(R.integer.column_relate);
        layoutManager = new GridLayoutManager(context,  columnCount);
        recyclerView.setLayoutManager(layoutManager);
        if (columnCount == 1){
            recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation()));
        }

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadHistory();
                // The spinner is hidden as soon as the request is sent, not when it finishes,
                // because loadHistory returns before the response arrives.
                swipeRefresh.setRefreshing(false);
            }
        });

    }

    /**
     * Hides progress and content and shows the error panel; showContent does the reverse.
     */
    private void showError(CharSequence msg) {
        progressBar.setVisibility(View.GONE);

        errorText.setText(msg);
        noServerView.setVisibility(View.VISIBLE);

        contentView.setVisibility(View.GONE);
    }

    private void loadHistory(){
        // With no stored user id nothing is requested, and the screen stays as it is.
        String userId = AppPreferences.getUserId(context);
        if(userId != null){
            if(apiClient.isNetworkAvailable()){
                // A null history URL means the remote config has not been fetched yet. After a
                // successful fetch, loadHistory runs again and takes this branch.
                if(ApiConfig.history != null){
                    apiClient.postJson(context, ApiConfig.history, requestTag, new ApiClient.JsonCallback() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onError(String message) {
                            AppLogger.info("History GET onFail : " + message);
                            showError(getResources().getString(R.string.no_server));
                        }

                        @Override
                        public void onSuccess(JSONObject response) {
                            try {
                                // A missing or non-array "data" field throws JSONException and
                                // shows the same no-server error as a network failure.
                                JSONArray dataArr = response.getJSONArray("data");
                                AppLogger.info("History GET success : " + dataArr.toString());
                                histories = AppUtils.parseList(dataArr.toString(), History.class);
                                showHistories();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                showError(getResources().getString(R.string.no_server));
                            }
                        }
                    });
                }else{
                    RemoteConfigLoader.fetchRemoteConfig(context, new ApiClient.StringCallback() {
                        @Override
                        public void onSuccess(String result) {
                            loadHistory();
                        }
                        @Override
                        public void onFail(String error) {
                            showError(getResources().getString(R.string.no_connect));
                        }
                    });
                }
            }else{
                showError(getResources().getString(R.string.no_connect));
            }
        }
    }

    private void showHistories(){
        // A new adapter is built around the current list each time, rather than updating the old
        // one.
        adapter = new HistoryAdapter(context, histories);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        showContent();
    }

    private void showContent() {
        progressBar.setVisibility(View.GONE);
        noServerView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        context = this;
        apiClient = new ApiClient(context);

        initViews();

        // Fresh starts, and every recreation on a phone, load from the server. Only non-phone
        // recreations restore the saved list, which matches onSaveInstanceState saving only on
        // non-phones.
        if(savedInstanceState == null || AppUtils.isSmartPhone(context)){
            loadHistory();
        }else {
            histories = Parcels.unwrap(savedInstanceState.getParcelable(stateKey));
            showHistories();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any request still running under this screen's tag when the activity goes away.
        apiClient.cancelRequest(requestTag);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow finishes this screen and returns to the previous one.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker tracker = new AnalyticsTracker(getApplication());
        // A screen view is recorded each time the screen resumes, not only on creation.
        tracker.trackScreen("History");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The list is saved only on non-phone devices. Phones are held in portrait by
        // CastBaseActivity and reload from the server instead.
        if(!AppUtils.isSmartPhone(context)) {
            outState.putParcelable(stateKey, Parcels.wrap(histories));
        }
        super.onSaveInstanceState(outState);
    }
}
