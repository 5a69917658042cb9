/*
 * Shows a screen listing notifications in a RecyclerView, with pull-to-refresh and a retry panel.
 * onCreate builds the views, then either requests the list or, when AppUtils.isSmartPhone is false
 * and a state was saved, restores it from the Bundle. loadNotifications checks connectivity and
 * fetches remote config when the feed address is missing. It then posts a request carrying the
 * platform and a persistent random fingerprint. On success showList builds a new
 * NotificationAdapter and showContent swaps the panels, while any failure goes to showError. The
 * notifications field is what showList displays and onSaveInstanceState stores.
 */
package me.seeme.app.android.shownotification;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DividerItemDecoration;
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

import java.util.ArrayList;
import java.util.List;

import me.seeme.app.android.R;
import me.seeme.app.android.controller.AppPreferences;
import me.seeme.app.android.controller.AppLogger;
import me.seeme.app.android.controller.AppUtils;
import me.seeme.app.android.custom.CastBaseActivity;
import me.seeme.app.android.network.ApiClient;
import me.seeme.app.android.network.ApiConfig;
import me.seeme.app.android.network.RemoteConfigLoader;
import me.seeme.app.android.network.AnalyticsTracker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcels;

public class NotificationActivity extends CastBaseActivity {
    final String instanceKey = "instanceContent";
    /**
     * This is the grid span count, read from resources in setupViews; a value of 1 gives a
     * single-column list with dividers.
     */
    int columnCount = 1;
    List<Notification> notifications = new ArrayList();
    RecyclerView recyclerView;
    ProgressBar progressBar;
    LinearLayout noServerView;
    TextView connectText;
    Button retryButton;
    GridLayoutManager layoutManager;
    NotificationAdapter adapter;
    SwipeRefreshLayout swipeRefresh;
    RelativeLayout rootContent;
    /**
     * The list request carries this tag so that onDestroy can cancel it.
     */
    String requestTag = "json_obj_notification";
    Context context;
    ApiClient apiRequest;

