/*
 * Lists all rewards in a grid below the user's profile and a banner. onCreate binds the views and
 * fills the name, point total and avatar from AppPreferences. It then starts a chain: loadBanner
 * fetches banner data through RequestGuard and, on success, calls loadRewards, which parses the
 * list, attaches a new RewardAdapter and shows the content. A missing network or a failed request
 * goes to showError, which swaps the scroll content for an error panel with a message. The retry
 * button restarts the whole chain from loadBanner.
 */
package me.seeme.app.android.reward;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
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

import com.brarevan.sdk.android.error.ServiceErrorCode;
import com.brarevan.sdk.android.core.RequestGuard;
import com.brarevan.sdk.android.reward.RewardCallback;

import java.util.ArrayList;
import java.util.List;

import me.seeme.app.android.R;
import me.seeme.app.android.controller.AppLogger;
import me.seeme.app.android.controller.AppPreferences;
import me.seeme.app.android.controller.AppUtils;
import me.seeme.app.android.network.ApiClient;
import me.seeme.app.android.network.ImageLoader;
import me.seeme.app.android.reward.pojo.Reward;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RewardAllActivity extends AppCompatActivity {

    Context context;
    /**
     * Used only for its isNetworkAvailable check before each request.
     */
    ApiClient networkChecker;
    /**
     * Starts empty and is replaced, not appended to, by each successful loadRewards. The adapter
     * receives this same list.
     */
    List<Reward> rewards = new ArrayList<>();
    ImageView bannerImage;
    RecyclerView recyclerView;
    LinearLayout noServerLayout;
    TextView connectText;
    Button retryButton;
    ProgressBar progressBar;
    NestedScrollView scrollView;
    TextView nameText;
    TextView pointText;
    ImageView profileImage;
    private void initViews(){
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.campaign));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        scrollView = findViewById(R.id.nestedScrollView);
        bannerImage = findViewById(R.id.imvBanner);
        recyclerView = findViewById(R.id.recyclerView);
        // The column count comes from an integer resource, so it can differ by configuration
        // through resource qualifiers.
        int columnCount = getResources().getInteger(R.integer.column_reward);
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), columnCount);
        recyclerView.setLayoutManager(mLayoutManager);
        noServerLayout = findViewById(R.id.viewNoServer);
        connectText = findViewById(R.id.tvConnect);
        retryButton = findViewById(R.id.btnRetry);
        progressBar = findViewById(R.id.progress);
        nameText = findViewById(R.id.tvName);
        pointText = findViewById(R.id.tvPoint);
        profileImage = findViewById(R.id.imvProfile);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry restarts from the banner request, because rewards are requested only after
                // the banner call succeeds.
                loadBanner();
            }
        });
    }

    /**
     * Hides the progress bar and the scrolling content and shows the error panel. showContent does
     * the reverse, so after a load ends only one of the two panels is visible.
     */
    private void showError(CharSequence message){
        progressBar.setVisibility(View.GONE);
        connectText.setText(message);
        noServerLayout.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
    }

    private void bindProfile(){
        String name = AppPreferences.getUserName(context);
        int point = AppPreferences.getBrarevanPoint(context);
        nameText.setText(name);
        pointText.setText(String.format(getResources().getString(R.string.your_point),AppUtils.formatCount(point)));
        // Converts 60dp to pixels for the screen density, and the avatar is requested at that
        // square size.
        int size = AppUtils.dpToPx(context,60f);
        ImageLoader imageLoader = new ImageLoader(context,R.drawable.ic_account_circle_black_24dp,R.drawable.ic_account_circle_black_24dp);
        imageLoader.loadChannelImage(AppPreferences.getUserProfile(context), profileImage,size,size,1.5F);
    }

    private void loadBanner(){
        if(networkChecker.isNetworkAvailable()){
            RequestGuard.INSTANCE.loadBannerRewards(context, new RewardCallback() {
                @Override
                public void onFailure(ServiceErrorCode serviceErrorCode) {
                    AppLogger.error("reward banner GET onFail : " + serviceErrorCode);
                    showError(getResources().getString(R.string.no_server));
                }

                @Override
                public void onRewardsLoaded(JSONArray jsonArray) {
                    try{
                        AppLogger.info("reward banner GET onSuccess : " + jsonArray);
                        // Only the first element's reward_banner_part is used. An empty array
                        // leaves the banner image as the layout set it.
                        if(jsonArray.length() > 0){
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            String imageUrl = jsonObject.getString("reward_banner_part");
                            Glide.with(context).load(imageUrl).into(bannerImage);
                        }
                    }catch (JSONException e) {
                        e.printStackTrace();
                        AppLogger.error("reward banner GET JSONException : " + e.toString());
                    }
                    // Called outside the try, so a malformed banner object is only logged and the
                    // rewards still load.
                    loadRewards();
                }
            });
        }else {
            showError(getResources().getString(R.string.no_connect));
        }
    }

    private void loadRewards(){
        if(networkChecker.isNetworkAvailable()){
            RequestGuard.INSTANCE.loadRewards(context, new RewardCallback() {
                @Override
                public void onFailure(ServiceErrorCode serviceErrorCode) {
                    showError(getResources().getString(R.string.no_content));
                }

                @Override
                public void onRewardsLoaded(JSONArray jsonArray) {
                    // The JSON array is turned into Reward objects. An empty result is handled
                    // like a failure and shows the no-content message.
                    rewards = AppUtils.parseList(jsonArray.toString(), Reward.class);
                    if(rewards.size() > 0){
                        setupAdapter();
                        showContent();
                    }else {
                        showError(getResources().getString(R.string.no_content));
                    }
                }
            });
        }else {
            showError(getResources().getString(R.string.no_connect));
        }
    }

    private void showContent(){
        progressBar.setVisibility(View.GONE);
        noServerLayout.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
    }

    private void setupAdapter(){
        // A new adapter is built on every successful load with the application context, which is
        // why RewardAdapter adds FLAG_ACTIVITY_NEW_TASK when opening details.
        RewardAdapter adapter = new RewardAdapter(getApplicationContext(),rewards);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_all);
        context = this;
        // context must be set before ApiClient and the preference reads take it. loadBanner runs
        // last because its callbacks touch views bound in initViews.
        networkChecker = new ApiClient(context);
        initViews();
        bindProfile();
        loadBanner();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow closes this screen, and the superclass result is still returned.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
