/*
 * Runs the settings and account screen. It restores the notification and video-preview switches
 * from stored preferences, and lets the user sign in either with Facebook or with the brarevan
 * SignInController. Either sign-in ends in loginToServer, which posts the provider token to the
 * server and then calls updateUi. updateUi picks the active account and calls loadProfile, which
 * fills the header from the server profile; loadPoint may then replace the description with a
 * point total. AppPreferences holds the shared state: the stored user id, brarevan id and
 * check-account flag decide which rows show and where the reward row leads. When no account is
 * active, resetUi clears that state and hides the member rows.
 */
package me.seeme.app.android;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.gson.Gson;
import com.brarevan.sdk.android.MonoSignInButton;
import com.brarevan.sdk.android.SignInCallback;
import com.brarevan.sdk.android.SignInController;
import com.brarevan.sdk.android.core.RequestGuard;
import com.brarevan.sdk.android.core.ResultHandler;
import com.brarevan.sdk.android.error.ServiceErrorCode;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import me.seeme.app.android.controller.AppLogger;
import me.seeme.app.android.controller.AppPreferences;
import me.seeme.app.android.controller.AppUtils;
import me.seeme.app.android.fcm.TopicSubscriber;
import me.seeme.app.android.history.HistoryActivity;
import me.seeme.app.android.network.AccountApi;
import me.seeme.app.android.network.AnalyticsTracker;
import me.seeme.app.android.network.ApiClient;
import me.seeme.app.android.network.ApiConfig;
import me.seeme.app.android.network.FcmTokenSender;
import me.seeme.app.android.network.ImageLoader;
import me.seeme.app.android.network.PointService;
import me.seeme.app.android.network.RemoteConfigLoader;
import me.seeme.app.android.pojo.ImageData;
import me.seeme.app.android.reward.RewardAllActivity;
import me.seeme.app.android.subscribe.SubscribedChannelsActivity;
import me.seeme.app.android.webview.WebviewActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements SignInCallback so the SignInController built in onCreate reports brarevan sign-in and
 * sign-out results back to this activity.
 */
public class SettingActivity extends AppCompatActivity implements SignInCallback {

    private Context appContext;
    private ApiClient apiHelper;
    private TopicSubscriber fcmManager;

    private CheckBox notificationCheckBox, previewVideoCheckBox;
    private TextView previewVideoLabel;
    private View previewVideoDivider;
    private ImageView profileImage;
    private TextView titleText, descriptionText;
    private View subscribedDivider, historyDivider, rewardDivider, notificationDivider;
    private TextView subscribedText, viewAllText;
    private TextView historyText, rewardText;

    /**
     * The brarevan sign-in client. Its isSignedIn state is the second account source that updateUi
     * checks, after the Facebook token.
     */
    private SignInController monoSignInClient;
    private LoginManager loginManager = LoginManager.getInstance();
    private CallbackManager callbackManager;
    private LoginButton facebookLoginButton;
    private MonoSignInButton monoSignInButton;

    /**
     * Loads the profile picture into profileImage. The two drawables given in onCreate act as
     * placeholder and fallback.
     */
    private ImageLoader imageLoader;
    /**
     * Side length in pixels for the square profile image, set in onCreate from 60dp, so it stays 0
     * until then.
     */
    private int imageSize = 0;
    private ApiClient apiClient;
    /**
     * Request tags passed to ApiClient. onDestroy cancels pending login and profile requests by
     * these keys.
     */
    private String loginApiKey = "obj_member_login";
    private String profileApiKey = "obj_member_profile";
    private String pointApiKey = "obj_member_point";
    /**
     * Access token from the last brarevan sign-in. An empty string means none. It is set in
     * onSignInSuccess and cleared in resetUi, and the reward click checks it before running an
     * account check.
     */
    private String monoAccessToken = "";

    /**
     * Stays null until showMonoDialog first builds a dialog. dismissMonoDialog tests for null
     * before closing it.
     */
    private AlertDialog monoDialog = null;

