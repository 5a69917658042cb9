/*
 * Shows the detail screen for one reward. It reads every field from the selection values that
 * RewardAdapter writes to AppPreferences when a card is tapped. onCreate sets the layout and
 * context, builds the toolbar with the selected title, prepares the WebView, and then fills in the
 * banner, title, HTML description, end date and point counts. The WebView must exist before
 * loadContent runs, because the description is loaded into it. After each page finishes loading,
 * injected JavaScript sets the body text color.
 */
package me.seeme.app.android.reward;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import me.seeme.app.android.R;
import me.seeme.app.android.controller.AppLogger;
import me.seeme.app.android.controller.AppPreferences;
import me.seeme.app.android.controller.AppUtils;
import me.seeme.app.android.network.ImageLoader;

public class DetailRewardActivity extends AppCompatActivity  {
    /**
     * Set to this activity in onCreate before any AppPreferences read, and used as the context for
     * preferences and image loading.
     */
    Context context;
    WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(){
        webView = findViewById(R.id.webView);
        webView.setWebViewClient(webViewClient);
        // JavaScript must be enabled so the script injected in onPageFinished can run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
    }

    private WebViewClient webViewClient = new WebViewClient(){
        @Override
        public void onPageFinished(WebView view, String url) {
            String color = "#757575";
            // Runs a javascript: URL in the loaded page so the body text takes the color #757575
            // once the description has rendered.
            view.loadUrl("javascript:document.body.style.setProperty(\"color\", " + "\""+color+"\"" + ");");
            super.onPageFinished(view, url);
        }
    };

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            String title = AppPreferences.getRewardSelectedTitle(context);
            actionBar.setTitle(title);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    private void loadContent(){
        ImageLoader imageLoader = new ImageLoader(context,R.drawable.default_banner,R.drawable.default_banner);
        String banner = AppPreferences.getRewardSelectedBanner(context);
        imageLoader.loadImage(banner, (ImageView) findViewById(R.id.imvBanner));
        String title = AppPreferences.getRewardSelectedTitle(context);
        ((TextView) findViewById(R.id.tvRewardTitle)).setText(title);
        String detail = AppPreferences.getRewardSelectedDetail(context);
        // The description is HTML text held in preferences, so it is loaded as data, and relative
        // links and resources in it resolve against the base URL.
        webView.loadDataWithBaseURL("https://brand.example", detail, "text/html", "UTF-8", null);
        String date = AppPreferences.getRewardSelectedEndDate(context);
        TextView expireText = findViewById(R.id.tvExpire);
        TextView rewardPointText = findViewById(R.id.tvRewardPoint);
        TextView neededPointText = findViewById(R.id.tvNeededPoint);
        // The expiry text is set before the try block, so an amount that fails to parse never
        // affects it.
        expireText.setText(String.format("หมดเขต %s", AppUtils.formatDateOnly(date)));
        try {
            String amount = AppPreferences.getRewardSelectedAmount(context);
            // A non-numeric amount throws here and the catch only logs it, so both point views
            // keep what the layout gave them.
            int amountInt = Integer.parseInt(amount);
            int ownPoint = AppPreferences.getBrarevanPoint(context);
            // With 300 own points and an amount of 500, pointDiff is -200 and the needed view
            // shows 200. With 500 own and 300 needed, it is 200 and the view is hidden.
            int pointDiff = ownPoint - amountInt;
            AppLogger.debug("Point " + pointDiff + "(" + ownPoint + "-" + amountInt + ")");
            String amountText = AppUtils.formatCount(amountInt);
            String diffText = AppUtils.formatCount(Math.abs(pointDiff));
            rewardPointText.setText(String.format(getResources().getString(R.string.reward_amount),amountText));
            if (pointDiff < 0) {
                neededPointText.setText(String.format(getResources().getString(R.string.reward_need),diffText));
                neededPointText.setVisibility(View.VISIBLE);
            } else {
                neededPointText.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            AppLogger.error("Exception " + ex.toString());
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_reward);
        // Order matters here: context must be set before initToolbar reads the title from
        // preferences, and initWebView must run before loadContent uses webView.
        context = this;
        initToolbar();
        initWebView();
        loadContent();
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow closes this screen, but the superclass result is still returned.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
