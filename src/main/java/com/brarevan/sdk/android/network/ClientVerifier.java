/*
 * Checks client credentials with the server. When the network is up, it posts the given client id
 * and secret plus the app's package name to the configured verify endpoint. Success is reported
 * only if the JSON reply has a true status field. Stored tokens are cleared before the request,
 * and every failure reaches the caller as a ServiceErrorCode.
 */
package com.brarevan.sdk.android.network;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

import com.android.volley.VolleyError;
import com.brarevan.sdk.android.error.ServiceErrorCode;
import com.brarevan.sdk.android.session.SessionManager;
import com.brarevan.sdk.android.util.AppConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @file     ClientVerifier.java
 * @brief    單例物件 處理client api/token的校驗
 */

public final class ClientVerifier {

    /**
     * 自身
     */
    public static final ClientVerifier INSTANCE = new ClientVerifier();

    private ClientVerifier() {}

    /**
     * 校驗client api/token
     */
    public final void verifyClient(Context context, String clientID,
                                   String clientSecret
                                    ,final ApiClient.ResultCallback callback) {

        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(clientID, "clientID");
        Intrinsics.checkParameterIsNotNull(clientSecret, "clientSecret");
        Intrinsics.checkParameterIsNotNull(callback, "callback");

        ApiClient client = new ApiClient(context);
        SessionManager sessionManager = new SessionManager(context);
        AppConfig config = AppConfig.INSTANCE;

        // Only the network is checked; the id and secret come from the caller, not from
        // client.ClientVerifier.
        if (true == !config.isNetworkAvailable(context)) {
            callback.onError(ServiceErrorCode.NO_INTERNET_CONNECTION);
        } else {

            Map<String, String> params = (Map) (new HashMap());
            params.put("client_id", clientID);
            params.put("client_secret", clientSecret);
            String packageName = context.getPackageName();
            Intrinsics.checkExpressionValueIsNotNull(packageName, "context.packageName");
            params.put("android_bundle", packageName);
            // Clearing happens before the reply arrives, so the tokens are gone even when
            // verification then fails.
            sessionManager.clearMeta(); // 清除舊的api token

            String url = config.readConfigValues(context, "path-api","apiVerify") ;
            // This is an unauthenticated POST, and VerifyListener judges the reply.
            client.sendRequest(url, params, "json_obj_verify",
                    (ApiClient.VolleyCallback) (new VerifyListener(callback)));

        }
    }
    public final class VerifyListener implements ApiClient.VolleyCallback {

        final ApiClient.ResultCallback callback;

        VerifyListener(ApiClient.ResultCallback callback) {
            this.callback = callback;
        }

        public void onVolleyError(VolleyError status) {
            Intrinsics.checkParameterIsNotNull(status, "status");
            // Any Volley failure, including an HTTP error status, maps to REQUEST_API_ERROR.
            callback.onError(ServiceErrorCode.REQUEST_API_ERROR);
        }

        public void onResult(String result) {
            Intrinsics.checkParameterIsNotNull(result, "result");

            try {
                JSONObject jsonObj = new JSONObject(result);
                // getBoolean throws when status is missing or cannot be read as a boolean, which
                // lands in the catch as UNKNOWN_RESPONSE_DATA_FORMAT.
                boolean verifyStatus = jsonObj.getBoolean("status");

                if (verifyStatus) {
                    // The whole raw reply is passed on; nothing from it is stored here.
                    callback.onResult(result);
                } else {
                    // A well-formed reply with status false is a rejection, reported apart from a
                    // malformed reply.
                    callback.onError(ServiceErrorCode.VERIFY_CLIENT_FAILED);
                }

            } catch (Exception e) {
                callback.onError(ServiceErrorCode.UNKNOWN_RESPONSE_DATA_FORMAT);
            }

        }
    }



}