    private boolean isSmartPhone = true;
    /**
     * Set while a Graph "me" request is running, so a second onSuccess delivery cannot start a
     * duplicate profile request and server login.
     */
    boolean isLoginInProgress = false;
    /**
     * Allows the email permission to be re-requested at most once per activity instance.
     * onActivityResult clears it after the first retry, so a second refusal cannot loop.
     */
    boolean shouldRequestEmail = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any findViewById call below, or every lookup would
        // return null.
        setContentView(R.layout.activity_setting);

        // Decides two things: phones are locked to portrait, and on other devices the
        // video-preview row is hidden further down.
        isSmartPhone = AppUtils.isSmartPhone(getApplicationContext());
        if(isSmartPhone){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        appContext = this;
        apiHelper = new ApiClient(appContext);
        fcmManager = new TopicSubscriber(appContext);

        monoSignInClient = new SignInController(appContext);
        // The callback is registered before any button can be pressed, so sign-in results from the
        // SDK button reach onSignInSuccess and onSignOutSuccess.
        monoSignInClient.setCallback(this);

        apiClient = new ApiClient(appContext);
        imageLoader = new ImageLoader(appContext, R.drawable.ic_account_circle_black_24dp, R.drawable.ic_account_circle_black_24dp);
        imageSize = AppUtils.dpToPx(appContext, 60);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        notificationCheckBox = (CheckBox) findViewById(R.id.chkNotification);
        // The stored state is applied before the listener is attached, so restoring it does not
        // fire a subscribe or unsubscribe call.
        notificationCheckBox.setChecked(AppPreferences.isNotificationOn(appContext));
        notificationCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Topic subscription and the stored flag change together. The checkbox, FCM topics
                // and preference stay in step on each toggle.
                if (isChecked) {
                    fcmManager.subscribeToAll();
                    AppPreferences.setNotificationOn(appContext, true);
                } else {
                    fcmManager.unsubscribeFromAll();
                    AppPreferences.setNotificationOn(appContext, false);
                }
            }
        });

        previewVideoLabel = (TextView) findViewById(R.id.tvPreviewVideo);
        previewVideoCheckBox = (CheckBox) findViewById(R.id.chkPreviewVideo);
        previewVideoDivider = (View) findViewById(R.id.viewLine6);
        // Only the row is hidden on non-phones. The preference is still loaded and its listener
        // still attached below.
        if (!isSmartPhone){
            previewVideoLabel.setVisibility(View.GONE);
            previewVideoCheckBox.setVisibility(View.GONE);
            previewVideoDivider.setVisibility(View.GONE);
        }
        // As with notifications, the stored value is set before the listener, so restoring it
        // writes nothing back.
        previewVideoCheckBox.setChecked(AppPreferences.isVideoPreviewOn(appContext));
        previewVideoCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppPreferences.setVideoPreviewOn(appContext, isChecked);
            }
        });

        profileImage = (ImageView) findViewById(R.id.imvProfile);
        titleText = (TextView) findViewById(R.id.tvTitle);
        descriptionText = (TextView) findViewById(R.id.tvDescription);
        TextView appVersionText = (TextView) findViewById(R.id.tvAppVersion);
        appVersionText.setText(String.format(getString(R.string.version), "2.1.0"));
        historyText = (TextView) findViewById(R.id.tvHistory);
        rewardText = (TextView) findViewById(R.id.tvReward);
        subscribedDivider = (View) findViewById(R.id.viewLine2);
        historyDivider = (View) findViewById(R.id.viewLine3);
        rewardDivider = (View) findViewById(R.id.viewLine4);
        notificationDivider = (View) findViewById(R.id.viewLine5);
        subscribedText = (TextView) findViewById(R.id.tvSubscribed);
        viewAllText = (TextView) findViewById(R.id.tvViewAll);
        monoSignInButton = (MonoSignInButton) findViewById(R.id.brarevan_button);
        viewAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null stored user id means no signed-in account. Subscribed channels need an
                // account, so a toast is shown instead.
                if (AppPreferences.getUserId(appContext) != null) {
                    startActivity(new Intent(getApplicationContext(), SubscribedChannelsActivity.class));
                } else {
                    Toast.makeText(appContext, getString(R.string.no_sign_in_subscribe_detail),Toast.LENGTH_SHORT).show();
                }
            }
        });
        historyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), HistoryActivity.class));
            }
        });
        rewardText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chooses one of three paths. An empty brarevan id shows the sign-up dialog. A
                // non-empty id with a token and a pending check runs an account check first.
                // Otherwise the reward screen opens directly. For example, id "x", token "" goes
                // straight to RewardAllActivity.
                String sUserId = AppPreferences.getBrarevanId(appContext);
                if(sUserId.equals("")) {
                    showMonoDialog();
                }else if(!monoAccessToken.equals("") && AppPreferences.isBrarevanCheckAccount(appContext)){
                    AccountApi.checkAccount(appContext, new AccountApi.AccountCallback() {
                        @Override
                        public void onError(String error) {
                            // A failed check signs the user out of brarevan, which can reach
                            // onSignOutSuccess and reset the screen. It also shows a fixed error
                            // toast.
                            monoSignInClient.signOut();
                            Toast.makeText(appContext, "ขออภัยระบบมีปัญหา กรุณาทำรายการใหม่ภายหลัง !!", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResult(boolean res) {
                            if (res) {
                                AppPreferences.setBrarevanCheckAccount(appContext, false);
                                Intent intent = new Intent(appContext, RewardAllActivity.class);
                                startActivity(intent);
                            } else {
                                monoSignInClient.signOut();
                                Toast.makeText(appContext, "ขออภัยระบบมีปัญหา กรุณาทำรายการใหม่ภายหลัง !!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }else {
                    Intent intent = new Intent(appContext, RewardAllActivity.class);
                    startActivity(intent);
                }
            }
        });

        // Must exist before any Facebook login returns, because onActivityResult forwards every
        // result to it.
        callbackManager = CallbackManager.Factory.create();
        facebookLoginButton = (LoginButton) findViewById(R.id.login_button);

        // Builds the initial header from whatever token or stored user already exists. No welcome
        // toast is shown.
        updateUi("initView", false);

        facebookLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginWithFacebook();
            }
        });

        // A Facebook ProfileTracker starts tracking when constructed, so this refreshes the header
        // whenever the current Facebook profile changes, such as after login or logout.
        new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                updateUi("ProfileTracker", false);
            }
        };

    }


    /**
     * Does nothing when an unexpired Facebook access token already exists. Otherwise it registers
     * the login result handler on the shared LoginManager instance.
     */
    private void loginWithFacebook() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        boolean isLogin = accessToken != null && !accessToken.isExpired();
        if(!isLogin) {
            loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    AppLogger.error("LoginManager onSuccess : loginResult" + loginResult);
                    // onSuccess only starts a new request while none is pending. The flag is
                    // cleared in onCompleted after either outcome.
                    if(!isLoginInProgress) {
                        isLoginInProgress = true;
                        // Asks the Graph API for the logged-in user's own record with the fresh
                        // token. The reply arrives in onCompleted.
                        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                AppLogger.error("LoginManager onSuccess : JSONObject" + object);

                                try {
                                    String user_id = "";
                                    String user_name = "";
                                    String user_email = "";
                                    // Missing fields stay empty strings. Only the "id" field feeds
                                    // the picture URL below.
                                    if(object.has("id")){user_id = object.getString("id");}
                                    if(object.has("name")){user_name = object.getString("name"); }
                                    if(object.has("email")){user_email = object.getString("email");}
                                    // The picture URL is built from the user id. For example, id
                                    // "123" gives the large picture path for user 123.
                                    String image_url = String.format("https://graph.facebook.com/%s/picture?type=large", user_id);
                                    AppPreferences.setUser(appContext, user_id, user_name, user_email, image_url, "fb logged");
                                    // The user is stored locally first, then the current Facebook
                                    // token is exchanged with the server under the "front_fb"
                                    // provider.
                                    loginToServer("front_fb", AccessToken.getCurrentAccessToken().getToken());
                                }catch (Exception ex){
                                    AppLogger.error("Exception" + ex.toString());
                                    loginManager.logOut();
                                    Toast.makeText(appContext, "ต้องการ Email สำหรับการ Login!", Toast.LENGTH_SHORT).show();
                                }
                                // Reset after both the success and the failure branch, so the next
                                // onSuccess can run again.
                                isLoginInProgress = false;
                            }
                        });
                        Bundle parameters = new Bundle();
                        // Only these three fields are requested. Email can still be absent if the
                        // user did not grant that permission.
                        parameters.putString("fields", "id,name,email");
                        request.setParameters(parameters);
                        request.executeAsync();
                    }
                }

                @Override
                public void onCancel() {
                    updateUi("onCancel", false);
                }

                @Override
                public void onError(FacebookException exception) {
                    updateUi("onError", false);
                }
            });
        }
    }


    /**
     * Has three outcomes. With no connection it shows a toast. With no login endpoint loaded yet,
     * it fetches the remote config and calls itself again with the same arguments. Otherwise it
     * posts the provider name and code for a token.
     */
    private void loginToServer(final String providerName, final String authKey) {
        if (apiClient.isConnected()) {
            if (ApiConfig.login != null) {
                Map<String, String> params = new HashMap<>();
                params.put("provider", providerName);
                params.put("code", authKey);

                // The request is tagged with loginApiKey, so leaving the screen cancels it in
                // onDestroy.
                apiClient.postForToken(appContext, ApiConfig.login, loginApiKey, params, new ApiClient.ApiCallback() {
                    @Override
                    public void onStart() {}

                    @Override
                    public void onSuccess(String token) {
                        AppLogger.debug("loginAPI onSuccess " + token);
                        // After a server login succeeds, the device's FCM token is sent so the
                        // account can receive pushes.
                        FcmTokenSender fcm = new FcmTokenSender();
                        fcm.sendFcmToken(getApplicationContext());
                        // The first-login point is only awarded for the brarevan provider, only
                        // when the remote flag is on, and only while the stored first-login flag
                        // is still set. The flag is cleared right after, so the point goes out
                        // once per setting of that flag.
                        if (providerName.equals("brarevan")) {
                            if (ApiConfig.enableCampaignPointFirstLogin) { // get point when login 1st time
                                if (AppPreferences.isBrarevanFirstLogin(appContext)) {
                                    PointService point = new PointService(appContext);
                                    point.addPoint("firstlogin","first_login");
                                    AppPreferences.clearBrarevanFirstLogin(appContext);
                                }
                            }
                        }
                        // The welcome flag is true only on this path, so the greeting toast
                        // appears after a fresh login and not on plain refreshes.
                        updateUi("loginResult", true);
                    }

                    @Override
                    public void onError(String error) {
                        // Any server login failure logs out of Facebook, even for a brarevan
                        // login, and shows the sign-in failure toast.
                        loginManager.logOut();
                        Toast.makeText(appContext, getString(R.string.sing_in_fail), Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                // On success the config is assumed to be loaded, and the same login is retried. On
                // failure only a toast is shown.
                RemoteConfigLoader.fetchRemoteConfig( appContext, new ApiClient.StringCallback() {
                    @Override
                    public void onSuccess(String data) {
                        loginToServer(providerName, authKey);
                    }

                    @Override
                    public void onFail(String error) {
                        Toast.makeText(appContext, getString(R.string.no_connect), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } else {
            Toast.makeText(appContext, getString(R.string.no_connect), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Picks the active account. An unexpired Facebook token comes first, then a signed-in brarevan
     * client, and otherwise resetUi. Inside either signed-in branch, nothing changes while no user
     * id is stored, and the other provider's button is hidden.
     */
    private void updateUi(String fromFunc, boolean shouldWelcome) {
        AppLogger.debug("updateUI from : " + fromFunc + ", isWelcome : " + shouldWelcome);

        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        boolean isLogin = accessToken != null && !accessToken.isExpired();
        if (isLogin) {
            AppLogger.error("AccessToken available");
            String fb_id = AppPreferences.getUserId(appContext);
            if (fb_id != null){
                AppLogger.error("updateUI " + fromFunc + " enableButtons is true & have fb_id");
                loadProfile(shouldWelcome, "updateUI");

                // Stops early if the brarevan button was not found. The profile load above has
                // already been started.
                if (monoSignInButton == null)
                    return;

                monoSignInButton.setVisibility(View.GONE);
                AppLogger.info("updateUI btnBrarevan gone");
            }
        } else if (monoSignInClient.isSignedIn()) {
            String m_id = AppPreferences.getUserId(appContext);
            if (m_id != null){
                AppLogger.error("updateUI " + fromFunc + " enableButtons is true & have mono_id");
                loadProfile(shouldWelcome, "updateUI");

                if (facebookLoginButton == null)
                    return;

                facebookLoginButton.setVisibility(View.GONE);
                AppLogger.info("updateUI facebookLoginButton gone");
            }
        } else {
            resetUi();
        }
    }


    /**
     * Shows or hides the subscribed-channels heading, its divider and the view-all link as one
     * group.
     */
    private void setSectionVisible(boolean isEnable) {
        subscribedDivider.setVisibility(isEnable ? View.VISIBLE : View.GONE);
        subscribedText.setVisibility(isEnable ? View.VISIBLE : View.GONE);
        viewAllText.setVisibility(isEnable ? View.VISIBLE : View.GONE);
    }


    /**
     * Does nothing while offline. If the profile endpoint is not loaded, it fetches the remote
     * config and retries under a different caller tag. The welcome flag is carried through the
     * retry.
     */
    private void loadProfile(final boolean shouldWelcome, String fromFunc) {
        if (apiClient.isConnected()) {
            AppLogger.debug("loadProfile isWelcome : " + shouldWelcome + ", from : " + fromFunc);

            if (ApiConfig.profile != null) {
                apiClient.postJson(appContext, ApiConfig.profile, profileApiKey, new ApiClient.JsonCallback() {
                    @Override
                    public void onStart() {}

                    @Override
                    public void onSuccess(JSONObject profileObject) {
                        try {
                            // The "data" object, its "name" and its "photo" are required. A
                            // missing one throws JSONException, which skips every later step,
                            // including showing the member rows.
                            JSONObject dataObject = profileObject.getJSONObject("data");

                            String name = dataObject.getString("name");
                            AppPreferences.setUserName(appContext, name);
                            AppLogger.info("loadProfile set name : " + name);

                            // Email is optional. When it is absent, the previously stored email
                            // stays in AppPreferences and is shown below.
                            if (dataObject.has("email")) {
                                String email = dataObject.getString("email");
                                AppPreferences.setUserEmail(appContext, email);
                                AppLogger.info("loadProfile set email : " + email);
                            }

                            Gson gson = new Gson();
                            // Gson maps the photo JSON onto ImageData. Only its small image URL is
                            // stored.
                            ImageData imageData = gson.fromJson(dataObject.getJSONObject("photo").toString(), ImageData.class);

                            if (imageData != null) {
                                String image_profile = imageData.getSmall().getUrl();
                                AppPreferences.setUserProfile(appContext, image_profile);
                                AppLogger.info("loadProfile set image_profile : " + image_profile);
                            }

                            // The name from the reply fills the welcome string's placeholder.
                            if (shouldWelcome) {
                                String welcomeText = String.format(getString(R.string.sing_in_welcome), name);
                                Toast.makeText(appContext, welcomeText, Toast.LENGTH_SHORT).show();
                            }

                            // The header is read back from AppPreferences, not from the reply, so
                            // the display matches what was just stored.
                            titleText.setText(AppPreferences.getUserName(appContext));
                            String email = AppPreferences.getUserEmail(appContext);
                            // A null, empty or literal "null" email hides the description line
                            // rather than printing it.
                            if(email == null || email.equals("") || email.equals("null")) {
                                descriptionText.setVisibility(View.GONE);
                            }else {
                                descriptionText.setText(email);
                                descriptionText.setVisibility(View.VISIBLE);
                            }

                            imageLoader.loadChannelImage(AppPreferences.getUserProfile(appContext), profileImage, imageSize, imageSize, 1.5f);

                            // Points are fetched only for a stored brarevan id. Their asynchronous
                            // result overwrites the email text in the description.
                            String m_id = AppPreferences.getBrarevanId(appContext);
                            if(!m_id.equals("")) {
                                loadPoint(); // -- get mono point and show it in description -- //
                            }

                            // Member rows become visible only after a successfully parsed profile,
                            // never on an error.
                            setSectionVisible(true);
                            setMenuVisible(true);

                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String error) {}
                });
            } else {
                RemoteConfigLoader.fetchRemoteConfig( appContext, new ApiClient.StringCallback() {
                    @Override
                    public void onSuccess(String data) {
                        loadProfile(shouldWelcome, "recallRemoteConfig");
                    }

                    @Override
                    public void onFail(String error) {}
                });
            }
        }
    }


    /**
     * Clears every sign-in trace. It shows the default header, empties the brarevan token and id,
     * sets the check-account flag back to true, clears the stored user and personal token, and
     * hides the member rows.
     */
    private void resetUi() {
        AppLogger.info("updateUI signOut");

        titleText.setText(R.string.sing_in_title);
        descriptionText.setText(R.string.sing_in_description);
        imageLoader.loadChannelImage("no_profile", profileImage, imageSize, imageSize, 2.0f);

        monoAccessToken = "";
        // Setting the flag back to true means the next brarevan sign-in is account-checked again
        // on the reward click.
        AppPreferences.setBrarevanCheckAccount(getApplicationContext(), true);
        AppPreferences.setBrarevanId(getApplicationContext(), "");

        if(facebookLoginButton != null) {
            facebookLoginButton.setVisibility(View.VISIBLE);
            AppLogger.info("updateUI facebookLoginButton show");
        }

        if(monoSignInButton != null) {
            monoSignInButton.setVisibility(View.VISIBLE);
            AppLogger.info("updateUI btnBrarevan show");
        }

        // Nulls the user id, so later checks such as the view-all click and updateUi treat the
        // user as signed out.
        AppPreferences.setUser(appContext, null, null, null, "", "update ui - else");
        AppPreferences.setPersonalToken(appContext, "");

        setSectionVisible(false);
        setMenuVisible(false);
    }

    /**
     * Hides or shows the history and reward rows and the notification divider. The notification
     * checkbox itself stays visible either way.
     */
    private void setMenuVisible(boolean isEnable) {
        historyDivider.setVisibility(isEnable ? View.VISIBLE : View.GONE);
        historyText.setVisibility(isEnable ? View.VISIBLE : View.GONE);
        rewardDivider.setVisibility(isEnable ? View.VISIBLE : View.GONE);
        rewardText.setVisibility(isEnable ? View.VISIBLE : View.GONE);
        notificationDivider.setVisibility(isEnable ? View.VISIBLE : View.GONE);
    }

    /**
     * Does nothing while offline. Otherwise it asks the brarevan SDK for the point total and shows
     * it in the description. For example, "sum_amt" of "1500" is parsed to 1500, stored, and
     * formatted into the your_point string.
     */
    private void loadPoint() {
        if (apiClient.isConnected()) {
            AppLogger.debug("Setting getPoint this");
            RequestGuard.INSTANCE.loadPoints(appContext, new ResultHandler() {
                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        int points = Integer.parseInt(response.getString("sum_amt"));
                        descriptionText.setText(String.format(getResources().getString(R.string.your_point), AppUtils.formatCount(points)));
                        descriptionText.setVisibility(View.VISIBLE);
                        AppPreferences.setBrarevanPoint(appContext, points);
                        AppLogger.debug("Setting getPoint point_id : " + points);
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                        AppLogger.error("Setting getPoint JSONException : " + ex.toString());
                    }
                }
                @Override
                public void onError(ServiceErrorCode error){
                    AppLogger.info("Setting getPoint onFail : " + error);
                    // On error, the point text shows "xx" instead of a number, so the line never
                    // stays on the email.
                    descriptionText.setText(String.format(getResources().getString(R.string.your_point), "xx"));
                    descriptionText.setVisibility(View.VISIBLE);
                }
            });
        }
    }
    /**
     * Shown when rewards are requested without a Mono id. The link opens ApiConfig.seemePrivilege
     * in the in-app web view.
     */
    private void showMonoDialog() {
        View view = LayoutInflater.from(appContext).inflate(R.layout.dialog_brarevan, null);
        TextView tvLink = (TextView) view.findViewById(R.id.tvLink);

        // show() returns the built dialog. It is kept in monoDialog so dismissMonoDialog can close
        // it after a sign-in.
        monoDialog = new AlertDialog.Builder(appContext, R.style.CustomDialogTheme).setView(view).show();

        tvLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(appContext, WebviewActivity.class);
                // Adds the new-task flag to the web view intent before it is started.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("url", ApiConfig.seemePrivilege);
                startActivity(intent);
            }
        });
    }

    /**
     * Closes the dialog if one was shown, and always makes the brarevan button visible again.
     */
    private void dismissMonoDialog() {
        if (monoDialog != null) {
            monoDialog.dismiss();
        }
        monoSignInButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Pass the activity result to the callback manager
        callbackManager.onActivityResult(requestCode, resultCode, data);

        // After a Facebook login returns, a token without the email permission triggers one more
        // login asking for email and public_profile. The flag is then cleared so this happens
        // once.
        if(AccessToken.getCurrentAccessToken() != null && !AccessToken.getCurrentAccessToken().getPermissions().contains("email") && shouldRequestEmail) {
            loginManager.logInWithReadPermissions(this, Arrays.asList("email", "public_profile"));
            shouldRequestEmail = false;
        }
    }

    @Override
    public void onSignInSuccess(View view, final JSONObject object) {
        // Takes one of two paths depending on whether any Facebook token exists. Expiry is not
        // checked here, unlike in updateUi. The path decides whether the brarevan account is
        // checked and possibly merged before login.
        String user_id = "";
        String user_name = "";
        String user_email = "";
        String user_profile = "";
        AppLogger.debug("BrareVan SDK onSignInSuccess");
        // The originating view is only logged. Both the dialog and the button lead to the same
        // handling below.
        if (view != null) {
            if (view.getId() == R.id.brarevan_dialog) {
                AppLogger.debug("onSignInSuccess : brarevan_dialog");
            } else if (view.getId() == R.id.brarevan_button) {
                AppLogger.debug("onSignInSuccess : brarevan_button");
            } else {
                AppLogger.error("onSignInSuccess not match id");
            }
        } else {
            AppLogger.error("onSignInSuccess view : null");
        }

        AccessToken fbAccessToken = AccessToken.getCurrentAccessToken();
        boolean isLogin = fbAccessToken != null;
        // With a Facebook token present, the brarevan account is checked first. The outcome
        // decides between a direct switch and a merge.
        if (isLogin) {//Check Account Brarevan Before Save to Server
            try {
                if (object.has("id")) {
                    user_id = object.getString("id");
                }
                if (object.has("name")) {
                    user_name = object.getString("name");
                }
                if (object.has("email")) {
                    user_email = object.getString("email");
                }
                if (object.has("thumbnail")) {
                    user_profile = object.getString("thumbnail");
                }
                if (object.has("access_token")) {
                    monoAccessToken = object.getString("access_token");
                } else {
                    monoAccessToken = "";
                }

                final String monoName = user_name;
                final String monoId = user_id;
                final String monoEmail = user_email;
                final String monoPicture = user_profile;
                final String accessToken = monoAccessToken;
                // A false result means the account can be used directly. A true result means it
                // must first be combined, using the brarevan token.
                AccountApi.checkAccount(appContext, new AccountApi.AccountCallback() {
                    @Override
                    public void onError(String error) {
                        AppLogger.error("btnBrarevan CheckAccount onFail : " + error);
                        dismissMonoDialog();
                    }

                    @Override
                    public void onResult(boolean res) {
                        if (!res) {
                            AppLogger.debug("btnBrarevan CheckAccount onSuccess : " + res);

                            // Facebook is logged out first, so later updateUi calls take the
                            // brarevan branch. The id and user are then stored, and the check flag
                            // is cleared.
                            loginManager.logOut();
                            AppPreferences.setBrarevanId(getApplicationContext(), monoId);
                            AppPreferences.setBrarevanCheckAccount(appContext, false);
                            AppPreferences.setUser(appContext, monoId, monoName, monoEmail, monoPicture, "brarevan");
                            // The server login runs asynchronously. The reward screen is opened
                            // right away without waiting for it.
                            loginToServer("brarevan", accessToken);
                            Intent intent = new Intent(appContext, RewardAllActivity.class);
                            startActivity(intent);
                            dismissMonoDialog();
                        } else {
                            AppLogger.error("btnBrarevan CheckAccount onSuccess : " + res);
                            // A merge that fails or returns false signs out of brarevan with an
                            // error toast. Success stores the brarevan user the same way as the
                            // direct path.
                            AccountApi.combineAccount(appContext, accessToken, new AccountApi.AccountCallback() {
                                @Override
                                public void onError(String error) {
                                    monoSignInClient.signOut();
                                    Toast.makeText(appContext, "ขออภัยระบบมีปัญหา กรุณาทำรายการใหม่ภายหลัง !!", Toast.LENGTH_SHORT).show();
                                    dismissMonoDialog();
                                }

                                @Override
                                public void onResult(boolean res) {
                                    if (res) {
                                        loginManager.logOut();
                                        AppPreferences.setBrarevanId(getApplicationContext(), monoId);
                                        AppPreferences.setBrarevanCheckAccount(appContext, false);
                                        AppPreferences.setUser(appContext, monoId, monoName, monoEmail, monoPicture, "brarevan");
                                        loginToServer("brarevan", accessToken);
                                        Intent intent = new Intent(appContext, RewardAllActivity.class);
                                        startActivity(intent);
                                    } else {
                                        monoSignInClient.signOut();
                                        Toast.makeText(appContext, "ขออภัยระบบมีปัญหา กรุณาทำรายการใหม่ภายหลัง !!", Toast.LENGTH_SHORT).show();
                                    }
                                    // The dialog is dismissed after both merge outcomes. The error
                                    // callback dismisses it separately.
                                    dismissMonoDialog();
                                }
                            });
                        }
                    }
                });
            } catch (JSONException ex) {
                ex.printStackTrace();
                dismissMonoDialog();
            }
        } else {
            // Without a Facebook token, the brarevan user is stored and logged in directly. The
            // check-account flag is left as it was, so the reward click may still run the check.
            try {
                if (object.has("id")) {
                    user_id = object.getString("id");
                }
                if (object.has("name")) {
                    user_name = object.getString("name");
                }
                if (object.has("email")) {
                    user_email = object.getString("email");
                }
                if (object.has("thumbnail")) {
                    user_profile = object.getString("thumbnail");
                }
                if (object.has("access_token")) {
                    monoAccessToken = object.getString("access_token");
                } else {
                    monoAccessToken = "";
                }
                AppPreferences.setBrarevanId(getApplicationContext(), user_id);
                AppPreferences.setUser(appContext, user_id, user_name, user_email, user_profile, "brarevan");
                loginToServer("brarevan", monoAccessToken);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onSignOutSuccess(View view) {
        // A brarevan sign-out resets the screen only when no Facebook token exists. Otherwise the
        // Facebook account stays shown.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        boolean isLogin = accessToken != null;
        if(!isLogin){
            AppLogger.info("SignInCallback : onSignOutSuccess");
            resetUi();
        }
    }

    @Override
    public void onSignInResult(View view, ServiceErrorCode error) {}

    public void onSignOutFail(View view) {}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen instead of navigating elsewhere.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending login and profile requests by their tags, so their callbacks do not
        // update a destroyed screen.
        apiClient.cancelRequest(loginApiKey);
        apiClient.cancelRequest(profileApiKey);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLogger.debug("onResume monoSignInClient.isLogged() => " + monoSignInClient.isSignedIn());
        AppLogger.debug("onResume MyPreferences.getUserID(mContext) => " + AppPreferences.getUserId(appContext));

        // Records a "Profile" screen view each time the screen returns to the foreground.
        new AnalyticsTracker(getApplication()).trackScreen("Profile");
    }

}
