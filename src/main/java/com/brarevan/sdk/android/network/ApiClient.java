package com.brarevan.sdk.android.network;

import android.content.Context;

import b.d.b.c;

import com.a.a.a.l;
import com.a.a.aa;
import com.a.a.ai;
import com.a.a.ak;
import com.a.a.am;
import com.a.a.ap;
import com.brarevan.sdk.android.error.ServiceErrorCode;
import com.brarevan.sdk.android.session.SessionManager;

import java.util.HashMap;
import java.util.Map;

/**
 * @file     ApiClient.java
 * @brief    處理網絡標準連線
 */

public final class ApiClient {

    /**
     * 屬性按賦值順序
     */
    private Context context;
    private am requestQueue;

    /**
     * 建構方法 初始化成員屬性，timeout 20秒 重試次數1 係數為1
     */
    public ApiClient(Context context) {

        c.b(context, "context");
        this.context = context;
        // One instance is shared by every request this client sends.
        this.requestQueue = (am) (new aa(20000, 1, 1.0F));

    }

    /**
     * 取得建立時傳入的context
     */
    public static final Context getContext(ApiClient client) {
        // Static so the anonymous listeners below can reach the context through ApiClient.this.
        return client.context;
    }

    /**
     * 通用get連線 request帶入api token
     */
    public final void sendAuthorizedGet(final String url, final String tag,
                                        final ResultCallback callback) {
        // Any status other than 401 ends in REQUEST_API_ERROR. A 401 with stored tokens triggers a
        // refresh and a resend, and a 401 without them gives NO_SESSION_SIGN_IN.
        c.b(url, "url");
        c.b(tag, "tag");
        c.b(callback, "callback");
        l request =
                new l
                        (0, url, (ak.b_2<String>) (new StringResponseListener(callback)),
                        (ak.a_2) (new ak.a_2() {
                            public final void a(ap it) {

                            try{

                                    // If reading it.a.a throws, the catch below reports
                                    // REQUEST_API_ERROR.
                                    int errorCode = it.a.a;

                                    if (401 == errorCode) {
                                        // 有api token時先刷新再重送
                                        if ((new SessionManager(getContext(ApiClient.this))).hasMeta()) {
                                            TokenRefresher
                                                    .INSTANCE
                                                    .refreshSession(getContext(ApiClient.this)
                                                    , (ResultCallback) (new ResultCallback() {
                                                public void onError(ServiceErrorCode status) {
                                                    c.b(status, "status");
                                                    // A refresh failure is passed through unchanged, for
                                                    // example SESSION_TIMEOUT when the refresh token is
                                                    // rejected.
                                                    callback.onError(status);
                                                }

                                                public void onResult(String result) {
                                                    c.b(result, "result");
                                                    // The resend goes through the public method, so the
                                                    // whole 401 handling runs again and each further 401
                                                    // starts another refresh.
                                                    ApiClient.this
                                                    .sendAuthorizedGet(url, tag, callback);
                                                }
                                            }));
                                            // The caller's callback now fires only from the
                                            // refresh result or the resent request.
                                            return;
                                        }

                                        callback.onError(ServiceErrorCode.NO_SESSION_SIGN_IN);

                                    }else {
                                        callback.onError(ServiceErrorCode.REQUEST_API_ERROR);
                                    }

                            }catch (Exception e){
                                callback.onError(ServiceErrorCode.REQUEST_API_ERROR);
                            }
                        }})) {

                            // The map is built from the stored tokens each time, so a resend after
                            // a refresh carries the new token rather than the one that got the
                            // 401.
                            public Map<String, String> g() {
                                SessionManager sessionManager
                                        = new SessionManager(getContext(ApiClient.this));
                                String authHeaderValue
                                        = String.format("%s %s",
                                        sessionManager.getMeta().toFullModel().getTokenType()
                                        ,sessionManager.getMeta().toFullModel().getToken());

                                Map<String, String> headerMap = (Map) (new HashMap());
                                c.a(authHeaderValue, "authHeaderValue");
                                headerMap.put("Authorization", authHeaderValue);
                                headerMap.put("Accept", "application/json");
                                return headerMap;

                            }
                        };

        request.a(true);
        request.a(this.requestQueue);
        RequestQueueManager.Companion.getInstance().addToRequestQueue(this.context, (ai) request,tag);
    }



