/*
 * Home feed screen that loads a JSON feed, flattens its sections into one ClipUpdate list and
 * shows it in a grid through UpdateAdapter. loadData makes sure ApiConfig.home is set, fetching
 * the remote config first if needed, and then requests the feed. Its success callback parses the
 * sections into UpdateData and turns them into section, channel, clip, influencer and on-air rows.
 * showClips then trims the list on non-phones, builds a new adapter and span lookup, and switches
 * between the progress, message and content panels. The clips field is shared by loading, showing
 * and state saving. On non-phones it is saved in onSaveInstanceState and restored in onViewCreated
 * instead of reloading.
 */
package me.seeme.app.android.update;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import me.seeme.app.android.network.ApiClient;
import me.seeme.app.android.network.ApiConfig;
import me.seeme.app.android.network.RemoteConfigLoader;
import me.seeme.app.android.update.pojo.ClipData;
import me.seeme.app.android.update.pojo.ItemData;
import me.seeme.app.android.update.pojo.ItemList;
import me.seeme.app.android.update.pojo.MoreData;
import me.seeme.app.android.update.pojo.UpdateData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcels;

public class UpdateFragment extends Fragment implements View.OnClickListener {
    /**
     * The list view also manages clip previews: it receives the same rows through setMediaObjects
     * and is reset or started by the lifecycle and visibility hooks.
     */
    ExoPlayerRecyclerView recyclerView;
    SwipeRefreshLayout swipeRefresh;
    UpdateAdapter adapter;
    LinearLayout noServerLayout;
    TextView connectText;
    Button retryButton;
    ProgressBar progressBar;
    RelativeLayout contentLayout;
    GridLayoutManager layoutManager;

    ApiClient apiClient;
    Context context;
    /**
     * Used both as the cache key for the feed request and to cancel that request in onDestroy.
     */
    String cacheKey = "json_obj_update";

    final String stateKey = "instanceContent";
    ArrayList<ClipUpdate> clips = new ArrayList<ClipUpdate>();
    /**
     * Placeholders only: onCreateView replaces columnCount and channelsPerRow from resources, and
     * onCreate replaces maxItems with 4 on phones and 7 elsewhere.
     */
    int columnCount = 1;
    int channelsPerRow = 2;
    int maxItems = 4;

    /**
     * Caps how many rows follow each other in a run. clipCount counts rows since the last row of
     * another type and increases even when a row is dropped. Type 0 rows are kept while it is
     * below maxClips, type 5 rows while it is below maxInfluencerClips, and any other type is
     * always kept and resets the counter. For example, on a portrait tablet, a section row
     * followed by nine type-0 rows keeps the section row and the first 6 of them. A null input
     * gives an empty list.
     */
    private ArrayList<ClipUpdate> filterClips(List<ClipUpdate> clipList) {
        ArrayList<ClipUpdate> clips = new ArrayList<ClipUpdate>();

        int maxClips = 0;
        int maxInfluencerClips = 0;
        if(AppUtils.isSmartPhone(context)) {
            maxClips = 5;
            maxInfluencerClips = 2;
        } else {
            if(AppUtils.isLandscape(context)) {
                maxClips = 8;
                maxInfluencerClips = 4;
            } else {
                maxClips = 6;
                maxInfluencerClips = 3;
            }
        }

        int clipCount = 0;
        if(clipList != null) {
            for (int i = 0; i < clipList.size(); i++) {
                if (clipList.get(i).getTypeContent() == 0) {
                    if (clipCount < maxClips) {
                        clips.add(clipList.get(i));
                    }
                } else if (clipList.get(i).getTypeContent() == 5) {
                    if (clipCount < maxInfluencerClips) {
                        clips.add(clipList.get(i));
                    }
                } else {
                    clips.add(clipList.get(i));
                    clipCount = 0;
                    continue;
                }
                clipCount++;
            }
        }
        return clips;
    }

    /**
     * Hides both the progress bar and the content, leaving only the message panel with the given
     * text.
     */
    private void showMessage(CharSequence message) {
        progressBar.setVisibility(View.GONE);
        connectText.setText(message);
        noServerLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
    }

