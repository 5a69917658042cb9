/*
 * Shows an influencer's profile screen for the slug passed in the intent, then loads that
 * influencer's clips page by page. The first successful response from the influencer endpoint
 * fills the header and the channel grid. That response and each later one append a page of clips
 * to a list that InfluencerAdapter renders by reference. Scrolling to the bottom requests the next
 * page, and the loadingMore flag keeps scroll-triggered requests from overlapping. If the endpoint
 * base URL is not configured yet, the remote config is fetched first and loading is retried.
 */
package me.seeme.app.android.influencer;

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
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import me.seeme.app.android.R;
import me.seeme.app.android.channel.ChannelLogoAdapter;
import me.seeme.app.android.controller.AppUtils;
import me.seeme.app.android.influencer.pojo.Influencer;
import me.seeme.app.android.network.ApiClient;
import me.seeme.app.android.network.ApiConfig;
import me.seeme.app.android.network.ImageLoader;
import me.seeme.app.android.network.RemoteConfigLoader;
import me.seeme.app.android.update.pojo.ItemData;

import org.json.JSONArray;
import org.json.JSONObject;

public class InfluencerActivity extends AppCompatActivity {
    String title, slug;
    ImageView logoView;
    TextView titleView, descriptionView, clipsCountView;
    View channelHeader, clipsHeader;
    TextView channelHeaderTitle, clipsHeaderTitle;

    RecyclerView channelRecycler, clipsRecycler;

    ApiClient apiClient;
    Influencer influencer;
    Context context;
    final String requestTag = "json_obj_influencer_detail";
    /**
     * The scroll listener sets this to true before requesting a page. It is reset when the network
     * is unavailable, on a request error, after a response is handled, and when the config fetch
     * fails, so the next bottom-scroll can load again.
     */
    Boolean loadingMore = false;
    /**
     * hasMoreClips turns false once a page comes back empty, unparseable or throwing, which makes
     * later loadClips calls return at once. influencerLoaded makes the header bind only on the
     * first response.
     */
    boolean hasMoreClips = true, influencerLoaded = false;
    /**
     * The same list object is handed to InfluencerAdapter, so appending here and then notifying
     * the adapter is how new rows appear.
     */
    List<ItemData> clips = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        title = getIntent().getStringExtra("title");
        slug = getIntent().getStringExtra("slug");
        context = getApplicationContext();
        apiClient = new ApiClient(context);

