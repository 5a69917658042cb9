/*
 * Shows one publisher's details and its channels, picked by the slug passed in the launching
 * intent. onCreate reads the intent extras and closes at once if no slug came, otherwise
 * setupViews wires up the toolbar and list and starts loadPublisher. loadPublisher fetches the
 * publisher JSON once the publishers endpoint in ApiConfig is known, fetching remote config first
 * when it is not. On success the response becomes a PublisherData, which fills the header views
 * and a ChannelAdapter. On any failure the channel section is hidden. The request is tagged so it
 * can be cancelled when the activity is destroyed.
 */
package me.seeme.app.android.publisher;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import me.seeme.app.android.R;
import me.seeme.app.android.controller.AppLogger;
import me.seeme.app.android.controller.AppUtils;
import me.seeme.app.android.custom.CastBaseActivity;
import me.seeme.app.android.network.ApiClient;
import me.seeme.app.android.network.ApiConfig;
import me.seeme.app.android.network.AnalyticsTracker;
import me.seeme.app.android.network.ImageLoader;
import me.seeme.app.android.network.RemoteConfigLoader;

import org.json.JSONObject;

public class PublisherDetailActivity extends CastBaseActivity {

    Context context;
    ApiClient client;

    /**
     * Same tag is passed to getJson and to cancelRequest in onDestroy, so the two must stay equal.
     */
    String requestTag = "json_obj_publisher";
    String publisherTitle = "";
    String publisherSlug = "";

    ImageView logoView;
    TextView titleView, descriptionView, channelTitleView;

    RecyclerView channelList;
    NestedScrollView scrollView;
    PublisherData publisherData;


    private void updateActionBarTitle() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(publisherTitle);
        }
    }

    private void setupViews() {

        // Setup actionbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // A title from the intent is shown at once; otherwise the title waits for the fetched
        // data.
        if (!publisherTitle.equals("")) updateActionBarTitle();


        scrollView = (NestedScrollView) findViewById(R.id.nestedScrollView);

        logoView = (ImageView) findViewById(R.id.imvLogoPublisher);
        titleView = (TextView) findViewById(R.id.tvPublisherTitle);
        descriptionView = (TextView) findViewById(R.id.tvPublisherDescription);
        channelTitleView = (TextView) findViewById(R.id.tvChannelTitle);
        channelList = (RecyclerView) findViewById(R.id.recyclerView);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        channelList.setLayoutManager(mLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(channelList.getContext(), mLayoutManager.getOrientation());
        channelList.addItemDecoration(dividerItemDecoration);

        // Runs last because the callbacks write into the views found above.
        loadPublisher();
    }

    private void loadPublisher() {

        // With no network no request is made and the channel section stays hidden.
        if (client.isNetworkAvailable()) {
            if (ApiConfig.publishers != null) {
                // Request URL is the publishers endpoint followed by "/" and the slug.
                client.getJson(ApiConfig.publishers + "/" + publisherSlug, requestTag, new ApiClient.JsonCallback() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onError(String message) {
                        // Failures while hiding the views are only logged.
                        try {
                            channelTitleView.setVisibility(View.GONE);
                            channelList.setVisibility(View.GONE);
                        } catch (Exception e) {
                            AppLogger.error("onFail => Exception " + e.toString());
                        }
                    }

                    @Override
                    public void onSuccess(JSONObject response) {

                        try {
                            JSONObject dataObject = response.getJSONObject("data");

                            // Instantiate Gson.
                            Gson gson = new Gson();
                            // The "data" object is passed through AppUtils.sanitize before Gson
                            // maps its keys onto PublisherData fields by name.
                            publisherData = gson.fromJson(AppUtils.sanitize(dataObject.toString()), PublisherData.class);

                            // A title from the intent takes precedence over the fetched one.
                            if (publisherTitle.equals("")) {
                                publisherTitle = publisherData.getTitle();
                                updateActionBarTitle();
                            }

                            bindPublisherData();
                            showChannels();

                        } catch (Exception e) {
                            // Any parse or binding failure, such as a missing "data" key, hides
                            // the channel section instead of showing partial content.
                            channelTitleView.setVisibility(View.GONE);
                            channelList.setVisibility(View.GONE);
                        }
                    }
                });
            } else {
                // Base URL not known yet: fetch the config, then retry
                RemoteConfigLoader.fetchRemoteConfig(context, new ApiClient.StringCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // Re-enters loadPublisher. It takes the request branch only if the fetch
                        // has set ApiConfig.publishers.
                        loadPublisher();
                    }

                    @Override
                    public void onFail(String message) {
                        // Without config the URL cannot be built, so the channel section is
                        // hidden.
                        channelTitleView.setVisibility(View.GONE);
                        channelList.setVisibility(View.GONE);
                    }
                });
            }

        } else {
            channelTitleView.setVisibility(View.GONE);
            channelList.setVisibility(View.GONE);
        }

    }

    private void bindPublisherData() {

        titleView.setText(publisherData.getTitle());
        descriptionView.setText(publisherData.getDescription());

        // Load logo image
        ImageLoader imageLoader = new ImageLoader(context, R.drawable.default_radius, R.drawable.default_radius);

        // Expects the logo's small image to be present; a null along this chain throws inside the
        // caller's try in onSuccess.
        imageLoader.loadPublisherImage(publisherData.getLogo().getSmall().getUrl(), logoView);

    }

    private void showChannels() {
        // Setup adapter
        ChannelAdapter adapter = new ChannelAdapter(context, publisherData.getChannels());
        channelList.setAdapter(adapter);
        // A new adapter is set on every successful load.
        adapter.notifyDataSetChanged();

        channelTitleView.setVisibility(View.VISIBLE);

        // Posting delays the scroll until after the new rows are laid out, so the page returns to
        // its top instead of staying where the list growth pushed it.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, 0);
            }
        });

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Calls finish after the default back handling.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publisher_detail);

        context = this;
        client = new ApiClient(context);


        // Both extras are optional; a missing one keeps the empty-string default.
        if (getIntent().hasExtra("publisherTitle")) {
            publisherTitle = getIntent().getStringExtra("publisherTitle");
        }

        if (getIntent().hasExtra("publisherSlug")) {
            publisherSlug = getIntent().getStringExtra("publisherSlug");
        }

        // Check if we have publisherSlug or not
        if (publisherSlug.equals("")) {
            // An empty slug cannot form a request, so the user gets a short message and the
            // activity closes without setting up views.
            Toast.makeText(getApplicationContext(), getString(R.string.no_content), Toast.LENGTH_SHORT).show();
            finish();
        } else {
            // Setup and screen tracking run only when a slug is present.
            setupViews();
            // Track Screen
            new AnalyticsTracker(getApplication()).trackScreen("Publisher-" + publisherTitle);
        }


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any in-flight publisher request so its callbacks do not touch this destroyed
        // activity's views.
        client.cancelRequest(requestTag);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // The toolbar's up arrow acts like the back key.
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}