    /**
     * filterClips returns a new list, so the clips field stays unfiltered. Saved state therefore
     * holds the full list, which is filtered again on restore.
     */
    private void showClips(ArrayList<ClipUpdate> clipList) {
        if(!AppUtils.isSmartPhone(context)) {
            clipList = filterClips(clipList);
        }

        // The list view and the adapter get the same list instance.
        recyclerView.setMediaObjects(clipList);
        adapter = new UpdateAdapter(context, clipList, columnCount, channelsPerRow);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // The lookup reads the adapter field at call time, so it always uses the newest adapter.
        // The column and row counts it passes multiply to the grid's span count set in
        // onCreateView.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.getSpanSize(position,columnCount,channelsPerRow);
            }
        });

        // An empty result, including one emptied by filtering, shows the no_content message
        // instead of an empty grid.
        if(adapter.getItemCount() == 0) {
            showMessage(getResources().getString(R.string.no_content));
        } else {
            showContent();
        }
    }

    /**
     * With no network, the no_connect message is shown at once. Without a home URL, the remote
     * config is fetched first and loadData runs again on success. The isAdded checks keep a
     * detached fragment from touching resources.
     */
    private void loadData() {
        if (apiClient.isNetworkAvailable()) {
            if(ApiConfig.home == null) {
                RemoteConfigLoader.fetchRemoteConfig(context, new ApiClient.StringCallback() {
                    @Override
                    public void onSuccess(String result) {
                        if (isAdded()) loadData();
                    }
                    @Override
                    public void onFail(String errorMessage) {
                        if (isAdded()) showMessage(getResources().getString(R.string.no_connect));
                    }
                });
            } else {
                apiClient.getJson(ApiConfig.home,cacheKey, new ApiClient.JsonCallback() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onError(String e) {
                        showMessage(getResources().getString(R.string.no_server));

                    }

                    @Override
                    public void onSuccess(JSONObject result) {
                        try {

                            // Each section must have id, type, title, position and created_at. If
                            // any is missing, getString or getInt throws, and the whole feed ends
                            // in the no_content message.
                            JSONArray contentArray = result.getJSONArray("data");
                            List<UpdateData>mediaObjects = new ArrayList<>();
                            for (int k = 0; k < contentArray.length(); k++) {
                                JSONObject updateObj = contentArray.getJSONObject(k);
                                String id = updateObj.getString("id");
                                String contentType = updateObj.getString("type");
                                String title = updateObj.getString("title");
                                int position = updateObj.getInt("position");
                                String created_at = updateObj.getString("created_at");
                                ItemList items = new ItemList();
                                MoreData more = new MoreData();
                                // A section without "more" keeps an empty MoreData.
                                if(updateObj.has("more")) {
                                    JSONObject moreObj = updateObj.getJSONObject("more");
                                    more = new Gson().fromJson(moreObj.toString(), MoreData.class);
                                        AppLogger.info("gat more "+ more);
                                }
                                    // parsing item list
                                if(updateObj.has("items")) {

                                    if (contentType.equals("rec_channels")) {
                                        JSONObject itemsObj = updateObj.getJSONObject("items");
                                        items = new Gson().fromJson(itemsObj.toString(), ItemList.class);
                                        mediaObjects.add(new UpdateData(id, contentType, title, position, created_at, items, more));
                                        AppLogger.info("gat items "+ itemsObj);

                                    } else  if (contentType.equals("onair")) {
                                        JSONObject itemsObj = updateObj.getJSONObject("items");
                                        items = new Gson().fromJson(itemsObj.toString(), ItemList.class);
                                        mediaObjects.add(new UpdateData(id, contentType, title, position, created_at, items, more));
                                        AppLogger.info("gat items "+ itemsObj);

                                    } else  if (contentType.equals("popular_clips")) {
                                        JSONObject itemsObj = updateObj.getJSONObject("items");
                                        items = new Gson().fromJson(itemsObj.toString(), ItemList.class);
                                        mediaObjects.add(new UpdateData(id, contentType, title, position, created_at, items, more));
                                        AppLogger.info("gat items "+ itemsObj);

                                    } else  if (contentType.equals("general_clips")) {
                                        JSONObject itemsObj = updateObj.getJSONObject("items");
                                        items = new Gson().fromJson(itemsObj.toString(), ItemList.class);
                                        mediaObjects.add(new UpdateData(id, contentType, title, position, created_at, items, more));
                                        AppLogger.info("gat items "+ itemsObj);

                                    } else  if (contentType.equals("influencer")) {
                                        JSONObject itemsObj = updateObj.getJSONObject("items");
                                        items = new Gson().fromJson(itemsObj.toString(), ItemList.class);
                                        mediaObjects.add(new UpdateData(id, contentType, title, position, created_at, items, more));
                                        AppLogger.info("gat items "+ itemsObj);

                                    }
                                }

                            }
                            // The shared list is cleared and refilled in place, so a refresh
                            // replaces the old rows rather than appending to them.
                            if (clips != null) {
                                // Clear old data when refreshing
                                clips.clear();
                                //set data
                                for(int i = 0; i < mediaObjects.size(); i++) {
                                    UpdateData updateObj =  mediaObjects.get(i);
                                    // Every section except influencer (and movies) first gets a
                                    // row with its id, title and more data. Influencer rows are
                                    // added per influencer instead.
                                    if(!updateObj.getType().equals("movies") && !updateObj.getType().equals("influencer") ) {
                                        String section_id = String.valueOf(updateObj.getId());
                                        clips.add(new ClipUpdate(section_id,updateObj.getTitle(),updateObj.getMore()));
                                    }
                                    ItemList itemList = updateObj.getItems() ;
                                    if(itemList != null) {
                                        List<ItemData> items = itemList.getData();
                                        List<ClipData> clipDataList = new ArrayList<ClipData>();
                                        for (int j = 0; j < items.size(); j++) {

                                            ItemData item = items.get(j);
                                                if(updateObj.getType().equals("rec_channels")) {
                                                    // A channel row carries the slug, the title and the
                                                    // small logo URL.
                                                    clips.add(new ClipUpdate(0, item.getSlug(), item.getTitle(),item.getLogo().getSmall().getUrl() ));
                                                } else if(updateObj.getType().equals("onair")) {
                                                    // On-air items are gathered with the weekday of
                                                    // their start time. They are appended as a single
                                                    // on-air row after the item loop.
                                                    if(item.getClipData() != null) {
                                                        ClipData clip = item.getClipData();
                                                        clip.setDay(AppUtils.getDayOfWeek(item.getStart_at()));
                                                        clipDataList.add(clip);
                                                    }
                                                } else if(updateObj.getType().equals("influencer")) {
                                                    // An influencer row is added only when the
                                                    // influencer has at least one clip, followed by at
                                                    // most 4 of its clips. For example, 6 clips give one
                                                    // influencer row plus 4 clip rows, and 0 clips give
                                                    // nothing.
                                                    List<ClipData> influencerclips = item.getClips().getData();
                                                    if(influencerclips.size() > 0)
                                                        clips.add(new ClipUpdate(item.getTitle(),item.getSlug(),item.getLogo(),item.getClips_count(),item.getDescription() ));
                                                    int maxInfluencerClips = 4;
                                                    int size = influencerclips.size();
                                                    if (size > maxInfluencerClips) {
                                                        size = maxInfluencerClips;
                                                    }
                                                    for (int k = 0; k < size; k++) {
                                                        ClipData clip = influencerclips.get(k);
                                                        String channel = "";
                                                        // A failure while reading the first channel is only
                                                        // logged, and the clips keep an empty channel title.
                                                        try {
                                                            if(item.getChannels().size() > 0)
                                                                channel = ((Channel) item.getChannels().get(0)).getTitle();
                                                        } catch (Exception e) {
                                                            AppLogger.error("channel influencer Exception : " + e.toString());
                                                        }
                                                        clips.add(new ClipUpdate(clip.getId(), clip.getTitle(), clip.getPublished_at(), clip.getDuration(), clip.getViewed(), clip.getThumbnail().getSmall().getUrl(), channel));
                                                    }
                                                } else if(!updateObj.getType().equals("movies") && !updateObj.getType().equals("onair") ){
                                                    String channel = "";
                                                    // When the channel title can't be read, it stays
                                                    // empty and the clip row is still added.
                                                    try {
                                                        channel = item.getChannel().getTitle();
                                                    } catch (Exception e) {
                                                        AppLogger.debug("channel clip Normal Exception : " + e.toString());
                                                    }
                                                    // The nested clip data, when present, takes
                                                    // precedence over the item's own fields.
                                                    if(item.getClipData() != null) {
                                                        ClipData clipData = item.getClipData();
                                                        clips.add(new ClipUpdate(clipData.getId(), clipData.getTitle(), clipData.getPublished_at(), clipData.getDuration(), clipData.getViewed(), clipData.getThumbnail().getSmall().getUrl(), item.getPl_hash(), channel,clipData.getPreview_url()));
                                                    } else {
                                                        clips.add(new ClipUpdate(item.getId(), item.getTitle(), item.getPublished_at(), item.getDuration(), item.getViewed(), item.getThumbnail().getSmall().getUrl(), item.getPl_hash(), channel,item.getPreview_url()));
                                                    }
                                                    // The check runs after the add, so maxItems+1 items
                                                    // are taken: 5 on phones (4) and 8 elsewhere (7).
                                                    // filterClips can trim the latter further.
                                                    if(j >= maxItems) {
                                                        break;
                                                    }
                                                }



                                        }
                                        // The on-air row is added only when at least one item had
                                        // clip data, so a section whose items all lack it shows
                                        // only its section row.
                                        if(clipDataList.size() > 0 ) {
                                            ClipUpdate TypeClipOnAir  = new ClipUpdate(clipDataList);
                                            clips.add(TypeClipOnAir);
                                        }
                                    }

                                }
                                // showClips receives the clips field itself, and mediaObjects is
                                // emptied afterwards.
                                showClips(clips) ;
                                mediaObjects.clear();
                            }


                        } catch (JSONException e) {
                            // JSON error
                            e.printStackTrace();
                            AppLogger.error("JSONException " + e.toString());
                            // A malformed feed shows the no_content message.
                            showMessage(getResources().getString(R.string.no_content));
                        }
                    }
                });
            }

        } else {
            showMessage(getResources().getString(R.string.no_connect))  ;
        }
    }


    private void showContent() {
        progressBar.setVisibility(View.GONE);
        noServerLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Returns 0 if the lookup throws, for example when the layout manager isn't set yet.
     */
    public int getFirstVisiblePosition() {
        try {
            return layoutManager.findFirstVisibleItemPosition();
        } catch (Exception e) {
        }
        return 0;
    }

    public void scrollToTop() {
        recyclerView.smoothScrollToPosition(0);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btnRetry) {
            // Retry swaps the message panel for the progress bar and starts a fresh load, which
            // shows the message again when it fails at once.
            progressBar.setVisibility(View.VISIBLE);
            noServerLayout.setVisibility(View.GONE);
            loadData();
        }
    }

    // Fragment lifecycle
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        apiClient = new ApiClient(context);
        maxItems = AppUtils.isSmartPhone(context) ? 4 : 7;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        recyclerView = (ExoPlayerRecyclerView) view.findViewById(R.id.recyclerView);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        noServerLayout = (LinearLayout) view.findViewById(R.id.viewNoServer);
        connectText = (TextView) view.findViewById(R.id.tvConnect);
        retryButton = (Button) view.findViewById(R.id.btnRetry);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        contentLayout = (RelativeLayout) view.findViewById(R.id.rootContent);
        retryButton.setOnClickListener(this);

        // The grid has columnCount*channelsPerRow spans. With 2 and 3 there are 6 spans, so media
        // rows take 3 (two per line) and channel rows take 2 (three per line), through
        // UpdateAdapter.getSpanSize.
        columnCount = getResources().getInteger(R.integer.column_update);
        channelsPerRow = getResources().getInteger(R.integer.num_channel_update);
        layoutManager = new GridLayoutManager(context, columnCount * channelsPerRow);
        // set up layout manager for recycler view
        recyclerView.setLayoutManager(layoutManager);

        // create animators for item changes
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The preview is reset before the list is rebuilt. setRefreshing(false) runs right after
        // loadData returns, not from the request callbacks.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                recyclerView.resetPreview();
                loadData();
                swipeRefresh.setRefreshing(false);
            }
        });

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancels the feed request tagged with cacheKey, the same key loadData passes to getJson.
        apiClient.cancelRequest(cacheKey);
    }

    @Override
    public void onPause() {
        super.onPause();

        AppLogger.debug("UpdateFragment : onPause");
        // The view may not exist yet, so previews are reset only when the list was created.
        if(recyclerView != null) {
            recyclerView.resetPreview();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only non-phones save their rows, which matches onViewCreated reloading on phones
        // whatever the saved state holds.
        if(!AppUtils.isSmartPhone(context)) {
            outState.putParcelable(stateKey, Parcels.wrap(clips));
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // On non-phones with saved state, the saved rows are shown directly. The progress bar is
        // shown first, and showClips then hides it through showContent or showMessage.
        if(savedInstanceState == null || AppUtils.isSmartPhone(context)) {
            loadData();
        } else {
            clips = Parcels.unwrap(savedInstanceState.getParcelable(stateKey));
            progressBar.setVisibility(View.VISIBLE);
            showClips(clips);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        AppLogger.debug("UpdateFragment : setUserVisibleHint => " + isVisibleToUser);
        if(recyclerView != null) {
            if (isVisibleToUser) {
                recyclerView.requestFirstPlay();
            } else {
                recyclerView.resetPreview();
            }
        }
    }
}