    /**
     * Post連線 request帶入api token
     */
    public final void sendAuthorizedPost(final String url, final Map<String, String> params,
                                         final String tag,
                                         final ResultCallback callback) {
        // Same flow as sendAuthorizedGet, but the same params map is sent again unchanged after a
        // refresh.
        c.b(url, "url");
        c.b(params, "params");
        c.b(tag, "tag");
        c.b(callback, "callback");

        l request =
                new l
                        (1, url, (ak.b_2<String>)
                        (new StringResponseCallbackListener(callback)),
                        (ak.a_2) (new ak.a_2() {
                            public final void a(ap it) {
                                try{
                                    int errorCode = it.a.a;

                                    if (401 == errorCode) {
                                        // 有api token時先刷新再重送
                                        if ((new SessionManager(getContext(ApiClient.this))).hasMeta()) {
                                            TokenRefresher
                                                    .INSTANCE
                                                    .refreshSession(getContext(ApiClient.this)
                                                    , (ResultCallback) (new ResultCallback() {
                                                public void onError(ServiceErrorCode status) {
                                                    c.b(status, "status");
                                                    callback.onError(status);
                                                }

                                                public void onResult(String result) {
                                                    c.b(result, "result");
                                                    // A resend after a refresh reuses the caller's url,
                                                    // params, tag and callback.
                                                    ApiClient.this
                                                    .sendAuthorizedPost(url, params, tag, callback);
                                                }
                                            }));
                                            return;
                                        }

                                        callback.onError(ServiceErrorCode.NO_SESSION_SIGN_IN);
                                    }else {
                                        callback.onError(ServiceErrorCode.REQUEST_API_ERROR);
                                    }

                                }catch (Exception e){
                                    callback.onError(ServiceErrorCode.REQUEST_API_ERROR);
                                }
                            }})) {

                            // Reads the stored tokens at call time, so a resend after a refresh
                            // picks up the new token.
                            public Map<String, String> g() {
                                HashMap headerMap = new HashMap();
                                SessionManager sessionManager
                                        = new SessionManager(getContext(ApiClient.this));
                                String authHeaderValue
                                        = String.format("%s %s",
                                        sessionManager.getMeta().toFullModel().getTokenType(),
                                        sessionManager.getMeta().toFullModel().getToken());

                                c.a(authHeaderValue, "authHeaderValue");
                                headerMap.put("Authorization", authHeaderValue);
                                headerMap.put("Accept", "application/json");
                                return headerMap;

                            }

                            // Returns the caller's map itself, so later changes by the caller show
                            // up here.
                            protected Map<String, String> l() {
                                return params;
                            }
                        };

        request.a(this.requestQueue);
        RequestQueueManager.Companion.getInstance().addToRequestQueue(this.context, (ai) request,tag);
    }



    /**
     * Post連線 request不帶api token
     */
    public final void sendRequest(String url, Map<String, String> params, String tag,
                                  VolleyCallback callback) {

        // No Authorization header and no 401 handling. Errors reach callback.onVolleyError raw,
        // and each caller maps them to its own codes.
        c.b(url, "url");
        c.b(params, "params");
        c.b(tag, "tag");
        c.b(callback, "callback");

        l request =
                new ApiClient.ParamsStringRequest(params, url, callback, 1, url,
                        (ak.b_2) (new ApiClient.ResponseCallbackAdapter(callback)),
                        (ak.a_2) (new ApiClient.ErrorCallbackAdapter(callback)));

        request.a(this.requestQueue);
        RequestQueueManager.Companion.getInstance().addToRequestQueue(this.context, (ai) request,tag);
    }

    /**
     * 回調interface
     */
    public interface VolleyCallback {
        /**
         * Low-level callback for requests without a token; the listener receives the error object
         * itself.
         */
        void onVolleyError(ap error);

        void onResult(String result);
    }
    /**
     * 回調interface
     */
    public interface ResultCallback {
        /**
         * Errors arrive already mapped to a ServiceErrorCode.
         */
        void onError(ServiceErrorCode status);

        void onResult(String result);
    }


    /**
     * 回調class
     */
    final class ResponseCallbackAdapter implements ak.b_2<String> {

        final VolleyCallback callback;

        ResponseCallbackAdapter(VolleyCallback callback) {
            this.callback = callback;
        }

        @Override
        public final void a(String response) {
            VolleyCallback target = this.callback;
            c.a(response, "response");
            target.onResult(response);
        }
    }

    /**
     * 回調class
     */
    final class StringResponseListener<T> implements ak.b_2<String> {

        final ResultCallback callback;

        StringResponseListener(ResultCallback callback) {
            this.callback = callback;
        }

        @Override
        public final void a(String response) {
            ResultCallback target = this.callback;
            c.a(response, "response");
            target.onResult(response);
        }
    }

    /**
     * 回調class
     */
    final class StringResponseCallbackListener<T> implements ak.b_2<String> {
        final ResultCallback callback;

        StringResponseCallbackListener(ResultCallback callback) {
            this.callback = callback;
        }

        public final void a(String response) {
            ResultCallback target = this.callback;
            c.a(response, "response");
            target.onResult(response);
        }
    }

    /**
     * 回調class
     */
    final class ErrorCallbackAdapter implements ak.a_2 {

        final VolleyCallback callback;

        ErrorCallbackAdapter(VolleyCallback callback) {
            this.callback = callback;
        }

        @Override
        public final void a(ap volleyError) {

            VolleyCallback target = this.callback;
            c.a(volleyError, "volleyError");
            target.onVolleyError(volleyError);
        }
    }

    /**
     * 自定義 Post request
     */
    public final class ParamsStringRequest extends l {
        /**
         * Of these fields only params is read, through l().
         */
        final Map params;
        final String url;
        final ApiClient.VolleyCallback callback;

        ParamsStringRequest(Map params, String url,
                            VolleyCallback callback, int method, String requestUrl,
                            ak.b_2 listener, ak.a_2 errorListener) {
            super(method, requestUrl, (ak.b_2) listener, (ak.a_2) errorListener);
            this.params = params;
            this.url = url;
            this.callback = callback;
        }


        protected Map<String, String> l() {
            return this.params;
        }

    }

}
