/*
 * Shows the user's subscribed channels as a grid of logos fetched from a server endpoint.
 * loadChannels first makes sure the endpoint URL from remote config is known, fetching the config
 * and calling itself again on success. It then requests JSON, parses the "data" array into
 * ChannelLogo objects, caches them in SubscriptionHelper and shows them. Missing connectivity, a
 * failed request, bad JSON or an empty list replace the content with a message and a retry button.
 * onResume reloads every time the screen appears, and the list goes into saved state only on
 * non-smartphone devices.
 */
package me.seeme.app.android.subscribe;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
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
import me.seeme.app.android.controller.AppUtils;
import me.seeme.app.android.network.ApiClient;
import me.seeme.app.android.network.ApiConfig;
import me.seeme.app.android.network.AnalyticsTracker;
import me.seeme.app.android.network.RemoteConfigLoader;
import me.seeme.app.android.network.SubscriptionHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcels;

public class SubscribedChannelsActivity extends AppCompatActivity implements View.OnClickListener {
    Context activityContext;
    RecyclerView recyclerView;
    ChannelLogoAdapter channelAdapter;
    List<ChannelLogo> channelLogos = null;
    ApiClient apiRequester;
    /**
     * Tag shared by this screen's requests so onDestroy can cancel them as a group.
     */
    final String requestTag = "json_obj_subscribed_channel";
    /**
     * Bundle key under which the wrapped channel list is saved and restored.
     */
    final String stateKey = "instanceContent";
    LinearLayout noServerView;
    TextView connectText;
    Button retryButton;
    ProgressBar progressBar;
    RelativeLayout contentRoot;

    private void bindViews() {
        recyclerView = findViewById(R.id.recyclerView);
        noServerView = findViewById(R.id.viewNoServer);
        connectText = findViewById(R.id.tvConnect);
        retryButton = findViewById(R.id.btnRetry);
        progressBar = findViewById(R.id.progress);
        contentRoot = findViewById(R.id.rootContent);

        retryButton.setOnClickListener(this);

        // set columns equal to number defined in integer resource to make this a grid layout
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(getApplicationContext(), getResources().getInteger(R.integer.column_channel));
        recyclerView.setLayoutManager(mGridLayoutManager);
    }

    /**
     * Hides the spinner and the content, and shows the message in the panel holding the retry
     * button.
     */
    private void showError(CharSequence message) {
        progressBar.setVisibility(View.GONE);
        connectText.setText(message);
        noServerView.setVisibility(View.VISIBLE);
        contentRoot.setVisibility(View.GONE);
    }

    private void loadChannels() {
        if (apiRequester.isConnected()) {
            // On success the config load has filled in the URL, so the second pass of loadChannels
            // goes on to the request.
            if(ApiConfig.subscribedChannels == null) {
                RemoteConfigLoader.fetchRemoteConfig(activityContext, new ApiClient.StringCallback() {
                    @Override
                    public void onSuccess(String data) {
                        loadChannels();
                    }

                    @Override
                    public void onFail(String err) {
                        showError(getResources().getString(R.string.no_connect));
                    }
                });
                return;
            }

            apiRequester.requestJson(activityContext, ApiConfig.subscribedChannels, requestTag, new ApiClient.JsonCallback() {
                @Override
                public void onStart() {

                }

                @Override
                public void onError(String errMsg) {
                    showError(getResources().getString(R.string.no_server));
                }

                @Override
                public void onSuccess(JSONObject jsonObject) {
                    try {
                        // getJSONArray throws JSONException when "data" is missing or not an
                        // array, which ends in the catch and the no_server message.
                        JSONArray array = jsonObject.getJSONArray("data");
                        // parse the string output
                        channelLogos = AppUtils.parseList(array.toString(), ChannelLogo.class);
                        // cache list of subscribed channels
                        SubscriptionHelper.subscribedChannels = channelLogos;
                        showChannels();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showError(getResources().getString(R.string.no_server));
                    }
                }
            });
        } else {
            showError(getResources().getString(R.string.no_connect));
        }
    }

    private void showChannels() {
        // A new adapter is built on every load instead of updating the old one's data.
        channelAdapter = new ChannelLogoAdapter(activityContext, channelLogos);
        recyclerView.setAdapter(channelAdapter);
        channelAdapter.notifyDataSetChanged();
        // An empty result is shown as the no_server error rather than as an empty grid.
        if (channelAdapter.getItemCount() == 0) {
            showError(getResources().getString(R.string.no_server));
        } else {
            showContent();
        }
    }

    private void showContent() {
        progressBar.setVisibility(View.GONE);
        noServerView.setVisibility(View.GONE);
        contentRoot.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnRetry) {
            // Retry repeats the whole load, including the remote config step if the URL is still
            // unknown.
            loadChannels();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribed_channels);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.subscribed));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        activityContext = this;
        apiRequester = new ApiClient(activityContext);
        bindViews();

        // onResume follows onCreate and calls loadChannels in both branches, so a restored list is
        // replaced by a fresh fetch when the device is connected.
        if (savedInstanceState == null) {
            loadChannels();
        } else {
            channelLogos = Parcels.unwrap(savedInstanceState.getParcelable(stateKey));
            showChannels();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels in-flight requests under requestTag before this activity's views go away.
        apiRequester.cancelRequests(requestTag);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow closes this screen.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the list each time the screen becomes visible, including right after onCreate.
        loadChannels();
        AnalyticsTracker tracker = new AnalyticsTracker(this.getApplication());
        String screenName = "Subscribed-Channel";
        tracker.trackScreen(screenName);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Only non-smartphones save the list; on smartphones stateKey is never written.
        if(!AppUtils.isSmartPhone(activityContext)) {
            savedInstanceState.putParcelable(stateKey, Parcels.wrap(channelLogos));
        }
        super.onSaveInstanceState(savedInstanceState);
    }
}