    private void setupViews() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.notifications));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        noServerView = (LinearLayout) findViewById(R.id.viewNoServer);
        connectText = (TextView) findViewById(R.id.tvConnect);
        retryButton = (Button) findViewById(R.id.btnRetry);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        rootContent = (RelativeLayout) findViewById(R.id.rootContent);
        retryButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                loadNotifications();
            }
        });
        // The column count comes from an integer resource, so it can differ by screen
        // configuration. With 1 column, dividers are added between rows; with more, the grid has
        // none.
        columnCount = getResources().getInteger(R.integer.column_relate);
        layoutManager = new GridLayoutManager(context, columnCount);
        recyclerView.setLayoutManager(layoutManager);
        if (columnCount == 1) {
            recyclerView.addItemDecoration(
                    new DividerItemDecoration(recyclerView.getContext(),
                            layoutManager.getOrientation()));
        }
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            public void onRefresh() {
                loadNotifications();
                // The swipe spinner is hidden right after loadNotifications returns, not from its
                // callbacks.
                swipeRefresh.setRefreshing(false);
            }

        });
    }

    /**
     * Hides the progress bar and the content and shows the retry panel with the given message; the
     * retry button then reruns loadNotifications.
     */
    private void showError(CharSequence message)
    {
        progressBar.setVisibility(View.GONE);
        connectText.setText(message);
        noServerView.setVisibility(View.VISIBLE);
        rootContent.setVisibility(View.GONE);
    }

    private void loadNotifications()
    {
        if(apiRequest.isNetworkAvailable())
        {
            if(ApiConfig.notificationList != null)
            {
                // The fingerprint is created once as a random hex value and kept in preferences,
                // so every later request from this install sends the same one.
                String fingerprint = AppPreferences.getRandomFingerprint(context);
                if(fingerprint == null)
                {
                    fingerprint = AppUtils.generateRandomHex();
                    AppPreferences.setRandomFingerprint(context, fingerprint);
                }
                // For example, with notificationList "N" and fingerprint "a1b2", the address
                // becomes "N?platform=android&fingerprint=a1b2".
                String url = String.format("%s?platform=%s&fingerprint=%s",
                    ApiConfig.notificationList, "android", fingerprint);
                apiRequest.postJson(context, url, requestTag, new ApiClient.JsonCallback() {

                    public void onError(String errmsg)
                    {
                        AppLogger.info("loadFeed => onFail");
                        showError(getResources().getString(R.string.no_server));
                    }

                    public void onStart()
                    {
                    }

                    public void onSuccess(JSONObject response)
                    {
                        AppLogger.info((new StringBuilder()).append("loadFeed => ").append(response.toString()).toString());
                        try
                        {
                            // Only the "data" array is used. A missing key throws JSONException,
                            // which is printed, and the retry panel is shown.
                            JSONArray data = response.getJSONArray("data");
                            // The field is replaced rather than the old list filled, and showList
                            // then hands this list to a new adapter, which is also what
                            // onSaveInstanceState saves.
                            notifications = AppUtils.parseList(data.toString(), Notification.class);
                            showList();
                            return;
                        }
                        catch(JSONException e)
                        {
                            e.printStackTrace();
                            showError(getResources().getString(R.string.no_server));
                        }
                    }

                }
);
                return;
            } else
            {
                // no feed address yet: fetch the config first, then retry
                RemoteConfigLoader.fetchRemoteConfig(context, new ApiClient.StringCallback() {

                    public void onFail(String errmsg)
                    {
                        showError(getResources().getString(R.string.no_connect));
                    }

                    public void onSuccess(String data)
                    {
                        // Once the config has loaded, loadNotifications runs again from the top,
                        // re-checking both the network and notificationList.
                        loadNotifications();
                    }

                }
);
                return;
            }
        } else
        {
            // With no network nothing is requested, and the retry panel shows the no-connect
            // message.
            showError(getResources().getString(R.string.no_connect));
            return;
        }
    }

    private void showList()
    {
        // A new adapter is built on every call, so the view always reflects the current
        // notifications list.
        adapter = new NotificationAdapter(context, notifications);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        showContent();
    }

    private void showContent()
    {
        progressBar.setVisibility(View.GONE);
        noServerView.setVisibility(View.GONE);
        rootContent.setVisibility(View.VISIBLE);
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_all);
        context = this;
        // context and apiRequest must be set before setupViews and loadNotifications, which both
        // use them; setupViews passes context to the GridLayoutManager.
        apiRequest = new ApiClient(context);
        setupViews();
        // A null savedInstanceState means a fresh start. Otherwise the list saved under instanceContent is
        // restored and no request is made.
        if(savedInstanceState == null || AppUtils.isSmartPhone(context))
        {
            loadNotifications();
            return;
        } else
        {
            // unwrap reverses the Parcels.wrap done in onSaveInstanceState, so the key must stay
            // "instanceContent" on both sides.
            notifications = (List)Parcels.unwrap(savedInstanceState.getParcelable("instanceContent"));
            showList();
            return;
        }
    }

    public void onDestroy()
    {
        super.onDestroy();
        // Passes requestTag to cancelRequest so that the list request made under that tag is
        // dropped when the screen goes away.
        apiRequest.cancelRequest(requestTag);
    }

    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The toolbar's up arrow closes this screen.
        if(item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    protected void onResume()
    {
        super.onResume();
        (new AnalyticsTracker(getApplication())).trackScreen("Notification");
    }

    public void onSaveInstanceState(Bundle outState)
    {
        // Only devices where isSmartPhone is false save the list, and onCreate reads it back only
        // in that same case, so smartphones always reload.
        if(!AppUtils.isSmartPhone(context))
            outState.putParcelable("instanceContent", Parcels.wrap(notifications));
        super.onSaveInstanceState(outState);
    }
}