        initViews();
        setupActionBar();
        loadClips();
    }

    private void initViews() {
        setContentView(R.layout.activity_influencer);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        logoView = findViewById(R.id.imvLogo);
        titleView = findViewById(R.id.tvInfluencer);
        descriptionView = findViewById(R.id.tvDescription);
        clipsCountView = findViewById(R.id.tvNumClips);

        channelHeader = findViewById(R.id.viewHeaderChannel);
        clipsHeader = findViewById(R.id.viewHeaderClips);
        channelHeaderTitle = channelHeader.findViewById(R.id.tvHeaderTitle);
        clipsHeaderTitle = clipsHeader.findViewById(R.id.tvHeaderTitle);

        channelRecycler = findViewById(R.id.recyclerViewChannel);
        clipsRecycler = findViewById(R.id.recyclerViewClips);

        // The channel header text ends with the influencer title taken from the intent.
        channelHeaderTitle.setText("\u0e0a\u0e48\u0e2d\u0e07\u0e23\u0e32\u0e22\u0e01\u0e32\u0e23\u0e17\u0e35\u0e48\u0e23\u0e48\u0e27\u0e21\u0e01\u0e31\u0e1a "+ title);
        clipsHeaderTitle.setText("\u0e04\u0e25\u0e34\u0e1b\u0e17\u0e31\u0e49\u0e07\u0e2b\u0e21\u0e14");

        int spanChannel = getResources().getInteger(R.integer.num_channel_update);
        GridLayoutManager managerChannel = new GridLayoutManager(context, spanChannel);
        channelRecycler.setLayoutManager(managerChannel);

        int spanClip  = getResources().getInteger(R.integer.column_update);
        GridLayoutManager managerClips = new GridLayoutManager(context, spanClip);
        clipsRecycler.setLayoutManager(managerClips);

        // Page sizes are whole multiples of the column count, so full rows are filled: 2 columns
        // gives 20, 3 gives 21 and 4 gives 28. This overwrites the default of 20.
        clipsPageSize = spanClip > 2 ? (spanClip * 7) : (spanClip * 10);

        NestedScrollView scrollView = findViewById(R.id.nestedScrollView);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Load the next page once the user scrolls down to the bottom
                if (scrollY >= (v.getChildAt(v.getChildCount() - 1).getMeasuredHeight() - v.getMeasuredHeight()) &&
                        scrollY > oldScrollY) {
                    // Only one scroll-triggered request runs at a time, and repeated scroll events
                    // while it is pending are ignored.
                    if (!loadingMore) {
                        loadingMore = true;
                        loadClips();
                    }
                }

            }
        });
    }

    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
            actionBar.setDisplayHomeAsUpEnabled(true);

        }
    }

    private void loadClips() {
        // Without a network the flag is cleared, so a later scroll can try again.
        if (!apiClient.isNetworkAvailable()) {
            loadingMore = false;
            return;
        }

        if (!hasMoreClips) {
            return;
        }

        if (ApiConfig.influencer != null) {
            // The offset is the number of clips already loaded. For example, with 20 clips loaded
            // and 20 per page the query becomes clips=true&clips_start=20&clips_total=20. The
            // ternary yields clips.size() in both branches, which is 0 when the list is empty.
            String url = String.format("%s/%s?clips=true&clips_start=%s&clips_total=%s",
                    ApiConfig.influencer,
                    slug,
                    clips.size() > 0 ? clips.size() : 0,
                    clipsPageSize
            );

            apiClient.getJson(url, requestTag, new ApiClient.JsonCallback() {
                @Override
                public void onStart() {

                }

                @Override
                public void onError(String error) {
                    loadingMore = false;
                }

                @Override
                public void onSuccess(JSONObject jsonObject) {
                    try {
                        JSONObject data = jsonObject.getJSONObject("data");

                        // Every response carries the influencer data, but it is parsed and bound
                        // only once. Later pages only add clips.
                        if (!influencerLoaded) {
                            Gson gson = new Gson();
                            influencer = gson.fromJson(data.toString(), Influencer.class);
                            bindInfluencer();
                            bindChannels();
                            influencerLoaded = true;
                        }

                        // A response without a clips object leaves hasMoreClips unchanged, so
                        // paging can still continue.
                        if (data.has("clips")) {
                            JSONObject object = data.getJSONObject("clips");
                            if (object.has("data")) {
                                JSONArray clipArray = object.getJSONArray("data");

                                if (clipArray.length() > 0) {
                                    List<ItemData> items = AppUtils.parseList(clipArray.toString(), ItemData.class);
                                    if (items != null) {
                                        // The old size is recorded before appending, so showClips
                                        // can notify only the newly inserted range.
                                        previousClipCount = clips.size();
                                        clips.addAll(items);
                                        showClips();
                                    } else {
                                        hasMoreClips = false;
                                    }
                                } else {
                                    hasMoreClips = false;
                                }
                            }
                        }
                    } catch (Exception e) {
                        hasMoreClips = false;
                    }

                    loadingMore = false;
                }
            });
        } else {
            // The endpoint is not known yet: fetch the remote config first, then retry
            RemoteConfigLoader.fetchRemoteConfig(context, new ApiClient.StringCallback() {
                @Override
                public void onSuccess(String object) {
                    loadClips();
                }

                @Override
                public void onFail(String error) {
                    loadingMore = false;
                }
            });
        }

    }

    private void bindInfluencer() {
        titleView.setText(influencer.getTitle());
        ImageLoader imageLoader = new ImageLoader(context, R.drawable.default_circle, R.drawable.default_circle);
        // The logo is requested as a 148dp square converted to pixels.
        int logoSize = AppUtils.dpToPx(context, 148f);
        imageLoader.loadChannelImage(influencer.getLogo().getSmall().getUrl(), logoView, logoSize, logoSize, 2f);
        descriptionView.setText(influencer.getDescription());
        // The localized string resource is used as a format pattern filled with the clip count.
        clipsCountView.setText(String.format(context.getResources().getString(R.string.influencer_clips), influencer.getClips_count()));
    }

    private void bindChannels() {
        ChannelLogoAdapter adapter = new ChannelLogoAdapter(context, influencer.getChannels());
        channelRecycler.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * previousClipCount is written just before each append in onSuccess. clipsPageSize is replaced
     * in initViews before the first request.
     */
    int previousClipCount = 0, clipsPageSize = 20;
    InfluencerAdapter adapter = null;
    /**
     * The first page creates the adapter over the shared list. Later pages only report the
     * inserted range. For example, with 20 clips before and 40 after, notifyItemRangeInserted(20,
     * 20) is called.
     */
    private void showClips() {
        if (adapter == null) {
            adapter = new InfluencerAdapter(context, clips);
            clipsRecycler.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyItemRangeInserted(previousClipCount, clips.size() - previousClipCount);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow behaves like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}
