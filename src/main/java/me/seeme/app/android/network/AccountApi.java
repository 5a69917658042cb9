/*
 * Two static calls talk to the account endpoints whose URLs are read from ApiConfig: one asks
 * whether the account is combined, the other combines it using an auth code. Both send nothing
 * when the network is unavailable. A request error is only logged, so the AccountCallback hears
 * back only from a reply: onResult with the reply's "status" (or false when that field is
 * missing), or onError when the JSON cannot be read.
 */
package me.seeme.app.android.network;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import me.seeme.app.android.controller.AppLogger;

public class AccountApi {

	/**
	 * Receives the outcome of either call: onResult carries the reply's boolean, and onError
	 * carries a JSONException message.
	 */
	public interface AccountCallback {
		void onResult(boolean isCombined);

		void onError(String msg);
	}

	/**
	 * Posts the auth code with provider "brarevan". onResult gets the boolean "status" from the
	 * reply, or false when that field is absent.
	 */
	public static void combineAccount(final Context context, final String authCode,
			final AccountCallback callback) {

		ApiClient api = new ApiClient(context);
		if (api.isNetworkAvailable()) {
			Map<String, String> params = new HashMap<>();
			params.put("code", authCode);
			params.put("provider", "brarevan");
			api.postWithRetryAndHeaders(context, ApiConfig.brarevanCombineAccount,
					"json_obj_combine_account", params, 1, new ApiClient.ApiCallback() {
						@Override
						public void onStart() {
						}

						@Override
						public void onSuccess(String json) {
							AppLogger.info("Brarevan CombineAccount onSuccess : " + json);
							try {
								// The body arrives here as a raw string, so it is parsed first,
								// and malformed text goes to the JSONException branch below.
								JSONObject response = new JSONObject(json);
								if (response.has("status")) {
									boolean status = response.getBoolean("status");
									callback.onResult(status);
								} else {
									callback.onResult(false);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								callback.onError("JSONException " + e.toString());
							}
						}

						@Override
						public void onError(String err) {
							AppLogger.error("Brarevan CombineAccount onFail : " + err);
						}
					});
		}
	}

	/**
	 * Posts to the check-account URL with no parameters, and the client hands back an already
	 * parsed JSONObject. getBoolean still throws JSONException when "status" is present but is not
	 * a boolean, and that case is reported through onError.
	 */
	public static void checkAccount(final Context context, final AccountCallback callback) {

		ApiClient api = new ApiClient(context);
		if (api.isNetworkAvailable()) {
			api.postJson(context, ApiConfig.brarevanCheckAccount,
					"json_obj_check_account", new ApiClient.JsonCallback() {
						@Override
						public void onStart() {
						}

						@Override
						public void onError(String err) {
							AppLogger.error("Brarevan CheckAccount onFail : " + err);
						}

						@Override
						public void onSuccess(JSONObject response) {
							AppLogger.info("Brarevan CheckAccount onSuccess : "
									+ response.toString());
							try {
								if (response.has("status")) {
									boolean status = response.getBoolean("status");
									callback.onResult(status);
								} else {
									callback.onResult(false);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								callback.onError("JSONException " + e.toString());
							}
						}
					});
		}
	}

}
