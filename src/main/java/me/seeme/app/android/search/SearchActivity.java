/*
 * The search screen. onCreate sets up the views and shows saved rows if the state holds any. A
 * submitted query runs loadResults, which goes through these steps in order: it checks the
 * network, loads the remote config if the search URL is missing and re-enters, sends the GET and
 * turns the answer into rows for a new adapter. Failures show the error view, whose retry button
 * runs loadResults again with the last query. query and results are shared among the submit
 * handler, loadResults and state saving. The request carries a tag so onDestroy can cancel it.
 */
package me.seeme.app.android.search;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import me.seeme.app.android.R;
import me.seeme.app.android.controller.AppLogger;
import me.seeme.app.android.controller.AppUtils;
import android.support.v7.app.AppCompatActivity;
import me.seeme.app.android.network.AnalyticsTracker;
import me.seeme.app.android.network.ApiClient;
import me.seeme.app.android.network.ApiConfig;
import me.seeme.app.android.network.RemoteConfigLoader;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcels;

/**
 * Search screen, opened from the main menu. A submitted query sends GET <search>?q=<query> and
 * lists the answer's clips, playlists and channels under a header each (Search rows with
 * type_content 0 header, 1 clip, 2 playlist, 3 channel). An empty query sends nothing.
 */
public class SearchActivity extends AppCompatActivity {

    /**
     * Bundle key under which the current rows are saved and restored.
     */
    final String stateKey = "instanceContent";
    /**
     * Tag given to the GET so onDestroy can cancel it.
     */
    String requestTag = "json_obj_search";

    Context context;
    ApiClient apiClient;
    SearchView searchView;
    RecyclerView recyclerView;
    LinearLayout noServerView;
    TextView errorText;
    Button retryButton;
    ProgressBar progressBar;

    /**
     * Last submitted trimmed query, reused by the retry button.
     */
    String query = "";
    List<Search> results = new ArrayList<>();

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("");
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        searchView = (SearchView) findViewById(R.id.searchView);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        noServerView = (LinearLayout) findViewById(R.id.viewNoServer);
        errorText = (TextView) findViewById(R.id.tvConnect);
        retryButton = (Button) findViewById(R.id.btnRetry);
        progressBar = (ProgressBar) findViewById(R.id.progress);

        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        // Opens the search field expanded instead of as an icon.
        searchView.setIconified(false);
        searchView.setQueryHint(getString(R.string.search_hint));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String text) {
                // Input of only spaces trims to empty and sends nothing. Returning true marks the
                // submit as handled by this listener.
                query = text.trim();
                if (!query.equals("")) {
                    searchView.clearFocus();
                    loadResults();
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(String text) {
                // false leaves text changes to SearchView's default handling, so there is no
                // search while typing.
                return false;
            }
        });

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadResults();
            }
        });
    }

    private void showError(CharSequence msg) {
        progressBar.setVisibility(View.GONE);
        errorText.setText(msg);
        noServerView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    private void showContent() {
        progressBar.setVisibility(View.GONE);
        noServerView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    private void loadResults() {
        // The network check comes first, so offline use shows no_connect without fetching config.
        if (!apiClient.isNetworkAvailable()) {
            showError(getResources().getString(R.string.no_connect));
            return;
        }
        // A null URL means the config is not loaded yet. It is fetched, and loadResults runs again
        // only after the fetch succeeds. A failed fetch shows no_server.
        if (ApiConfig.search == null) {
            RemoteConfigLoader.fetchRemoteConfig(context, new ApiClient.StringCallback() {
                @Override
                public void onSuccess(String result) {
                    loadResults();
                }

                @Override
                public void onFail(String error) {
                    showError(getResources().getString(R.string.no_server));
                }
            });
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        noServerView.setVisibility(View.GONE);
        String url;
        try {
            // The query is UTF-8 form-encoded, so "rock music" becomes q=rock+music. If the
            // encoding is unsupported, the raw query is appended.
            url = ApiConfig.search + "?q=" + URLEncoder.encode(query, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            url = ApiConfig.search + "?q=" + query;
        }
        apiClient.getJson(url, requestTag, new ApiClient.JsonCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // An answer with no "data" object throws here and shows no_server. Parsed but
                    // empty data shows no_content instead.
                    JSONObject data = response.getJSONObject("data");
                    results = toRows(data);
                    if (results.isEmpty()) {
                        showError(getResources().getString(R.string.no_content));
                    } else {
                        showResults();
                    }
                } catch (JSONException e) {
                    AppLogger.info("Search parse fail : " + e.getMessage());
                    showError(getResources().getString(R.string.no_server));
                }
            }

            @Override
            public void onError(String errmsg) {
                AppLogger.info("Search GET onFail : " + errmsg);
                showError(getResources().getString(R.string.no_server));
            }
        });
    }

    /**
     * Flattens {clips:[], playlists:[], channels:[]} into rows; a kind with no items gets no header.
     */
    private List<Search> toRows(JSONObject data) throws JSONException {
        List<Search> rows = new ArrayList<>();
        // A missing key or an empty array adds no header. With 2 clips, no playlists and 1
        // channel, the result is a header, 2 clip rows, a header and 1 channel row: 5 rows with no
        // playlist header. Clip and playlist rows take the small thumbnail URL.
        List<Clip> clips = data.has("clips") ? AppUtils.parseList(data.getJSONArray("clips").toString(), Clip.class) : null;
        if (clips != null && clips.size() > 0) {
            rows.add(new Search(getString(R.string.search_clips)));
            for (Clip clip : clips) {
                rows.add(new Search(clip.getId(), clip.getTitle(), clip.getDuration(), clip.getPublished_at(),
                        clip.getThumbnail().getSmall().getUrl(), clip.getViewed()));
            }
        }
        List<Playlist> playlists = data.has("playlists") ? AppUtils.parseList(data.getJSONArray("playlists").toString(), Playlist.class) : null;
        if (playlists != null && playlists.size() > 0) {
            rows.add(new Search(getString(R.string.search_playlists)));
            for (Playlist playlist : playlists) {
                rows.add(new Search(playlist.getId(), playlist.getTitle(), playlist.getCreated_at(),
                        playlist.getThumbnail().getSmall().getUrl(), playlist.getClips_count()));
            }
        }
        List<Channel> channels = data.has("channels") ? AppUtils.parseList(data.getJSONArray("channels").toString(), Channel.class) : null;
        if (channels != null && channels.size() > 0) {
            rows.add(new Search(getString(R.string.search_channels)));
            for (Channel channel : channels) {
                rows.add(new Search(channel));
            }
        }
        return rows;
    }

    private void showResults() {
        // A new adapter is built on each result set rather than updating the old one.
        recyclerView.setAdapter(new SearchAdapter(context, results));
        showContent();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        context = this;
        apiClient = new ApiClient(context);

        initViews();

        // Saved rows are shown again without a new request. The query itself is not saved.
        if (savedInstanceState != null && savedInstanceState.getParcelable(stateKey) != null) {
            results = Parcels.unwrap(savedInstanceState.getParcelable(stateKey));
            showResults();
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Rows are wrapped with Parceler so they survive rotation and process recreation.
        outState.putParcelable(stateKey, Parcels.wrap(results));
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The screen view is reported on every resume, not just on first open.
        new AnalyticsTracker(getApplication()).trackScreen("Search");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a pending search so its callback does not update views of a destroyed activity.
        apiClient.cancelRequest(requestTag);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen instead of navigating to a parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
