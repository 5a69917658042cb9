/*
 * Shows the signed-in user's subscribed clips in a grid, loading them page by page from the
 * network. fetchClips checks connectivity, then sign-in, then whether the subscribed-clips
 * endpoint is configured, loading the remote config and retrying if it is not. A successful
 * response appends to the shared clips list and advances page. Page 1 builds a fresh adapter
 * through showClips, while later pages only notify the existing one. Pull-to-refresh resets to
 * page 1, and the scroll listener requests the next page near the end, guarded by loading. The
 * show* methods switch which of the progress, error, no-subscription and content panels is
 * visible.
 */
package me.seeme.app.android.subscribe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import me.seeme.app.android.SettingActivity;
import me.seeme.app.android.controller.AppLogger;
import me.seeme.app.android.controller.AppPreferences;
import me.seeme.app.android.controller.AppUtils;
import me.seeme.app.android.network.ApiClient;
import me.seeme.app.android.network.ApiConfig;
import me.seeme.app.android.network.RemoteConfigLoader;

import org.json.JSONObject;
import org.parceler.Parcels;

public class SubscribeFragment extends Fragment implements View.OnClickListener {
    Context context;
    ExoPlayerRecyclerView recyclerView;
    ClipSubscribeAdapter adapter;
    SwipeRefreshLayout swipeRefresh;
    LinearLayout noServerView, noSubscribeView;
    TextView subscribeTitle, subscribeDetail, connectText;
    Button signInButton, retryButton;
    ProgressBar progressBar;
    ApiClient apiClient;
    /**
     * Every request is sent with this tag so onDestroy can cancel them together.
     */
    String requestTag = "json_obj_update";
    RelativeLayout rootContent;
    GridLayoutManager layoutManager;
    /**
     * Scratch values written by the scroll listener on each downward scroll.
     */
    int visibleCount, totalItemCount, firstVisiblePosition;
    final String instanceStateKey = "instanceContent";
    /**
     * showClips hands this same list to both the recycler view and the adapter, so later
     * clear/addAll calls here show up there after a notify.
     */
    ArrayList<ClipSubscribe> clips = new ArrayList<>();

    /**
     * page is the 1-based number of the next page to request; pageSize is both the request limit
     * and the prefetch distance in the scroll listener.
     */
    int spanCount = 1, pageSize = 20, page = 1;
    /**
     * Set when the scroll listener starts a fetch; cleared by showClips or by a later page with
     * items. An empty later page leaves it set, which stops further scroll-triggered fetches.
     */
    Boolean loading = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        apiClient = new ApiClient(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_subscribe, container, false);

        //Init recyclerView
        recyclerView = rootView.findViewById(R.id.recyclerView);
        //Init swipeRefresh
        swipeRefresh = rootView.findViewById(R.id.swipeRefresh);
        //Layout no internet connectivity
        noServerView = rootView.findViewById(R.id.viewNoServer);
        connectText = rootView.findViewById(R.id.tvConnect);
        retryButton = rootView.findViewById(R.id.btnRetry);
        //Loader view
        progressBar = rootView.findViewById(R.id.progress);
        //RootContent if fetch clips success
        rootContent = rootView.findViewById(R.id.rootContent);
        //Layout no subscription / not signed in
        noSubscribeView = rootView.findViewById(R.id.viewNoSubscribe);
        subscribeTitle = rootView.findViewById(R.id.tvSubscribeTitle);
        subscribeDetail = rootView.findViewById(R.id.tvSubscribeDetail);
        signInButton = rootView.findViewById(R.id.btnSignIN);

        //Add click event
        retryButton.setOnClickListener(this);
        signInButton.setOnClickListener(this);

