/*
 * Shows one campaign's details and runs the join and prize-claim flow. onCreate takes a
 * campaign_id extra or else a slug, and loadCampaign fetches the detail by id or by "show/<slug>",
 * then keeps the returned id for every later request. While the end date has not passed,
 * checkJoined runs; a joined user, or any user once the campaign has ended, goes to checkWinner.
 * Those results set the join button's text, colour and view id. The click handler reads that id to
 * choose between joining and asking for a phone number, which submitPhone posts to the confirm
 * endpoint.
 */
package me.seeme.app.android.campaign;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.seeme.app.android.R;
import me.seeme.app.android.campaign.pojo.Campaign;
import me.seeme.app.android.campaign.pojo.DetailData;
import me.seeme.app.android.campaign.pojo.WinnerData;
import me.seeme.app.android.controller.AppLogger;
import me.seeme.app.android.controller.AppUtils;
import me.seeme.app.android.network.ApiClient;
import me.seeme.app.android.network.ApiConfig;
import me.seeme.app.android.network.RemoteConfigLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailCampaignsActivity extends AppCompatActivity {
    final String instanceKey ="instanceContent";
    ApiClient networkClient;
    Context context;

    /**
     * Tags passed with the requests; checkWinner reuses checkJoinTag rather than a tag of its own.
     */
    String bannerTag = "json_obj_banner";
    String detailTag = "json_obj_detail_campaigns";
    String checkJoinTag = "json_obj_check_join";
    String sendJoinTag = "json_obj_send_join";
    String confirmAwardTag = "json_obj_confirm_award";

    NestedScrollView scrollView;
    ImageView bannerView;
    TextView headerTitle;
    TextView campaignTitle;
    WebView webView;
    Button joinButton;
    //Initialize No Server Panel
    LinearLayout noServerLayout;
    TextView connectText;
    Button retryButton;
    ProgressBar progressBar;

    List<Campaign> campaigns = new ArrayList<>();
    /**
     * Both start empty, and onCreate treats empty id and empty slug as nothing to load; when both
     * are set, the id takes precedence in the URL.
     */
    String campaignId = "";
    String slug = "";
    /**
     * Replaced with the parsed response in loadCampaign; setupToolbar, showDetail and joinCampaign
     * read the title and content from it.
     */
    DetailData detail = new DetailData();
    Toolbar toolbar;
    /**
     * Lets the scroll listener clear the toolbar's scroll flags only on the first scroll after the
     * toolbar exists.
     */
    boolean scrollFlagsCleared = false;
    /**
     * Once joinCampaign sets this, both the click handler and joinCampaign skip every later join
     * request for the life of this activity.
     */
    boolean joinInProgress = false;
    /**
     * Replaced by each winner response, and it may become null. showPhoneDialog pre-fills from its
     * phone number, and a confirmed submitPhone stores the new number here.
     */
    WinnerData winnerData = new WinnerData();

    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageFinished(WebView view, String url) {
            // Runs after every page load and sets the body text colour through a script, which
            // depends on JavaScript being enabled in initViews.
            view.loadUrl("javascript:document.body.style.setProperty(\"color\", \"#757575\");");
            super.onPageFinished(view, url);
        }
    };

    private void initViews() {
        scrollView=(NestedScrollView)findViewById(R.id.nestedScrollView);
        //Initialize No Server Panel
        noServerLayout=(LinearLayout)findViewById(R.id.viewNoServer);
        connectText=(TextView)findViewById(R.id.tvConnect);
        retryButton=(Button)findViewById(R.id.btnRetry);
        progressBar=(ProgressBar)findViewById(R.id.progress);
        bannerView=(ImageView)findViewById(R.id.imvBanner);
        headerTitle=(TextView)findViewById(R.id.tvHeaderTitle);
        campaignTitle=(TextView)findViewById(R.id.tvCampaignTitle);
        headerTitle.setText("รายละเอียดกิจกรรม");

        webView = (WebView)findViewById(R.id.webView);
        webView.setWebViewClient(webViewClient);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        joinButton=(Button)findViewById(R.id.btnJoin);

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCampaign();
            }
        });

        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's view id stands for its mode: 0 when checkJoined finds the user has
                // not joined, 1 after a lost draw, and 2 for a winner who must give a phone
                // number. No branch handles 1, so a tap in that mode does nothing.
                if(v.getId() == 0){
                    if(!joinInProgress) {
                        joinCampaign();
                    }
                }else if(v.getId() == 2){
                    showPhoneDialog();
                }
            }
        });

        // Fires on every scroll, but toolbar stays null until setupToolbar runs after the detail
        // loads. The first scroll after that sets the AppBarLayout scroll flags to 0, which pins
        // the toolbar in place.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                AppLogger.info("nestedScrollView onScrollChanged" );
                //Keep toolbar use to show campaign title
                if(!scrollFlagsCleared && toolbar != null){
                    ((AppBarLayout.LayoutParams) toolbar.getLayoutParams()).setScrollFlags(0);
                    scrollFlagsCleared = true;
                }
            }
        });
    }

    private void showError(CharSequence errorMessage){
        progressBar.setVisibility(View.GONE);
        connectText.setText(errorMessage);
        noServerLayout.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
    }

    /**
     * Posts the number as "telno" to "<campaigns>/<id>/confirm". The result is reported in a
     * dialog either way. When offline, nothing is sent and nothing is shown.
     */
    private void submitPhone(final String phone){
        if(networkClient.isNetworkAvailable()){
            Map<String, String> params = new HashMap<String, String>();
            params.put("telno", phone);

            networkClient.postWithRetryAndHeaders(context, String.format("%s/%s/%s", ApiConfig.campaigns , campaignId, "confirm"), confirmAwardTag, params, 1 , new ApiClient.ApiCallback() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(String result) {
                    AppLogger.info("Campaign confirm onSuccess : " + result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Only a "status" of exactly "success" counts. The number is then kept on
                        // winnerData so that reopening the phone dialog shows it.
                        if(jsonObject.has("status") && jsonObject.getString("status").equals("success")) {
                            winnerData.setTelno(phone);
                            showConfirmDialog(true);
                        }else{
                            showConfirmDialog(false);
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                        showConfirmDialog(false);
                    }
                }

                @Override
                public void onError(String errorMessage) {
                    AppLogger.info("Campaign confirm onFail : " + errorMessage);
                    showConfirmDialog(false);
                }
            });
        }
    }

    /**
     * Picks the success or failure title and text by status; the dialog's only button just
     * dismisses it.
     */
    private void showConfirmDialog(boolean status) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_campaign_confirm,null);
        TextView title = (TextView) view.findViewById(R.id.tvTitle);
        TextView detail = (TextView) view.findViewById(R.id.tvDetail);
        if(status){
            title.setText(context.getResources().getString(R.string.save_success));
            detail.setText(context.getResources().getString(R.string.campaign_confirm_success));
        }else{
            title.setText(context.getResources().getString(R.string.save_failed));
            detail.setText(context.getResources().getString(R.string.campaign_confirm_failed));
        }

        new AlertDialog.Builder(context, R.style.CustomDialogTheme)
                .setIcon(R.drawable.seeme_logo_actionbar)
                .setTitle(context.getResources().getString(R.string.app_name))
                .setView(view)
                .setNegativeButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Called only after the detail has loaded, so the action bar title is the campaign title.
     * Setting the toolbar field is also what lets the scroll listener pin it.
     */
    private void setupToolbar(){
        //Setup ToolBar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        //Custom ActionBar
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(detail.getTitle());
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    private void loadCampaign(){
        if(networkClient.isNetworkAvailable()) {
            if(ApiConfig.campaigns != null) {
                // With campaignId "42" this requests "<campaigns>/42"; with an empty id and slug
                // "summer" it requests "<campaigns>/show/summer".
                networkClient.getJson(context, String.format("%s/%s", ApiConfig.campaigns, !campaignId.equals("") ? campaignId : "show/" + slug), detailTag, new ApiClient.JsonCallback() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(JSONObject result) {
                        try {
                            // A missing "data" key throws, and the error panel is shown.
                            JSONObject data = (JSONObject) result.getJSONObject("data");
                            Gson gson = new Gson();
                            detail = gson.fromJson(data.toString(), DetailData.class);
                            // Overwrites the id with the server's value, so a screen opened by
                            // slug uses the id path for the joined, winner, join and confirm
                            // calls.
                            campaignId = detail.getId();
                            setupToolbar();
                            showDetail();
                            // An open campaign checks the join state first; an ended one goes
                            // straight to the winner check.
                            if(!AppUtils.isDateExpired(detail.getEnd_date())) {
                                checkJoined();
                            }else{
                                checkWinner();
                            }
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
                // With no base URL yet, this loads the remote config and retries, and shows the
                // error panel if the config fetch fails.
                RemoteConfigLoader.fetchRemoteConfig(getApplicationContext(), new ApiClient.StringCallback() {
                    @Override
                    public void onSuccess(String result) {
                        loadCampaign();
                    }

                    @Override
                    public void onFail(String errorMessage) {
                        showError(getResources().getString(R.string.no_server));
                    }
                });
            }
        }else{
            showError(getResources().getString(R.string.no_connect));
        }
    }

    /**
     * Asks "<campaigns>/<id>/joined". If the "joined" key is missing, or on a parse error or a
     * network error, the button is left as it is and the error is only logged.
     */
    private void checkJoined(){
        if(networkClient.isNetworkAvailable()) {
            networkClient.getJson(context, String.format("%s/%s/%s", ApiConfig.campaigns, campaignId, "joined"), checkJoinTag, new ApiClient.JsonCallback() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(JSONObject result) {
                    AppLogger.info("Campaign check join onSuccess : " + result);
                    try {
                        if (!result.has("joined")) return;

                        // A joined user goes on to the winner check; otherwise the button is set
                        // up as the join button with mode id 0 and made visible.
                        if (Boolean.valueOf(result.getBoolean("joined"))) {
                            checkWinner();
                        } else {
                            joinButton.setText(getResources().getString(R.string.campaign_join));
                            joinButton.setId(0);
                            joinButton.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String errorMessage) {
                    AppLogger.info("Campaign check join onFail : " + errorMessage);
                }
            });
        }

    }

    private void checkWinner(){
        if(networkClient.isNetworkAvailable()) {

            // Posts to "<campaigns>/<id>/winner" without a params map and reads the raw response
            // string.
            networkClient.postWithRetry(context, String.format("%s/%s/%s", ApiConfig.campaigns, campaignId, "winner"), checkJoinTag , 1 ,new ApiClient.ApiCallback() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(String response) {

                    AppLogger.info("Campaign check winner onSuccess : " + response);
                    Gson gson = new Gson();
                    // Gson returns null for an empty body, which the null check below covers. A
                    // null winner field counts as no win.
                    winnerData = gson.fromJson(response, WinnerData.class);
                    // Only the string "1" counts as a win; for example, a winner value of "0"
                    // falls into the no-win branch.
                    if(winnerData != null && "1".equals(winnerData.getWinner())) {
                        joinButton.setBackgroundColor(getResources().getColor(R.color.colorCampaignWinner));
                        joinButton.setTextColor(getResources().getColor(R.color.colorWhite));
                        // The label depends on whether a phone number is already on file: the
                        // update label if one is, the first-contact label if not.
                        if(winnerData.getTelno() != null && !winnerData.getTelno().equals("")) {
                            joinButton.setText(getResources().getString(R.string.campaign_contact_update));
                        }else {
                            joinButton.setText(getResources().getString(R.string.campaign_contact));
                        }
                        joinButton.setId(2);
                    }else{
                        joinButton.setText(getResources().getString(R.string.campaign_sorry_no_win));
                        joinButton.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                        joinButton.setId(1);
                    }
                    // Made visible in both outcomes; a network error leaves the button as it was.
                    joinButton.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError(String errorMessage) {
                    AppLogger.info("Campaign check winner onFail : " + errorMessage);
                }
            });
        }

    }

    private void showDetail() {
        campaignTitle.setText(detail.getTitle());
        String url = "https://app.example";
        // The campaign's HTML content is loaded against a fixed base URL, so relative references
        // in the content resolve against that base.
        webView.loadDataWithBaseURL(url, detail.getContent(), "text/html", "UTF-8", null);
        showContent();
    }

    /**
     * Posts to "<campaigns>/<id>/join". A "success" status shows the success dialog with the
     * campaign title. Any other status shows the server's "msg" only when one is present and
     * nothing otherwise. A parse or network failure shows the join error dialog.
     */
    private void joinCampaign()  {
        if(networkClient.isNetworkAvailable()) {
            if(!joinInProgress) {
                // Set before the request and not cleared in either callback, so later taps never
                // send another join.
                joinInProgress = true;
                networkClient.postWithRetry(context, String.format("%s/%s/%s", ApiConfig.campaigns, campaignId, "join"), sendJoinTag, 1 , new ApiClient.ApiCallback() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if(jsonObject.has("status") && jsonObject.getString("status").equals("success")) {
                                CampaignDialogs.showJoinSuccess(context, detail.getTitle());
                            }else{
                                if(jsonObject.has("msg")) {
                                    CampaignDialogs.showJoinMessage(context, jsonObject.getString("msg"));
                                }
                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                            CampaignDialogs.showJoinError(context);
                        }
                    }

                    @Override
                    public void onError(String errorMessage) {
                        CampaignDialogs.showJoinError(context);
                    }
                });
            }
        }else{
            // When offline, the no_connect panel replaces the whole content.
            showError(getResources().getString(R.string.no_connect));
        }
    }

    private void showContent(){
        progressBar.setVisibility(View.GONE);
        noServerLayout.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
    }

    private void showPhoneDialog() {
        LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.dialog_campaign_form,null);
        EditText editText = (EditText)view.findViewById(R.id.edtTel);
        // Pre-fills the field only with a non-empty stored number, so a first-time winner starts
        // with an empty field.
        if(winnerData != null && winnerData.getTelno() != null && !winnerData.getTelno().equals("")){
            editText.setText(winnerData.getTelno());
        }
        new AlertDialog.Builder(this, R.style.CustomDialogTheme)
                .setIcon(R.drawable.seeme_logo_actionbar)
                .setTitle(getResources().getString(R.string.app_name))
                .setView(view)
                .setPositiveButton(getResources().getString(R.string.save), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Read again from the inflated view when Save is tapped and submitted as
                        // typed, including an empty value.
                        String phone = ((EditText)view.findViewById(R.id.edtTel)).getText().toString();
                        submitPhone(phone);
                    }
                })
                .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_campaigns);

        context = this;
        networkClient = new ApiClient(context);

        initViews();

        if(getIntent().hasExtra("campaign_id")){
            // The id is read as an int with default 0 and turned into text, so an extra of 42
            // gives "42". The slug is read only when there is no id extra.
            campaignId = String.valueOf(getIntent().getIntExtra("campaign_id", 0));
        }else{
            if(getIntent().hasExtra("slug")){
                slug = getIntent().getStringExtra("slug");
            }
        }

        // With neither value, the no_content panel is shown and no request is made.
        if(campaignId.equals("") && slug.equals("")){
            showError(getResources().getText(R.string.no_content));
        }else {
            loadCampaign();
        }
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
