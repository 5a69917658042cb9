/*
 * Lists a category's channels as a grid of logos. onCreate reads the name and slug extras and sets
 * up the toolbar and views, then either calls loadChannels, which posts to the category's channels
 * endpoint and passes the parsed list to setupAdapter, or, when a non-phone activity is recreated,
 * restores the list saved by onSaveInstanceState. setupAdapter shows the grid, or a message for an
 * empty list, and loadChannels loads remote config first when ApiConfig.categories is still null.
 */
package me.seeme.app.android.showall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import java.util.List;

import me.seeme.app.android.R;
import me.seeme.app.android.channel.ChannelLogo;
import me.seeme.app.android.channel.ChannelLogoAdapter;
import me.seeme.app.android.controller.AppLogger;
import me.seeme.app.android.controller.AppUtils;
import me.seeme.app.android.custom.CastBaseActivity;
import me.seeme.app.android.network.ApiClient;
import me.seeme.app.android.network.ApiConfig;
import me.seeme.app.android.network.AnalyticsTracker;
import me.seeme.app.android.network.RemoteConfigLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcels;

public class CategoryChannelsActivity extends CastBaseActivity implements View.OnClickListener {

    RecyclerView recyclerView;
    ChannelLogoAdapter adapter;
    ApiClient apiClient;

    LinearLayout noServerView;
    TextView connectText;
    Button retryButton;
    ProgressBar progressBar;
    RelativeLayout rootContent;

    /**
     * Passed to postJson as the cache key and cancelled by that tag in onDestroy.
     */
    final String channelCacheKey = "json_obj_category_channel";

    final String instanceStateKey = "instanceContent";

    Context context;

    /**
     * Null until loadChannels fills it or onCreate restores it from the saved state.
     */
    List<ChannelLogo> channels = null;

    String slug = "";
    String title = "";

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        noServerView = (LinearLayout) findViewById(R.id.viewNoServer);
        connectText = (TextView) findViewById(R.id.tvConnect);
        retryButton = (Button) findViewById(R.id.btnRetry);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        rootContent = (RelativeLayout) findViewById(R.id.rootContent);

        retryButton.setOnClickListener(this);

        // The column count comes from resources, so it can differ between screen configurations.
        GridLayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(),
                getResources().getInteger(R.integer.column_channel));
        recyclerView.setLayoutManager(mLayoutManager);
    }

    /**
     * Swaps the content for the message panel, leaving the retry button as it is so the user can
     * request again.
     */
    private void showMessage(CharSequence text) {
        progressBar.setVisibility(View.GONE);
        connectText.setText(text);
        noServerView.setVisibility(View.VISIBLE);
        rootContent.setVisibility(View.GONE);
    }

    /**
     * Posts to the category's channels endpoint; any request or parse failure ends in the
     * no-server message, and no connectivity ends in the no-connect message.
     */
    private void loadChannels() {
        if (apiClient.isNetworkAvailable()) {
            if (ApiConfig.categories != null) {
                apiClient.postJson(
                        context,
                        String.format((ApiConfig.categories + "/%s/channels"), slug),
                        channelCacheKey,
                        new ApiClient.JsonCallback() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onError(String text) {
                        showMessage(getResources().getString(R.string.no_server));
                    }

                    @Override
                    public void onSuccess(JSONObject data) {
                        try {
                            // Expects the logos as an array under "data"; a parse failure shows
                            // the no-server message.
                            JSONArray ja = data.getJSONArray("data");
                            channels = AppUtils.parseList(ja.toString(), ChannelLogo.class);
                            setupAdapter();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showMessage(getResources().getString(R.string.no_server));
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
     * A new adapter is created for each result; an empty list is reported with the same no-server
     * text as a failed request.
     */
    private void setupAdapter() {
        adapter = new ChannelLogoAdapter(context, channels);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        if (adapter.getItemCount() == 0) {
            showMessage(getResources().getString(R.string.no_server));
        } else {
            showContent();
        }
    }

    private void showContent() {
        progressBar.setVisibility(View.GONE);
        noServerView.setVisibility(View.GONE);
        rootContent.setVisibility(View.VISIBLE);
    }

    /**
     * Only the retry button is routed here, and it repeats the whole load.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnRetry) {
            loadChannels();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_category_channels);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The toolbar title is the "name" extra the category page sends (none when opened by link).
            actionBar.setTitle(getIntent().getStringExtra("name"));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        context = this;
        apiClient = new ApiClient(context);

        Intent intent = getIntent();
        // title is used only by the log lines below; the toolbar already took the name extra
        // directly.
        if (intent.hasExtra("name")) {
            title = intent.getStringExtra("name");
        }
        if (intent.hasExtra("slugMenu")) {
            slug = intent.getStringExtra("slugMenu");
        }
        AppLogger.info("CategoryAllActivity name " + title);
        AppLogger.info("CategoryAllActivity slugMenu " + slug);

        if (!slug.equals("")) {
            AnalyticsTracker tracker = new AnalyticsTracker(getApplication());
            tracker.trackScreen("Category-" + slug + "-channels");

            initViews();
            //auto load or not
            if (savedInstanceState == null || AppUtils.isSmartPhone(context)) {
                loadChannels();
            } else {
                channels = (List<ChannelLogo>) Parcels.unwrap(savedInstanceState.getParcelable(instanceStateKey));
                setupAdapter();
            }
        } else {
            // The views are bound even without a slug so that showMessage has views to update.
            initViews();
            showMessage(getResources().getString(R.string.no_content));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels the channel request by its tag so its callbacks do not touch this activity's
        // views after it is destroyed.
        apiClient.cancelRequest(channelCacheKey);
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
        // Saved only where onCreate reads it back; phones reload instead.
        if (!AppUtils.isSmartPhone(context)) {
            outState.putParcelable(instanceStateKey, Parcels.wrap(channels));
        }
        super.onSaveInstanceState(outState);
    }

}