        //Init recyclerView
        spanCount = getResources().getInteger(R.integer.column_hot);
        layoutManager = new GridLayoutManager(context, spanCount);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //Clear list
                if (clips != null) {
                    clips.clear();
                    adapter.notifyDataSetChanged();
                }
                //Reset page
                recyclerView.releasePlayer();
                page = 1;
                fetchClips();
                // The indicator is turned off right away rather than when the response arrives.
                swipeRefresh.setRefreshing(false);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls can trigger paging.
                if (dy > 0) {
                    visibleCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                    // Fetches when the last visible item is within pageSize of the end: with 40
                    // items, 6 visible and the first at 15, 6 + 15 = 21 >= 40 - 20, so a fetch
                    // starts. Below 20 items the right side is negative, so any downward scroll
                    // fetches.
                    if (!loading && (visibleCount + firstVisiblePosition >= (totalItemCount - pageSize))) {
                        loading = true;
                        fetchClips();
                    }
                }
            }
        });

        return rootView;
    }

    @Override
    public void onClick(View view) {
        // Retry repeats the request for the current page.
        if (view.getId() == R.id.btnRetry) {
            fetchClips();
        } else if (view.getId() == R.id.btnSignIN) {
            startActivity(new Intent(context, SettingActivity.class));
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        AppLogger.debug("SubscribeFragment : setUserVisibleHint => " + isVisibleToUser);
        if (recyclerView != null) {
            if (isVisibleToUser) {
                recyclerView.playFirst();
            } else {
                recyclerView.releasePlayer();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches the current page on every resume, including the first, when page is 1.
        fetchClips();
    }

    @Override
    public void onPause() {
        super.onPause();
        AppLogger.debug("SubscribeFragment : onPause");
        if (recyclerView != null) {
            recyclerView.releasePlayer();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //Cancel request
        apiClient.cancelRequest(requestTag);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onResume fetches from the network; a recreation where the list was saved (not on a
        // phone) first shows it from the saved bundle.
        if (savedInstanceState != null && !AppUtils.isSmartPhone(context)) {
            // Replaces the clips field with the list unwrapped from the bundle; it is bound before
            // onResume fetches again.
            clips = applyParcelable(savedInstanceState);
            showClips();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // This non-phone check must match the one in onViewCreated, or the restore would look up a
        // key that was never saved.
        if (!AppUtils.isSmartPhone(context)) {
            outState.putParcelable(instanceStateKey, Parcels.wrap(clips));
        }
        super.onSaveInstanceState(outState);
    }

    @SuppressWarnings(value = "unchecked")
    private ArrayList<ClipSubscribe> applyParcelable(Bundle savedInstanceState) {
        // The cast is unchecked because Parcels.unwrap is generic; it yields the list wrapped in
        // onSaveInstanceState.
        return (ArrayList<ClipSubscribe>) Parcels.unwrap(savedInstanceState.getParcelable(instanceStateKey));
    }

    private void fetchClips() {
        if (apiClient.isNetworkAvailable()) {
            if (AppPreferences.getSignedInUser(context) != null) {
                if (ApiConfig.subscribedClips != null) {
                    // For page 2 this requests "<subscribedClips>?page=2&limit=20".
                    apiClient.requestJson(context, String.format("%s?page=%s&limit=%s", ApiConfig.subscribedClips, page, pageSize), requestTag, new ApiClient.JsonCallback() {
                        @Override
                        public void onStart() {
                            //Do nothing
                        }

                        @Override
                        public void onError(String errorMessage) {
                            //no server
                            showMessage(getResources().getString(R.string.no_server));
                            AppLogger.info("GET_SUBSCRIBE onFail => " + errorMessage);
                        }

                        @Override
                        public void onSuccess(JSONObject result) {
                            AppLogger.info("GET_SUBSCRIBE result => " + result);
                            try {
                                // A response without a "data" array throws here, and the catch
                                // below shows the empty view.
                                List<ClipSubscribe> items = AppUtils.parseList(result.getJSONArray("data").toString(), ClipSubscribe.class);
                                if (clips != null && items != null) {
                                    // Page 1 replaces a list restored from the saved state.
                                    if (page == 1) clips.clear();
                                    //addAll clips
                                    clips.addAll(items);
                                    // Page 1 always rebuilds the adapter; later pages only notify
                                    // the existing one.
                                    if (page == 1) {
                                        //First time
                                        showClips();
                                    } else {
                                        try {
                                            // An empty later page skips the notify and leaves
                                            // loading set.
                                            if (items.size() > 0) {
                                                adapter.notifyDataSetChanged();
                                                loading = false;
                                            }
                                        } catch (Exception ex) {
                                            Log.e("notifyItemChanged", "Exception " + ex.toString());
                                        }
                                        //Show recyclerview
                                        showList();
                                    }

                                    // After an empty page 1, showClips has already shown the
                                    // no_server message; this replaces it with the no-subscription
                                    // view. page then advances whether or not items came back.
                                    if (clips.size() == 0) {
                                        //Show no-content view
                                        showEmpty();
                                    }
                                    //Increase page
                                    page++;
                                } else {
                                    showEmpty();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                AppLogger.info("GET_SUBSCRIBE JSONException => " + result);
                                //Show no-content view
                                showEmpty();
                            }
                        }
                    });
                } else {
                    //Load the config first, then retry
                    RemoteConfigLoader.fetchRemoteConfig(context, new ApiClient.StringCallback() {
                        @Override
                        public void onSuccess(String result) {
                            // isAdded guards against the fragment having detached while the config
                            // loaded, when getResources would throw; on success fetchClips runs
                            // again from the top.
                            if (isAdded()) fetchClips();
                        }

                        @Override
                        public void onFail(String errorMessage) {
                            if (isAdded()) showMessage(getResources().getString(R.string.no_connect));
                        }
                    });
                }
            } else {
                showSignInPrompt();
            }
        } else {
            showMessage(getResources().getString(R.string.no_connect));
        }
    }

    //Show error message view
    private void showMessage(CharSequence message) {
        // Every show* method sets all panels, so only one of the error, no-subscription and
        // content views is visible and the progress bar is hidden.
        progressBar.setVisibility(View.GONE);
        connectText.setText(message);
        noServerView.setVisibility(View.VISIBLE);
        noSubscribeView.setVisibility(View.GONE);
        rootContent.setVisibility(View.GONE);
    }

    //Bind clips to a new adapter
    private void showClips() {
        // The same clips list goes to both the recycler view and the new adapter.
        recyclerView.setMediaObjects(clips);
        adapter = new ClipSubscribeAdapter(context, clips);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        loading = false;
        // An empty list shows the no_server message; a fetch that got an empty first page then
        // replaces it with showEmpty.
        if (adapter.getItemCount() == 0) {
            showMessage(getResources().getString(R.string.no_server));
        } else {
            showList();
        }
    }

    //Show recyclerview
    private void showList() {
        progressBar.setVisibility(View.GONE);
        noServerView.setVisibility(View.GONE);
        noSubscribeView.setVisibility(View.GONE);
        rootContent.setVisibility(View.VISIBLE);
    }

    //Show Sign in button
    private void showSignInPrompt() {
        progressBar.setVisibility(View.GONE);
        noServerView.setVisibility(View.GONE);
        // The sign-in prompt and the empty view share noSubscribeView, differing in text and in
        // whether the sign-in button is shown.
        subscribeTitle.setText(getString(R.string.no_sign_in_subscribe_title));
        subscribeDetail.setText(getString(R.string.no_sign_in_subscribe_detail));
        signInButton.setVisibility(View.VISIBLE);
        noSubscribeView.setVisibility(View.VISIBLE);
        rootContent.setVisibility(View.GONE);
    }

    //Show no subscribe
    private void showEmpty() {
        progressBar.setVisibility(View.GONE);
        noServerView.setVisibility(View.GONE);
        subscribeTitle.setText(getString(R.string.no_subscribe_title));
        subscribeDetail.setText(getString(R.string.no_subscribe_detail));
        signInButton.setVisibility(View.GONE);
        noSubscribeView.setVisibility(View.VISIBLE);
        rootContent.setVisibility(View.GONE);
    }
}
