/*
 * Reports notification activity to the backend: clearing the unread count, and tracking a single
 * notification by its id. Each method reads its URL from ApiConfig, and when that URL is null it
 * fetches remote config and calls itself again. When the network is unavailable, the request is
 * skipped silently. Replies are only logged.
 */
package me.seeme.app.android.network;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import me.seeme.app.android.controller.AppLogger;

public class NotificationTracker {

	/**
	 * Held for the object's lifetime and used to build each ApiClient and to run the remote config
	 * fetch.
	 */
	Context context;

	public NotificationTracker(Context ctx) {
		context = ctx;
	}

	public void clearNotificationCount() {
		String url = ApiConfig.notificationRead;
		if (url != null) {
			ApiClient api = new ApiClient(context);
			if (api.isNetworkAvailable()) {
				// No parameters are sent; the call only hits the read endpoint.
				api.postWithRetry(context, url, "CLEAR_COUNT_NOTIFICATION", 1,
						new ApiClient.ApiCallback() {
							@Override
							public void onStart() {
							}

							@Override
							public void onSuccess(String json) {
								AppLogger.info("TrackNotification Clear : onSuccess " + json);
							}

							@Override
							public void onError(String err) {
								AppLogger.info("TrackNotification Clear : onFail " + err);
							}
						});
			}
		} else {
			// notificationRead is assembled with String.format after a fetch, so the retry takes
			// the request branch. A failed fetch is ignored.
			RemoteConfigLoader.fetchRemoteConfig(context,
					new ApiClient.StringCallback() {
						@Override
						public void onSuccess(String response) {
							clearNotificationCount();
						}

						@Override
						public void onFail(String err) {
							// ignore
						}
					});
		}
	}

	public void sendTrackNotification(final String notificationId) {
		AppLogger.info("TrackNotification Send");
		String url = ApiConfig.sendTrackNoti;
		if (url != null) {
			ApiClient api = new ApiClient(context);
			if (api.isNetworkAvailable()) {
				Map<String, String> params = new HashMap<>();
				// nid is the notification id passed in, and type is always "android" for this
				// client.
				params.put("nid", notificationId);
				params.put("type", "android");
				api.postForm(url, "SEND_TRACK_NOTIFICATION", params, new ApiClient.ApiCallback() {
					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(String json) {
						AppLogger.info("TrackNotification Send : onSuccess " + json);
					}

					@Override
					public void onError(String err) {
						AppLogger.info("TrackNotification Send : onFail " + err);
					}
				});
			}
		} else {
			// The retry reuses the same notificationId, which the callback captures as final.
			RemoteConfigLoader.fetchRemoteConfig(context,
					new ApiClient.StringCallback() {
						@Override
						public void onSuccess(String response) {
							sendTrackNotification(notificationId);
						}

						@Override
						public void onFail(String err) {
							// ignore
						}
					});
		}
	}

}
