/*
 * Replaces the stored access and refresh tokens with new ones from the token endpoint; ApiClient
 * calls it when an authorized request gets a 401. Network availability, client configuration and
 * stored tokens are checked in that order, and the first one missing ends the call with its error
 * code. Otherwise the refresh token and client credentials are read, the stored tokens are
 * cleared, and a refresh_token grant is posted. TokenRefreshListener saves the returned token
 * triple on success; on a 401 from the endpoint it clears the session, notifies
 * MonoSignInManager's handlers and reports SESSION_TIMEOUT.
 */
package com.brarevan.sdk.android.network;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

import com.android.volley.VolleyError;
import com.brarevan.sdk.android.MonoSignInManager;
import com.brarevan.sdk.android.client.ClientVerifier;
import com.brarevan.sdk.android.error.ServiceErrorCode;
import com.brarevan.sdk.android.session.SessionManager;
import com.brarevan.sdk.android.storage.MetaModel;
import com.brarevan.sdk.android.util.AppConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @file     TokenRefresher.java
 * @brief    單例物件 處理api token的刷新
 */

public final class TokenRefresher {

    /**
     * 自身
     */
    public static final TokenRefresher INSTANCE = new TokenRefresher();

    private TokenRefresher() {}


    /**
     * 更新api token api
     */
    public final void refreshSession(Context context,
                                     ApiClient.ResultCallback callback) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(callback, "callback");

        ApiClient client = new ApiClient(context);
        SessionManager sessionManager = new SessionManager(context);
        ClientVerifier clientVerifier = new ClientVerifier(context);
        AppConfig config = AppConfig.INSTANCE;
        ServiceErrorCode errorCode = null;


        if (true == !config.isNetworkAvailable(context)) {

            errorCode = ServiceErrorCode.NO_INTERNET_CONNECTION;

        } else if (1 == (clientVerifier.getConfig() == null ? 1 : 0)) {

            errorCode = ServiceErrorCode.CLIENT_AUTHENTICATION_FAILED;

        } else if (true == !sessionManager.hasMeta()) {

            errorCode = ServiceErrorCode.NO_SESSION_SIGN_IN;

        }else {

            Map<String, String> params = (Map) (new HashMap());
            params.put("grant_type", "refresh_token");
            // The refresh token must be read here, before the clearMeta call below wipes it from
            // SessionManager.
            params.put("refresh_token",
                    sessionManager.getMeta().toFullModel().getRefreshToken().toString());
            params.put("client_id",
                    clientVerifier.getConfig().toFullModel().getClientId().toString());
            params.put("client_secret",
                    clientVerifier.getConfig().toFullModel().getClientSecret().toString());

            // 清除api token
            sessionManager.clearMeta();
            String tag = "json_obj_token";
            String url=config.readConfigValues(context, "path-api", "apiToken");
            // Sent without an Authorization header; the refresh token travels in the form body.
            client.sendRequest(url, params, tag,
                    (ApiClient.VolleyCallback) (new TokenRefreshListener(
                            sessionManager, callback, context)));

            return;
        }

        // Reached only from the three failure branches; the request path returns above.
        callback.onError(errorCode);

    }

    public final class TokenRefreshListener implements ApiClient.VolleyCallback {

        final SessionManager sessionManager;
        final ApiClient.ResultCallback callback;
        final Context context;

        TokenRefreshListener(SessionManager sessionManager,
                             ApiClient.ResultCallback callback,
                             Context context) {
            this.sessionManager = sessionManager;
            this.callback = callback;
            this.context = context;
        }

        @Override
        public void onVolleyError(VolleyError status) {

            Intrinsics.checkParameterIsNotNull(status, "status");

            ApiClient.ResultCallback target;
            ServiceErrorCode errorCode;

            // networkResponse is null on timeouts and lost connections, so those fall through to
            // REQUEST_API_ERROR instead of having a status read.
            if (status.networkResponse != null
                    && status.networkResponse.statusCode == 401) { // refresh token 無效

                // The tokens were already cleared before the request; this clears them again and
                // passes the resulting hasMeta() value to the registered handlers.
                this.sessionManager.clearMeta();
                MonoSignInManager.Companion
                        .getOrCreate(context)
                        .notifyHandlers(this.sessionManager.hasMeta());

                target = this.callback;
                errorCode = ServiceErrorCode.SESSION_TIMEOUT;

            }else {

                target = this.callback;
                errorCode = ServiceErrorCode.REQUEST_API_ERROR;

            }

            // When called from ApiClient, this error reaches its refresh callback, which hands it
            // to the original caller without resending.
            target.onError(errorCode);
        }


        @Override
        public void onResult(String result) {

            Intrinsics.checkParameterIsNotNull(result, "result");

            try {
                JSONObject jsonObj = new JSONObject(result);
                // A reply missing any token key throws here, leaving the session cleared and
                // reporting UNKNOWN_RESPONSE_DATA_FORMAT.
                MetaModel meta = new MetaModel(
                        jsonObj.getString(MetaModel.keys.getTokenTypeKey()),
                        jsonObj.getString(MetaModel.keys.getAccessTokenKey()),
                        jsonObj.getString(MetaModel.keys.getRefreshTokenKey()));

                // Saved before onResult, because ApiClient's resend reads the new token when
                // Volley asks for its headers.
                sessionManager.saveMeta(meta);
                callback.onResult(result);
            } catch (Exception e) {
                callback.onError(ServiceErrorCode.UNKNOWN_RESPONSE_DATA_FORMAT);
            }

        }
    }


}
