/*
 * Displays the clip feed in an ExoPlayerRecyclerView laid out as a grid. loadFeed checks the
 * network and fetches remote config first if the top-clips URL is not known yet, then calling
 * itself again. It parses the response's data array into ClipHot objects that replace the contents
 * of clips, and displayClips hands that one list to both a new adapter and the player list.
 * Failures and empty results switch to the no-server panel with a message. Visibility hints,
 * onPause and pull-to-refresh pause previews. On non-phone devices the list is saved with Parcels
 * and restored instead of being fetched again.
 */
package me.seeme.app.android.hot;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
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

import java.util.ArrayList;
import java.util.List;

import me.seeme.app.android.R;
import me.seeme.app.android.controller.AppLogger;
import me.seeme.app.android.controller.AppUtils;
import me.seeme.app.android.network.ApiClient;
import me.seeme.app.android.network.ApiConfig;
import me.seeme.app.android.network.RemoteConfigLoader;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcels;

public class HotFragment extends Fragment implements View.OnClickListener {

    Context context;
    SwipeRefreshLayout refreshLayout;
    RelativeLayout contentRoot;
    ProgressBar progressBar;
    LinearLayout noServerView;
    TextView connectText;
    Button retryButton;
    ApiClient apiClient;
    ExoPlayerRecyclerView playerList;
    GridLayoutManager layoutManager;
    private ClipHotAdapter adapter;
    /**
     * Tag attached to feed requests so onDestroy can cancel any still in flight.
     */
    String updateTag = "json_obj_update";
    final String instanceStateKey = "instanceContent";

    // video preview data
    private ArrayList<ClipHot> clips = new ArrayList<>();
    /**
     * Number of grid columns, read from resources; onDestroy releases the player only when it is
     * 1.
     */
    int columnCount = 1;

    public HotFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        apiClient = new ApiClient(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_hot, container, false);
        refreshLayout = rootView.findViewById(R.id.swipeRefresh);
        noServerView = rootView.findViewById(R.id.viewNoServer);
        connectText = rootView.findViewById(R.id.tvConnect);
        retryButton = rootView.findViewById(R.id.btnRetry);
        progressBar = rootView.findViewById(R.id.progress);
        contentRoot = rootView.findViewById(R.id.rootContent);
        retryButton.setOnClickListener(this);

        playerList = rootView.findViewById(R.id.exoPlayerRecyclerView);

        columnCount = getResources().getInteger(R.integer.column_hot);

        // GridLayoutManager is a LinearLayoutManager, which ExoPlayerRecyclerView casts to when
        // picking the visible range.
        layoutManager = new GridLayoutManager(context, columnCount);
        playerList.setLayoutManager(layoutManager);
        playerList.setItemAnimator(new DefaultItemAnimator());

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Previews stop before reloading, because the adapter and list are about to be
                // replaced.
                playerList.pausePlayback();
                loadFeed();
                // The refresh spinner is hidden at once, since loadFeed returns before its request
                // completes.
                refreshLayout.setRefreshing(false);
            }
        });
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Phones always fetch again; other devices restore the saved list when one exists.
        if (savedInstanceState == null || AppUtils.isSmartPhone(context)) {
            loadFeed();
        } else {
            Parcelable parcel = savedInstanceState.getParcelable(instanceStateKey);
            // Replaces the clips reference, and displayClips then passes the new list to both the
            // adapter and the player list.
            clips = Parcels.unwrap(parcel);
            displayClips();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saving only off phones matches the restore condition in onViewCreated.
        if (!AppUtils.isSmartPhone(context))
            outState.putParcelable(instanceStateKey ,
                Parcels.wrap(clips)
        );
        super.onSaveInstanceState(outState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        AppLogger.debug("HotFragment : setUserVisibleHint => " + isVisibleToUser);
        // The hint can arrive before onCreateView has set playerList, hence the null check.
        if (playerList != null) {
            if (isVisibleToUser) {
                playerList.playFirstOnShow();
            } else {
                playerList.pausePlayback();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        AppLogger.debug("HotFragment : onPause");
        // ExoPlayer Management
        if (playerList != null) {
            playerList.pausePlayback();
        }
    }

    @Override
    public void onDestroy() {
        if (columnCount == 1 && playerList != null) {
            playerList.releasePlayer(); // released only in the single-column layout
        }
        // Cancels any feed request still pending under updateTag.
        apiClient.cancelRequests(updateTag);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnRetry) {
            loadFeed();
        }
    }

    // Load video preview json data
    private void loadFeed() {

        if (apiClient.isNetworkAvailable()) {
            // A null topClips means remote config is not loaded yet; after it loads, loadFeed runs
            // again and takes this branch.
            if (ApiConfig.topClips != null) {
                AppLogger.debug("LoadFeed Hot => " + ApiConfig.topClips);
                apiClient.requestJson(ApiConfig.topClips, updateTag, new ApiClient.JsonCallback() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onError(String error) {
                        showMessage(getResources().getString(R.string.no_server));
                    }

                    @Override
                    public void onSuccess(JSONObject json) {
                        // A response without a data field changes nothing on screen.
                        if (json.has("data")) {
                            try {
                                List<ClipHot> clipList = AppUtils.parseList(json.getJSONArray("data").toString(), ClipHot.class);
                                // clear and addAll keep the same list object, so anything already
                                // holding clips sees the new items; a null parse result keeps the
                                // old ones.
                                if (clipList != null) {
                                    clips.clear();
                                    clips.addAll(clipList);
                                }
                                displayClips();
                            } catch (JSONException e) {
                                // A malformed data array is only printed, and the screen stays as
                                // it was.
                                e.printStackTrace();
                            }
                        }
                    }
                });
            } else {
                RemoteConfigLoader.fetchRemoteConfig(context, new ApiClient.StringCallback() {
                    @Override
                    public void onSuccess(String s) {
                        // isAdded guards against calling getResources after the fragment is
                        // detached, which would throw.
                        if (isAdded()) loadFeed();
                    }

                    @Override
                    public void onFail(String url) {
                        if (isAdded()) showMessage(getResources().getString(R.string.no_connect));
                    }
                });
            }
        } else {
            showMessage(getResources().getString(R.string.no_connect));
        }
    }

    /**
     * Hides the spinner and the content and shows the message panel, which holds the retry button.
     */
    private void showMessage(CharSequence msg) {
        progressBar.setVisibility(View.GONE);
        connectText.setText(msg);
        noServerView.setVisibility(View.VISIBLE);
        contentRoot.setVisibility(View.GONE);
    }

    private void displayClips() {
        // The same list goes to the player list and the adapter, so adapter positions and preview
        // URLs match.
        playerList.setMediaObjects(clips);
        adapter = new ClipHotAdapter(clips);
        playerList.setAdapter(adapter);
        // A null list goes to the content view rather than the message; only an empty list shows
        // no_server.
        if (clips != null && clips.size() == 0) {
            showMessage(getResources().getString(R.string.no_server));
        } else {
            showContent();
        }
    }

    private void showContent() {
        progressBar.setVisibility(View.GONE);
        noServerView.setVisibility(View.GONE);
        contentRoot.setVisibility(View.VISIBLE);
    }

}
