/*
 * Fetches the channel list as JSON, parses its "data" array into ChannelLogo objects and shows
 * them in a grid through ChannelLogoAdapter. loadChannels is the one fetch path. It runs when the
 * view is first created, from the retry button and from swipe-to-refresh. When ApiConfig.channels
 * is not set, it loads the remote config first and then calls itself again. Each path either
 * reaches populateList, which shows the grid or the error panel, or reaches showError. On devices
 * that are not phones, the parsed list is kept in instance state and restored without a network
 * request.
 */
package me.seeme.app.android.channel;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import me.seeme.app.android.R;
import me.seeme.app.android.controller.AppUtils;
import me.seeme.app.android.network.ApiClient;
import me.seeme.app.android.network.ApiConfig;
import me.seeme.app.android.network.RemoteConfigLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcels;

/**
 * Shows a grid of channel logos loaded from ApiConfig.channels. The error panel and the content are
 * never visible at the same time.
 */
public class ChannelFragment extends Fragment implements View.OnClickListener {

	ChannelLogoAdapter adapter;
	RecyclerView recyclerView;
	Context context;
	ApiClient apiClient;
	SwipeRefreshLayout swipeRefresh;
	LinearLayout noServerView;
	TextView connectionText;
	Button retryButton;
	ProgressBar progressBar;
	RelativeLayout rootContent;

	/**
	 * The same key goes to getJson and to cancelRequest in onDestroy, so the two must stay the
	 * same string.
	 */
	final String cacheKey = "json_obj_channel";
	final String stateKey = "instanceContent";

	/**
	 * Stays null until a response is parsed or a saved list is restored.
	 */
	List<ChannelLogo> logos = null;

	// request the feed
	private void loadChannels() {
		// Connectivity is checked first. With no network the no_connect message is shown, and no
		// config or feed request is made.
		if(apiClient.isNetworkAvailable()) { //check connection
			if(ApiConfig.channels != null) { //if there is base url then request it
				apiClient.getJson(ApiConfig.channels, cacheKey, new ApiClient.JsonCallback() {
					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(JSONObject response) {
						try {
							// A response without a "data" array throws JSONException, which is
							// shown as the no_server message.
							JSONArray jsonArray = response.getJSONArray("data");
							logos = AppUtils.parseList(jsonArray.toString(), ChannelLogo.class);
							populateList();
						} catch (JSONException e) {
							e.printStackTrace();
							showError(getResources().getString(R.string.no_server));
						}
					}

					@Override
					public void onError(String error) {
						showError(getResources().getString(R.string.no_server));
					}
				});
			} else {
				//get api url, then load channels
				RemoteConfigLoader.fetchRemoteConfig(context, new ApiClient.StringCallback() {
					@Override
					public void onSuccess(String response) {
						if (isAdded()) loadChannels();
					}

					@Override
					public void onFail(String response) {
						if (isAdded()) showError(getResources().getString(R.string.no_connect));
					}
				});
			}
		} else { //no connection
			showError(getResources().getString(R.string.no_connect));
		}
	}

	/**
	 * Hides the progress bar and the content and shows the error panel. showContent does the
	 * opposite, so only one of the two is visible at a time.
	 */
	private void showError(CharSequence errorMsg) {
		progressBar.setVisibility(View.GONE);
		connectionText.setText(errorMsg);
		noServerView.setVisibility(View.VISIBLE);
		rootContent.setVisibility(View.GONE);
	}

	private void populateList() {
		// A new adapter is built from the current logos on every call, replacing any earlier one.
		adapter = new ChannelLogoAdapter(getContext(), logos);
		recyclerView.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		// An empty list is shown as the same no_server error as a failed request.
		if(adapter.getItemCount() == 0){
			showError(getResources().getString(R.string.no_server));
		} else {
			showContent();
		}
	}

	private void showContent() {
		progressBar.setVisibility(View.GONE);
		noServerView.setVisibility(View.GONE);
		rootContent.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.btnRetry) {
			loadChannels();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The ApiClient is created here, before the view exists, so it is ready when onViewCreated
		// calls loadChannels.
		context = getContext();
		apiClient = new ApiClient(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_channel, container, false);
		recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
		swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
		noServerView = (LinearLayout) view.findViewById(R.id.viewNoServer);
		connectionText = (TextView) view.findViewById(R.id.tvConnect);
		retryButton = (Button) view.findViewById(R.id.btnRetry);
		progressBar = (ProgressBar) view.findViewById(R.id.progress);
		rootContent = (RelativeLayout) view.findViewById(R.id.rootContent);

		retryButton.setOnClickListener(this);

		// The column count comes from a resource, so it can differ by device configuration.
		int column = getResources().getInteger(R.integer.column_channel);
		RecyclerView.LayoutManager gridLayoutManager = new GridLayoutManager(getContext(), column);
		recyclerView.setLayoutManager(gridLayoutManager);

		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadChannels();
				// The refresh spinner is cleared as soon as the request starts, not when it
				// finishes.
				swipeRefresh.setRefreshing(false);
			}
		});

		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels any pending feed request, using the same key that was passed to getJson.
		apiClient.cancelRequest(cacheKey);
	}

	@Override
	public void onSaveInstanceState(Bundle state) {

		//if on tablet then keep the state
		if(!AppUtils.isSmartPhone(getContext())) {
			state.putParcelable(stateKey, Parcels.wrap(logos));
		}

		super.onSaveInstanceState(state);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The list is restored only when saved state exists and the device is not a phone. For
		// example, a tablet rotation restores from the bundle, while a phone rotation fetches
		// again.
		if(savedInstanceState == null || AppUtils.isSmartPhone(getContext())) {
			loadChannels();
		} else {
			logos = Parcels.unwrap(savedInstanceState.getParcelable(stateKey));
			populateList();
		}
	}
}
