/*
 * Fetches Firebase Remote Config and copies endpoint URLs, feature flags and image-host settings
 * into the static fields of ApiConfig and into AppPreferences. The other network classes call it
 * whenever an ApiConfig URL they need is still null, then retry from the StringCallback's
 * onSuccess. The context, client and config instance live in static fields and are overwritten on
 * every call.
 */
package me.seeme.app.android.network;

import android.content.Context;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;

import java.util.HashMap;

import me.seeme.app.android.R;
import me.seeme.app.android.controller.AppLogger;
import me.seeme.app.android.controller.AppPreferences;

public class RemoteConfigLoader {

	/**
	 * Shared by all calls; the completion listener reads context and remoteConfig from these
	 * fields when the fetch completes, not when it starts.
	 */
	static Context context;
	static ApiClient requestHelper;
	static com.google.firebase.remoteconfig.FirebaseRemoteConfig remoteConfig;

	public static void fetchRemoteConfig(final Context ctx, final ApiClient.StringCallback callback) {

		AppLogger.error("ReCallRemoteConfig Call");

		context = ctx;
		requestHelper = new ApiClient(context);
		if (requestHelper.isNetworkAvailable()) {

			// initializeApp runs before getInstance so that the config instance has a default
			// FirebaseApp to bind to.
			com.google.firebase.FirebaseApp.initializeApp(ctx);
			remoteConfig = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance();

			new HashMap<>();
			com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings configSettings = new com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings.Builder()
					.setDeveloperModeEnabled(false).build();
			remoteConfig.setConfigSettings(configSettings);
			// The bundled remote_config_defaults back every key until a fetched set is activated.
			remoteConfig.setDefaults(R.xml.remote_config_defaults);

			boolean developerMode = remoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled();
			// Developer mode was just turned off, so cacheExpiration is 60 seconds, and a fetch
			// within 60 seconds of the last one may be served from cache.
			long cacheExpiration = developerMode ? 0 : 60L;
			remoteConfig.fetch(cacheExpiration)
					.addOnCompleteListener(new OnCompleteListener<Void>() {
						@Override
						public void onComplete(Task<Void> task) {
							if (task.isSuccessful()) {
								// Only a successful fetch is activated; after a failure, the
								// values read below are the previously activated ones or the
								// bundled defaults.
								remoteConfig.activateFetched();
							}

							// These fields are assigned even when the fetch failed, using whatever
							// values are currently active.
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
							ApiConfig.login = remoteConfig.getString("api_v4_login");
							ApiConfig.profile = remoteConfig.getString("api_v4_profile");
							ApiConfig.setSubscribed = remoteConfig.getString("api_v4_set_subscribed");
							// api subscribed
							String apiSubscribed = remoteConfig.getString("api_v4_subscribed");
							// Derived URLs append a segment to a base value; for example, base "S"
							// gives "S/clips" and "S/channels". String.format always returns a
							// string, so these fields are non-null from here on.
							ApiConfig.subscribedClips = String.format("%s/%s", apiSubscribed,
									"clips");
							ApiConfig.subscribedChannels = String.format("%s/%s", apiSubscribed,
									"channels");
							// api history
							String apiHistory = remoteConfig.getString("api_v4_history");
							// history is the base value unchanged, and historyAdd appends "/add"
							// to it.
							ApiConfig.history = String.format("%s", apiHistory);
							ApiConfig.historyAdd = String.format("%s/%s",
									apiHistory, "add");
							// api notification
							String apiNotification = remoteConfig.getString("api_v4_notification");
							ApiConfig.notificationToken = String.format("%s/%s", apiNotification,
									"token");
							ApiConfig.notificationMatch = String.format("%s/%s", apiNotification,
									"match");
							ApiConfig.notificationList = String.format("%s/%s", apiNotification,
									"list");
							ApiConfig.notificationRead = String.format("%s/%s", apiNotification,
									"read");

							ApiConfig.cover = remoteConfig.getString("api_v4_cover");
							ApiConfig.campaigns = remoteConfig.getString("api_v4_campaigns");
							ApiConfig.influencer = remoteConfig.getString("api_v4_influencer");
							ApiConfig.enableCampaignPointFirstLogin = remoteConfig.getBoolean(
									"enable_campaign_point_first_login");
							ApiConfig.enableCampaignPointViewAds = remoteConfig.getBoolean(
									"enable_campaign_point_view_ads");

							//MONO MEMBER
							ApiConfig.seemePrivilege = remoteConfig.getString("api_seeme_privilege");
							ApiConfig.brarevanCheckAccount = remoteConfig.getString(
									"api_brarevan_check_account");
							ApiConfig.brarevanCombineAccount = remoteConfig.getString(
									"api_brarevan_combine_account");
							// The Thumbor host and key are stored in AppPreferences instead of
							// ApiConfig.
							AppPreferences.setThumbor(context, remoteConfig.getString("thumbor_host"),
									remoteConfig.getString("thumbor_key"));

							// Success is reported only after every field above is set, so a caller
							// retrying from onSuccess sees the new values. A failed task skips
							// this, and the failure listener reports instead.
							if (callback != null && task.isSuccessful()) {
								callback.onSuccess("Success");
							}
						}
					})
					.addOnFailureListener(new OnFailureListener() {
						@Override
						public void onFailure(Exception e) {
							if (callback != null) {
								callback.onFail("Can't connect RemoteConfig");
							}
						}
					});

		} else {
			if (callback != null) {
				// When offline, no fetch runs and onFail receives the localized no_connect text.
				callback.onFail(context.getString(R.string.no_connect));
			}
		}
	}

}
