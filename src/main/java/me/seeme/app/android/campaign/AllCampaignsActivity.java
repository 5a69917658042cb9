/*
 * Shows the campaign list screen: a banner image above a vertical list of campaigns split into a
 * current group and a past group. onCreate wires the views and starts loadBanner, which fetches
 * the banner and then, whether that succeeds or fails, goes on to loadCampaigns. Both loaders
 * build their URLs from the shared ApiConfig.campaigns value; while it is null they first fetch
 * the remote config and then call themselves again. The parsed campaigns fill the campaigns list,
 * which bindAdapter hands to a new CampaignAdapter. showContent and showError switch the screen
 * between the scrolling content and the no-server panel.
 */
package me.seeme.app.android.campaign;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import me.seeme.app.android.R;
import me.seeme.app.android.campaign.pojo.Campaign;
import me.seeme.app.android.campaign.pojo.ImageData;
import me.seeme.app.android.controller.AppLogger;
import me.seeme.app.android.controller.AppUtils;
import me.seeme.app.android.network.ApiClient;
import me.seeme.app.android.network.ApiConfig;
import me.seeme.app.android.network.RemoteConfigLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllCampaignsActivity extends AppCompatActivity {
    final String instanceKey ="instanceContent";
    ApiClient networkClient;
    Context context;

    /**
     * Tags passed to getJson with each request, one for the banner call and one for the list call.
     */
    String bannerTag = "json_obj_banner";
    String allCampaignsTag = "json_obj_all_campaigns";

    NestedScrollView scrollView;
    ImageView bannerView;
    RecyclerView recyclerView;
    //Initialize No Server Panel
    LinearLayout noServerLayout;
    TextView connectText;
    Button retryButton;
    ProgressBar progressBar;

    /**
     * Rebuilt on each successful list load and handed to every new adapter that bindAdapter
     * creates.
     */
    List<Campaign> campaigns = new ArrayList<>();

    private void initViews() {
        //Setup ToolBar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        //Custom ActionBar
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.campaign));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        scrollView=(NestedScrollView)findViewById(R.id.nestedScrollView);
        bannerView=(ImageView)findViewById(R.id.imvBanner);
        recyclerView=(RecyclerView)findViewById(R.id.recyclerView);

        // Vertical and not reversed, so items appear top to bottom in list order.
        LinearLayoutManager layoutManager= new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        //Initialize No Server Panel
        noServerLayout=(LinearLayout)findViewById(R.id.viewNoServer);
        connectText=(TextView)findViewById(R.id.tvConnect);
        retryButton=(Button)findViewById(R.id.btnRetry);
        progressBar=(ProgressBar)findViewById(R.id.progress);

        // Retry restarts from the banner, and the banner path goes on to reload the list, so one
        // tap repeats the whole screen load.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBanner();
            }
        });
    }

    /**
     * Hides the spinner and the content and shows the no-server panel with the given text;
     * showContent undoes each of these three visibility changes.
     */
    private void showError(CharSequence errorMessage){
        progressBar.setVisibility(View.GONE);
        connectText.setText(errorMessage);
        noServerLayout.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
    }

    /**
     * With no base URL yet, this fetches the remote config and calls itself again. If that fetch
     * fails, the error panel is shown.
     */
    private void loadBanner(){
        // When offline, only the no_connect message is shown and the list is never requested.
        if(networkClient.isNetworkAvailable()){
            if(ApiConfig.campaigns != null) {
                // If ApiConfig.campaigns is "X", the banner comes from "X/banner" and the list
                // later comes from "X" itself.
                networkClient.getJson(context, ApiConfig.campaigns + "/banner", bannerTag, new ApiClient.JsonCallback() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(JSONObject result) {
                        try {
                            // A missing "image" key throws and is handled like a failed
                            // request.
                            JSONObject image = (JSONObject) result.getJSONObject("image");
                            Gson gson = new Gson();
                            // The image object is mapped with Gson, and only its medium
                            // rendition's URL is handed to Glide.
                            ImageData images = gson.fromJson(image.toString(), ImageData.class);
                            String imgUrl = images.getMedium().getUrl();
                            Glide.with(AllCampaignsActivity.this.context)
                                    .load(imgUrl)
                                    .into(bannerView);
                            // Content is shown before the list request starts, so the banner is
                            // visible while the list is still loading.
                            showContent();

                            loadCampaigns();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A malformed banner response shows the error panel but still requests
                            // the list; if the list then loads, its showContent hides the panel
                            // again.
                            showError(getResources().getString(R.string.no_server));
                            loadCampaigns();
                        }
                    }

                    @Override
                    public void onError(String errorMessage) {
                        AppLogger.info("Campaign GET onFail : " + errorMessage);
                        showError(getResources().getString(R.string.no_server));
                        //Still try to show all campaigns content too if the banner load failed
                        loadCampaigns();
                    }
                });
            }else{
                RemoteConfigLoader.fetchRemoteConfig(getApplicationContext(), new ApiClient.StringCallback() {
                    @Override
                    public void onSuccess(String result) {
                        loadBanner();
                    }

                    @Override
                    public void onFail(String errorMessage) {
                        showError(getResources().getString(R.string.no_server));
                    }
                });
            }
        }
        else{
            showError(getResources().getString(R.string.no_connect));
        }
    }

    /**
     * Needs both "unexpired" and "expired" arrays in the response; if either key is missing, the
     * JSONException path shows the error panel. Unlike loadBanner, it does nothing when offline.
     */
    private void loadCampaigns(){
        if(networkClient.isNetworkAvailable()){
            if(ApiConfig.campaigns != null) {
                networkClient.getJson(context, ApiConfig.campaigns, allCampaignsTag, new ApiClient.JsonCallback() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(JSONObject result) {
                        try {
                            JSONArray unexpiredList = result.getJSONArray("unexpired");
                            JSONArray expiredList = result.getJSONArray("expired");
                            AppLogger.info("loadFeed GET unexpired : " + unexpiredList.toString());
                            List<Campaign> unexpiredData = AppUtils.parseList(unexpiredList.toString(), Campaign.class);

                            // Cleared first so that a retry replaces the entries instead of
                            // appending a second copy of them.
                            campaigns.clear();
                            // Each group adds its single-string entry, placed ahead of its items,
                            // only when it has at least one item. For example, 3 unexpired and 0
                            // expired campaigns give 4 entries: one group entry and three items.
                            if(unexpiredData != null && unexpiredData.size() > 0) {
                                campaigns.add(new Campaign("กิจกรรมตอนนี้"));
                                for(int i=0; i < unexpiredData.size(); i++){
                                    Campaign item = unexpiredData.get(i);
                                    // Each parsed item is copied into a new Campaign whose last
                                    // argument is 1 for this group; the expired loop below passes
                                    // 2.
                                    campaigns.add(new Campaign(item.getId(), item.getTitle(), item.getSlug(), item.getThumbnail(), item.getStart_date(), item.getEnd_date(), item.getLink(), 1));
                                }
                            }
                            List<Campaign> expiredData = AppUtils.parseList(expiredList.toString(), Campaign.class);
                            if(expiredData!= null && expiredData.size() > 0) {
                                campaigns.add(new Campaign("กิจกรรมที่ผ่านมา"));
                                for(int i=0; i < expiredData.size(); i++){
                                    Campaign item = expiredData.get(i);
                                    campaigns.add(new Campaign(item.getId(), item.getTitle(), item.getSlug(), item.getThumbnail(), item.getStart_date(), item.getEnd_date(), item.getLink(), 2));
                                }
                            }
                            // A new adapter is built and set on every successful load rather than
                            // the existing one being updated.
                            bindAdapter();
                            showContent();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showError(getResources().getString(R.string.no_server));
                        }
                    }

                    @Override
                    public void onError(String errorMessage) {
                        AppLogger.info("Campaign GET onFail : " + errorMessage);
                        showError(getResources().getString(R.string.no_server));
                    }
                });
            }else{
                // The same config-then-retry step as in loadBanner, except that a failed config
                // fetch shows nothing here.
                RemoteConfigLoader.fetchRemoteConfig(getApplicationContext(), new ApiClient.StringCallback() {
                    @Override
                    public void onSuccess(String result) {
                        loadCampaigns();
                    }

                    @Override
                    public void onFail(String errorMessage) {
                        //do nothing
                    }
                });
            }
        }
    }

    /**
     * Inverse of showError: hides the spinner and the panel and shows the scrolling content.
     */
    private void showContent(){
        progressBar.setVisibility(View.GONE);
        noServerLayout.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
    }
    private void bindAdapter(){
        CampaignAdapter adapter = new CampaignAdapter(getApplicationContext(), campaigns);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_campaigns);

        // Set before the ApiClient is built and before any load, because every request and
        // callback here uses this context.
        context = this;
        networkClient = new ApiClient(context);

        initViews();
        loadBanner();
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
