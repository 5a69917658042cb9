/*
 * Exchanges an authorization code for a token pair. After checking network availability and then
 * the stored client configuration, it posts an authorization_code grant to the configured token
 * endpoint through ApiClient.sendRequest. The grant carries the client id and secret, the
 * configured redirect URI, the code and the app's package name. AuthCodeListener then parses the
 * token type, access token and refresh token from the JSON reply and saves them through
 * SessionManager before passing the raw reply to the caller.
 */
package com.brarevan.sdk.android.network;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

import com.android.volley.VolleyError;
import com.brarevan.sdk.android.client.ClientVerifier;
import com.brarevan.sdk.android.error.ServiceErrorCode;
import com.brarevan.sdk.android.session.SessionManager;
import com.brarevan.sdk.android.storage.MetaModel;
import com.brarevan.sdk.android.util.AppConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @file     AuthCodeManager.java
 * @brief    處理網站取得之authCode 換回access_token + refresh_token
 */

public final class AuthCodeManager {

    /**
     * 自身
     */
    public static final AuthCodeManager INSTANCE = new AuthCodeManager();

    private AuthCodeManager() {}

    /**
     * authCode換 access_token + refresh_token
     */
    public final void exchangeAuthCode(Context context, String code,
                                       ApiClient.ResultCallback callback) {

        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(code, "code");
        Intrinsics.checkParameterIsNotNull(callback, "callback");

        ApiClient client = new ApiClient(context);
        SessionManager sessionManager = new SessionManager(context);
        ClientVerifier clientVerifier = new ClientVerifier(context);
        ServiceErrorCode errorCode = null;

        AppConfig config = AppConfig.INSTANCE;

        // The checks run in order and the first failure wins: with no network the result is
        // NO_INTERNET_CONNECTION even when the client config is also missing.
        if (true == !config.isNetworkAvailable(context)) {
            errorCode = ServiceErrorCode.NO_INTERNET_CONNECTION;
        } else if (1 == (clientVerifier.getConfig() == null ? 1 : 0)) {
            errorCode = ServiceErrorCode.CLIENT_AUTHENTICATION_FAILED;
        } else {
            Map<String, String> params = new HashMap();
            params.put("grant_type", "authorization_code");
            params.put("client_id", clientVerifier.getConfig().toFullModel().getClientId().toString());
            params.put("client_secret", clientVerifier.getConfig().toFullModel().getClientSecret().toString());
            String urlAuth = config.readConfigValues(context, "path-api", "apiCallback");
            params.put("redirect_uri", urlAuth);
            params.put("code", code);

            // 上傳Package形式
            String cusomizedParams = "android_bundle";
            String packageName = context.getPackageName();
            Intrinsics.checkExpressionValueIsNotNull(packageName, "context.packageName");
            params.put(cusomizedParams, packageName);

            // Existing tokens are cleared before sending, so if the exchange fails no session is
            // left, not even the previous one.
            sessionManager.clearMeta();
            String tag = "json_obj_authorization";
            String url = config.readConfigValues(context, "path-api", "apiToken");
            // Uses the unauthenticated POST, since no token exists at this point.
            client.sendRequest(url, params, tag,
                    (ApiClient.VolleyCallback) new AuthCodeListener(sessionManager, callback));

            return;
        }

        // Reached only from the two failure branches; the success path returns after queueing the
        // request.
        callback.onError(errorCode);

    }

    public final class AuthCodeListener implements ApiClient.VolleyCallback {

        final SessionManager sessionManager;
        final ApiClient.ResultCallback callback;

        /**
         * 建構方法
         */
        AuthCodeListener(SessionManager sessionManager,
                         ApiClient.ResultCallback callback) {
            this.sessionManager = sessionManager;
            this.callback = callback;
        }


        @Override
        public void onVolleyError(VolleyError status) {

            Intrinsics.checkParameterIsNotNull(status, "status");

            // Every transport or HTTP failure, whatever its status, becomes REQUEST_API_ERROR.
            callback.onError(ServiceErrorCode.REQUEST_API_ERROR);

        }

        @Override
        public void onResult(String result) {

            Intrinsics.checkParameterIsNotNull(result, "result");

            // If the reply is not JSON or lacks any of the three keys, getString throws, nothing
            // is saved and the caller gets UNKNOWN_RESPONSE_DATA_FORMAT.
            try {
                JSONObject jsonObj = new JSONObject(result);
                MetaModel meta = new MetaModel(
                        jsonObj.getString(MetaModel.keys.getTokenTypeKey()),
                        jsonObj.getString(MetaModel.keys.getAccessTokenKey()),
                        jsonObj.getString(MetaModel.keys.getRefreshTokenKey()));

                // Saved before onResult, so authorized calls that the caller starts from its
                // callback already find the tokens.
                sessionManager.saveMeta(meta);
                callback.onResult(result);

            } catch (Exception e) {
                callback.onError(ServiceErrorCode.UNKNOWN_RESPONSE_DATA_FORMAT);
            }


        }
    }


}
