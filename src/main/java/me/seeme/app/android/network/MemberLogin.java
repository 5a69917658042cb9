/*
 * Re-authenticates the member by exchanging the current Facebook access token at the login
 * endpoint. The outcome is reported through ReauthCallback: onRetry after a successful exchange,
 * and onReauthFail with a reason in every other case. When the login URL is not loaded yet, remote
 * config is fetched first and login runs again.
 */
package me.seeme.app.android.network;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MemberLogin {

	public static void login(final Context ctx, final ApiClient.ReauthCallback callback) {

		String urlAuth = ApiConfig.login;
		final Context context = ctx;
		String tagLog = "obj_member_login";
		if (urlAuth != null) {
			ApiClient api = new ApiClient(context);
			// When offline, or when the token check fails, the caller is told reauth failed.
			if (api.isNetworkAvailable()) {
				com.facebook.AccessToken accessToken = com.facebook.AccessToken.getCurrentAccessToken();
				// An expired or missing token is rejected locally, without any request.
				if (accessToken != null && !accessToken.isExpired()) {
					String token = accessToken.getToken();
					Map<String, String> params = new HashMap<>();
					params.put("access_token", token);
					api.postForToken(context, urlAuth, tagLog, params,
							new ApiClient.ApiCallback() {
								@Override
								public void onStart() {
								}

								@Override
								public void onSuccess(String json) {
									// The reply body is not read here; the caller is only told to
									// retry.
									callback.onRetry();
								}

								@Override
								public void onError(String err) {
									callback.onReauthFail(err);
								}
							});
				} else {
					callback.onReauthFail("access token missing or expired");
				}
			} else {
				callback.onReauthFail("network unavailable");
			}
		} else {
			// A failed fetch ends the chain with onReauthFail carrying the fetch error.
			RemoteConfigLoader.fetchRemoteConfig(context,
					new ApiClient.StringCallback() {
						@Override
						public void onSuccess(String response) {
							login(context, callback);
						}

						@Override
						public void onFail(String err) {
							callback.onReauthFail(err);
						}
					});
		}
	}

}
