/*
 * Registers the device's Firebase messaging token with the backend, together with a random
 * fingerprint kept in AppPreferences. sendFcmToken reuses the stored fingerprint or creates one,
 * while resendFcmToken always makes a new one. Both hand off to dispatchToken, which picks the
 * anonymous device endpoint or the member endpoint depending on whether a user id is stored. When
 * the endpoint URL is still null, remote config is fetched and the same send is tried again.
 * Replies are only logged.
 */
package me.seeme.app.android.network;

import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.HashMap;
import java.util.Map;

import me.seeme.app.android.controller.AppLogger;
import me.seeme.app.android.controller.AppPreferences;
import me.seeme.app.android.controller.AppUtils;

public class FcmTokenSender {

	public void sendFcmToken(Context context) {
		// getToken can return null when no token has been issued yet, and the value is passed on
		// unchanged.
		String fcmToken = FirebaseInstanceId.getInstance().getToken();
		AppLogger.info("SendFCMToken : " + fcmToken);
		String fingerprint = AppPreferences.getRandomFingerprint(context);
		// The fingerprint is created once and persisted, so later sends reuse it until
		// resendFcmToken replaces it.
		if (fingerprint == null) {
			fingerprint = AppUtils.generateRandomHex();
			AppPreferences.setRandomFingerprint(context, fingerprint);
		}
		dispatchToken(context, fcmToken, fingerprint);
	}

	/**
	 * Regenerates the fingerprint and sends the given token again.
	 */
	public void resendFcmToken(Context context, String fcmToken) {
		String fingerprint = AppUtils.generateRandomHex();
		AppPreferences.setRandomFingerprint(context, fingerprint);
		dispatchToken(context, fcmToken, fingerprint);
	}

	/**
	 * Send token on login state, as member or not.
	 */
	private void dispatchToken(Context context, String fcmToken, String fingerprint) {
		// A null user id means no one is signed in, so the token is sent without an Authorization
		// header.
		if (AppPreferences.getUserId(context) == null) {
			sendDeviceToken(context, fcmToken, fingerprint);
		} else {
			sendPersonalToken(context, fcmToken, fingerprint);
		}
	}

	private void sendDeviceToken(final Context context, final String fcmToken,
			final String fingerprint) {
		String url = ApiConfig.notificationToken;
		if (url != null) {
			ApiClient api = new ApiClient(context);
			Map<String, String> params = new HashMap<>();
			params.put("token", fcmToken);
			params.put("platform", "android");
			params.put("fingerprint", fingerprint);
			// An empty header map is passed, so this request carries no Authorization header.
			api.postFormWithHeaders(url, "Send_fcm_token", params, new HashMap<String, String>(),
					new ApiClient.ApiCallback() {
						@Override
						public void onStart() {

						}

						@Override
						public void onSuccess(String json) {
							AppLogger.info("saveDeviceToken onSuccess : " + json);
						}

						@Override
						public void onError(String err) {
							AppLogger.info("saveDeviceToken onFail : " + err);
						}
					});
		} else {
			// After a successful fetch, notificationToken is built with String.format and is no
			// longer null, so the retried call takes the send branch. A failed fetch drops the
			// token silently.
			RemoteConfigLoader.fetchRemoteConfig(context,
					new ApiClient.StringCallback() {
						@Override
						public void onSuccess(String response) {
							sendDeviceToken(context, fcmToken, fingerprint);
						}

						@Override
						public void onFail(String err) {
							// ignore
						}
					});
		}
	}

	private void sendPersonalToken(final Context context, final String fcmToken,
			final String fingerprint) {
		String url = ApiConfig.notificationMatch;
		if (url != null) {
			ApiClient api = new ApiClient(context);
			Map<String, String> params = new HashMap<>();
			params.put("token", fcmToken);
			params.put("platform", "android");
			params.put("fingerprint", fingerprint);

			// The member endpoint is authenticated with the stored personal token as a Bearer
			// header; for example, token "abc" gives "Bearer abc".
			HashMap<String, String> headers = new HashMap<>();
			headers.put("Accept", "application/json");
			headers.put("Authorization", String.format("Bearer %s",
					AppPreferences.getPersonalToken(context)));
			api.postFormWithHeaders(url, "Send_fcm_token_member", params, headers,
					new ApiClient.ApiCallback() {
						@Override
						public void onStart() {

						}

						@Override
						public void onSuccess(String json) {
							AppLogger.info("savePersonalToken onSuccess : " + json);
						}

						@Override
						public void onError(String err) {
							AppLogger.info("savePersonalToken onFail : " + err);
						}
					});
		} else {
			// After this fetch the send is retried with the same token and fingerprint.
			RemoteConfigLoader.fetchRemoteConfig(context,
					new ApiClient.StringCallback() {
						@Override
						public void onSuccess(String response) {
							sendPersonalToken(context, fcmToken, fingerprint);
						}

						@Override
						public void onFail(String err) {
							// ignore
						}
					});
		}
	}

}
