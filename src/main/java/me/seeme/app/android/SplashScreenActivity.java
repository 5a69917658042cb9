/*
 * Runs the launch screen. onCreate sets up Remote Config with bundled defaults and starts a fetch.
 * When the fetch completes, applyRemoteConfig copies the fetched or default values into the static
 * fields of ApiConfig and the thumbor settings in AppPreferences. It then compares the installed
 * version code against two remote thresholds and either opens MainActivity or shows an update
 * dialog. The dialog field is shared by the update dialog, the failure handler and onDestroy: it
 * stays null until a dialog is shown, and the failure handler only closes the screen while it is
 * null.
 */
package me.seeme.app.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.Locale;

import me.seeme.app.android.controller.AppLogger;
import me.seeme.app.android.controller.AppPreferences;
import me.seeme.app.android.custom.CastBaseActivity;
import me.seeme.app.android.network.ApiClient;
import me.seeme.app.android.network.ApiConfig;

public class SplashScreenActivity extends CastBaseActivity {
    /* --- variable --- */
    int splashDelay = 1500;
    ApiClient apiClient;
    private FirebaseRemoteConfig remoteConfig;
    private AlertDialog.Builder dialogBuilder;
    private AlertDialog dialog = null;

    /* --- call --- */
    private void fetchRemoteConfig() {
        // Outside developer mode the fetched values are kept for 12 hours, the library's default.
        long cacheExpiration = 43200;
        // onCreate turns developer mode off, so as written this branch keeps the 43200-second
        // cache; with developer mode on, every launch would fetch fresh values.
        if (remoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled())
            cacheExpiration = 0;

        remoteConfig.fetch(cacheExpiration).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                  @Override
                                                                  public void onComplete(Task<Void> task) {
                                                                      // Fetched values only take effect after
                                                                      // activateFetched. applyRemoteConfig is called even
                                                                      // when the fetch failed, and it then reads the
                                                                      // defaults set in onCreate or values activated on an
                                                                      // earlier launch.
                                                                      if (task.isSuccessful())
                                                                          remoteConfig.activateFetched();
                                                                      applyRemoteConfig();
                                                                  }
                                                              }
        ).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // On failure the failure listener runs as well as the complete listener: it shows
                // a toast and closes the splash after splashDelay ms unless an update dialog is shown.
                AppLogger.error(String.format("addOnFailureListener : %s", e.toString()));

                Toast.makeText(getApplicationContext(), getString(R.string.load_fail), Toast.LENGTH_SHORT).show();

                /* Close after the splash delay */
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The delayed close is skipped once an update dialog exists, so a dialog
                        // raised by the complete listener is not torn down by this timer.
                        if (dialog == null)
                            finish();
                    }
                }, splashDelay);
            }
        });
    }

    /* --- custom --- */
    private void showUpdateDialog(String _title, String _des, String _update, String _later, boolean _isSkip) {
        // The builder is kept in a field because the update button reuses it to show the same
        // dialog again.
        dialogBuilder = new AlertDialog.Builder(this)
                .setTitle(_title)
                .setIcon(getResources().getDrawable(R.mipmap.ic_launcher))
                .setMessage(_des)
                .setCancelable(false)
                .setPositiveButton(_update, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=me.seeme.app.android")));
                        // After the store page opens, the dialog is shown again, so the screen
                        // stays blocked behind it. The new reference is stored so onDestroy can
                        // dismiss it.
                        SplashScreenActivity.this.dialog = dialogBuilder.show();
                    }
                });

        // Only a skippable update gets a later button. A critical update leaves just the update
        // button, and setCancelable(false) ignores back presses and outside taps.
        if (_isSkip) {
            dialogBuilder.setNegativeButton(_later, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Recording the time here restarts the one-day wait before the skippable
                    // prompt can appear again, because applyRemoteConfig compares against this
                    // stored time.
                    if (_isSkip) {
                        /* Set New TimeOpen*/
                        AppPreferences.setLastTimeOpen(getApplicationContext(), System.currentTimeMillis());

                        /* Open Main Activity*/
                        Intent mainActivity = new Intent(getApplicationContext(), MainActivity.class);
                        startActivity(mainActivity);
                        finish();
                    }
                }
            });
        }

        dialog = dialogBuilder.show();
    }

    /**
     * Runs from the fetch completion listener before any navigation, so the ApiConfig fields are
     * filled before MainActivity is started from here.
     */
    private void applyRemoteConfig() {
        /* Set Path Api */
        ApiConfig.channels = remoteConfig.getString("api_v4_channels");
        ApiConfig.publishers = remoteConfig.getString("api_v4_publishers");
        ApiConfig.clips = remoteConfig.getString("api_v4_clips");
        ApiConfig.playlists = remoteConfig.getString("api_v4_playlists");
        ApiConfig.shareVideo = remoteConfig.getString("api_v4_share_video");
        ApiConfig.home = remoteConfig.getString("api_v4_home");
        ApiConfig.topClips = remoteConfig.getString("api_v4_top_clips");
        ApiConfig.categories = remoteConfig.getString("api_v4_categories");
        ApiConfig.search = remoteConfig.getString("api_v4_search");
        ApiConfig.movies = remoteConfig.getString("api_v4_movies");
        ApiConfig.recents = remoteConfig.getString("api_v4_recents");
        ApiConfig.shareMovie = remoteConfig.getString("api_v4_share_movie");
        ApiConfig.sendTrackNoti = remoteConfig.getString("api_v4_send_track_noti");

        /* Login */
        ApiConfig.login = remoteConfig.getString("api_v4_login");
        ApiConfig.profile = remoteConfig.getString("api_v4_profile");
        ApiConfig.setSubscribed = remoteConfig.getString("api_v4_set_subscribed");

        /* Subscribed */
        String sub = remoteConfig.getString("api_v4_subscribed");
        // Derived paths append a fixed segment. For example, if api_v4_subscribed is
        // "v4/subscribed", subscribedClips becomes "v4/subscribed/clips" and subscribedChannels
        // becomes "v4/subscribed/channels".
        ApiConfig.subscribedClips = String.format("%s/%s", sub, "clips");
        ApiConfig.subscribedChannels = String.format("%s/%s", sub, "channels");

        /* History */
        String his = remoteConfig.getString("api_v4_history");
        // history is the base value unchanged, while historyAdd gets "/add" appended.
        ApiConfig.history = String.format("%s", his);
        ApiConfig.historyAdd = String.format("%s/%s", his, "add");

        /* Noti */
        String noti = remoteConfig.getString("api_v4_notification");
        // All four notification paths share the api_v4_notification base and differ only in the
        // last segment.
        ApiConfig.notificationToken = String.format("%s/%s", noti, "token");
        ApiConfig.notificationMatch = String.format("%s/%s", noti, "match");
        ApiConfig.notificationList = String.format("%s/%s", noti, "list");
        ApiConfig.notificationRead = String.format("%s/%s", noti, "read");

        ApiConfig.cover = remoteConfig.getString("api_v4_cover");

        /* Campaign */
        ApiConfig.campaigns = remoteConfig.getString("api_v4_campaigns");
        ApiConfig.influencer = remoteConfig.getString("api_v4_influencer");
        ApiConfig.enableCampaignPointFirstLogin = remoteConfig.getBoolean("enable_campaign_point_first_login");
        ApiConfig.enableCampaignPointViewAds = remoteConfig.getBoolean("enable_campaign_point_view_ads");

        /* SEEME Privilege */
        ApiConfig.seemePrivilege = remoteConfig.getString("api_seeme_privilege");

        /* Mono Member */
        ApiConfig.brarevanCheckAccount = remoteConfig.getString("api_brarevan_check_account");
        ApiConfig.brarevanCombineAccount = remoteConfig.getString("api_brarevan_combine_account");

        /* Image host */
        AppPreferences.setThumbor(getApplicationContext(), remoteConfig.getString("thumbor_host"), remoteConfig.getString("thumbor_key"));

        /* Get Update Version Config */
        String skip = remoteConfig.getString("android_version_build");
        String unSkip = remoteConfig.getString("android_version_critical");
        int critical = 0;
        int noCritical = 0;
        // An empty value means no threshold and leaves it at 0, so the comparison with the version
        // code cannot trigger a dialog.
        if (!skip.equals(""))
            noCritical = Integer.parseInt(skip);
        if (!unSkip.equals(""))
            critical = Integer.parseInt(unSkip);

        try {
            /* Get App Version Code*/
            int currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;

            // Dialog texts are looked up by keys suffixed with the device language code, e.g.
            // new_version_title_th on a Thai device.
            String languageToLoad = Locale.getDefault().getLanguage();
            String title = remoteConfig.getString(String.format("new_version_title_%s", languageToLoad));
            String update = remoteConfig.getString(String.format("new_version_update_%s", languageToLoad));
            String later = remoteConfig.getString(String.format("new_version_later_%s", languageToLoad));

            // A critical threshold above the installed version comes first and gives an
            // unskippable dialog. For example, with version code 40, critical 38 and build 42, the
            // first test fails and the second passes, so the skippable path is taken.
            if (critical > currentVersion)
                showUpdateDialog(title, remoteConfig.getString(String.format("new_version_des_unskip_%s", languageToLoad)), update, later, false);
            else if (noCritical > currentVersion) {
                // The skippable prompt appears only when more than 86400000 ms, one day, have
                // passed since the time stored by the later button. A last open 30 hours ago shows
                // the dialog; one 5 hours ago opens MainActivity directly. Math.abs also treats a
                // stored time more than a day in the future as due.
                String skipDes = remoteConfig.getString(String.format("new_version_des_skip_%s", languageToLoad));

                /* Get Designate Day */
                if (Math.abs(System.currentTimeMillis() - AppPreferences.getLastTimeOpen(getApplicationContext())) > 86400000L)
                    showUpdateDialog(title, skipDes, update, later, true);
                else
                    /* Open Main Activity*/
                    openMainActivity();
            } else
                /* Open Main Activity*/
                openMainActivity();
        } catch (Exception ex) {
            ex.printStackTrace();
            AppLogger.info(String.format("setValueConfig Exception : %s", ex.toString()));
        }
    }

    /**
     * Finishing after starting MainActivity removes the splash from the back stack, so pressing
     * back in MainActivity does not return here.
     */
    private void openMainActivity() {
        /* Open Main Activity*/
        startActivity(new Intent(getApplication(), MainActivity.class));
        finish();
    }

    /* --- override --- */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /* Init Firebase */
        FirebaseApp.initializeApp(SplashScreenActivity.this);

        /* Init Api Client */
        apiClient = new ApiClient(getApplicationContext());
        setContentView(R.layout.activity_splash_screen);

        /* Call Firebase Remote Config */
        remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        remoteConfig.setConfigSettings(configSettings);
        // These bundled defaults are what applyRemoteConfig reads when no fetched values have been
        // activated.
        remoteConfig.setDefaults(R.xml.remote_config_defaults);

        // The fetch is asynchronous; navigation happens later from its listeners, not from
        // onCreate.
        fetchRemoteConfig();
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps a showing dialog from outliving the destroyed activity's window.
        super.onDestroy();

        /* Dismiss Dialog*/
        if (dialog != null)
            if (dialog.isShowing())
                dialog.dismiss();
    }
}
