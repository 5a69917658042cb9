/*
 * Sends Volley string requests through the shared NetworkManager queue in three forms: an
 * authorized GET, an authorized form POST, and a POST without an Authorization header. The
 * authorized forms build their header from the token type and token held by SessionManager at the
 * moment Volley asks for headers. On a 401 with stored tokens they call
 * TokenRefresher.refreshSession and resend once after it succeeds. Outcomes reach callers through
 * ResultCallback, which carries ServiceErrorCode values, or VolleyCallback, which carries the raw
 * VolleyError, by way of small listener adapter classes.
 */
package com.brarevan.sdk.android.network;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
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

    /**
     * 建構方法 初始化成員屬性
     */
    public ApiClient(Context context) {

        // Rejects a null context by throwing before anything is stored, so the static getContext
        // accessor and every SessionManager built from it get a non-null value.
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.context = context;

    }

    /**
     * timeout 20秒 重試次數1 係數為1. A policy counts the retries it has made, so each request
     * gets its own.
     */
    private static RetryPolicy newRetryPolicy() {
        // With Volley's DefaultRetryPolicy the timeout grows by timeout times the multiplier on
        // each retry, so the first attempt waits 20000 ms and the single retry waits 20000 + 20000
        // × 1.0 = 40000 ms before the error listener runs.
        return new DefaultRetryPolicy(20000, 1, 1.0F);
    }

    /**
     * 取得建立時傳入的context
     */
    public static final Context getContext(ApiClient client) {
        // Static accessor that the anonymous error listeners and header overrides call with
        // ApiClient.this, so SessionManager and TokenRefresher are built from the context the
        // client was created with.
        return client.context;
    }

    /**
     * 通用get連線 request帶入api token
     */
    public final void sendAuthorizedGet(final String url, final String tag,
                                        final ResultCallback callback) {
        // The public entry point starts with refreshed set to false, which permits exactly one
        // refresh-and-resend cycle for this call.
        sendAuthorizedGet(url, tag, callback, false);
    }

    /**
     * Builds a GET (method 0 in Volley's Request.Method) whose body goes to callback.onResult
     * through StringResponseListener; refreshed is true only on the resend made after a successful
     * token refresh.
     */
    private void sendAuthorizedGet(final String url, final String tag,
                                   final ResultCallback callback, final boolean refreshed) {
        // Any status other than 401, and a 401 on the resend after a refresh, ends in
        // REQUEST_API_ERROR. A 401 with stored tokens triggers a
        // refresh and a resend, and a 401 without them gives NO_SESSION_SIGN_IN.
        Intrinsics.checkParameterIsNotNull(url, "url");
        Intrinsics.checkParameterIsNotNull(tag, "tag");
        Intrinsics.checkParameterIsNotNull(callback, "callback");
        StringRequest request =
                new StringRequest
                        (0, url, (Response.Listener<String>) (new StringResponseListener(callback)),
                        (Response.ErrorListener) (new Response.ErrorListener() {
                            public final void onErrorResponse(VolleyError it) {

                            try{

                                    // If reading it.networkResponse.statusCode throws, the catch below reports
                                    // REQUEST_API_ERROR.
                                    int errorCode = it.networkResponse.statusCode;

                                    if (401 == errorCode && !refreshed) {
                                        // 有api token時先刷新再重送
                                        if ((new SessionManager(getContext(ApiClient.this))).hasMeta()) {
                                            // The refresh runs asynchronously, and callback is
                                            // answered later, either with the refresh's own error
                                            // code or by the outcome of the resend.
                                            TokenRefresher
                                                    .INSTANCE
                                                    .refreshSession(getContext(ApiClient.this)
                                                    , (ResultCallback) (new ResultCallback() {
                                                // A failed refresh passes its code straight to the
                                                // caller, e.g. SESSION_TIMEOUT when the token
                                                // endpoint rejects the refresh token, or
                                                // NO_INTERNET_CONNECTION.
                                                public void onError(ServiceErrorCode status) {
                                                    Intrinsics.checkParameterIsNotNull(status, "status");
                                                    callback.onError(status);
                                                }

                                                public void onResult(String result) {
                                                    Intrinsics.checkParameterIsNotNull(result, "result");
                                                    // The resend is marked as refreshed, so a further
                                                    // 401 ends in REQUEST_API_ERROR instead of
                                                    // starting another refresh.
                                                    ApiClient.this
                                                    .sendAuthorizedGet(url, tag, callback, true);
                                                }
                                            }));
                                            // Without this return the code below would also report
                                            // NO_SESSION_SIGN_IN, answering the callback twice.
                                            return;
                                        }

                                        // Reached on a first 401 when SessionManager holds no
                                        // tokens, so there is nothing to refresh.
                                        callback.onError(ServiceErrorCode.NO_SESSION_SIGN_IN);

                                    }else {
                                        callback.onError(ServiceErrorCode.REQUEST_API_ERROR);
                                    }

                            }catch (Exception e){
                                callback.onError(ServiceErrorCode.REQUEST_API_ERROR);
                            }
                        }})) {

                            // Volley calls getHeaders when it performs the request, not when the
                            // request is built, so a resend after a refresh carries the newly
                            // saved token. The value is the token type, a space, then the token:
                            // type Bearer and token abc give Bearer abc.
                            public Map<String, String> getHeaders() {
                                SessionManager sessionManager
                                        = new SessionManager(getContext(ApiClient.this));
                                String authHeaderValue
                                        = String.format("%s %s",
                                        sessionManager.getMeta().toFullModel().getTokenType()
                                        ,sessionManager.getMeta().toFullModel().getToken());

                                Map<String, String> headerMap = new HashMap<>();
                                Intrinsics.checkExpressionValueIsNotNull(authHeaderValue, "authHeaderValue");
                                headerMap.put("Authorization", authHeaderValue);
                                headerMap.put("Accept", "application/json");
                                return headerMap;

                            }
                        };

        // Marks the GET response as eligible for Volley's response cache; the POST builders below
        // do not make this call.
        request.setShouldCache(true);
        request.setRetryPolicy(newRetryPolicy());
        // Queues the request under the caller's tag and returns at once; the listeners run later,
        // when Volley delivers the response.
        NetworkManager.Companion.getInstance().addToRequestQueue(this.context, request,tag);
    }



    /**
     * Post連線 request帶入api token
     */
    public final void sendAuthorizedPost(final String url, final Map<String, String> params,
                                         final String tag,
                                         final ResultCallback callback) {
        // As with GET, the public form always starts unrefreshed, so at most one refresh and
        // resend happens.
        sendAuthorizedPost(url, params, tag, callback, false);
    }

    /**
     * Builds a form POST (method 1) with the same 401 handling as the GET. Stored tokens lead to
     * one refresh and a resend with refreshed set to true, no tokens give NO_SESSION_SIGN_IN, and
     * every other failure gives REQUEST_API_ERROR.
     */
    private void sendAuthorizedPost(final String url, final Map<String, String> params,
                                    final String tag,
                                    final ResultCallback callback, final boolean refreshed) {
        Intrinsics.checkParameterIsNotNull(url, "url");
        Intrinsics.checkParameterIsNotNull(params, "params");
        Intrinsics.checkParameterIsNotNull(tag, "tag");
        Intrinsics.checkParameterIsNotNull(callback, "callback");

        StringRequest request =
                new StringRequest
                        (1, url, (Response.Listener<String>)
                        (new StringResponseCallbackListener(callback)),
                        (Response.ErrorListener) (new Response.ErrorListener() {
                            public final void onErrorResponse(VolleyError it) {
                                try{
                                    // A timeout or lost connection yields a VolleyError with no
                                    // networkResponse, so this read throws and the catch reports
                                    // REQUEST_API_ERROR.
                                    int errorCode = it.networkResponse.statusCode;

                                    if (401 == errorCode && !refreshed) {
                                        // 有api token時先刷新再重送
                                        if ((new SessionManager(getContext(ApiClient.this))).hasMeta()) {
                                            TokenRefresher
                                                    .INSTANCE
                                                    .refreshSession(getContext(ApiClient.this)
                                                    , (ResultCallback) (new ResultCallback() {
                                                public void onError(ServiceErrorCode status) {
                                                    Intrinsics.checkParameterIsNotNull(status, "status");
                                                    callback.onError(status);
                                                }

                                                public void onResult(String result) {
                                                    Intrinsics.checkParameterIsNotNull(result, "result");
                                                    // Marked refreshed so that a second 401 on the
                                                    // resend reports REQUEST_API_ERROR instead of
                                                    // refreshing again.
                                                    ApiClient.this
                                                    .sendAuthorizedPost(url, params, tag, callback, true);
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

                            // Read at dispatch like the GET headers, so a resend uses the token
                            // saved by the refresh.
                            public Map<String, String> getHeaders() {
                                HashMap headerMap = new HashMap();
                                SessionManager sessionManager
                                        = new SessionManager(getContext(ApiClient.this));
                                String authHeaderValue
                                        = String.format("%s %s",
                                        sessionManager.getMeta().toFullModel().getTokenType(),
                                        sessionManager.getMeta().toFullModel().getToken());

                                Intrinsics.checkExpressionValueIsNotNull(authHeaderValue, "authHeaderValue");
                                headerMap.put("Authorization", authHeaderValue);
                                headerMap.put("Accept", "application/json");
                                return headerMap;

                            }

                            // Volley encodes this map as the URL-encoded form body of the POST; a
                            // resend reuses the same map object.
                            protected Map<String, String> getParams() {
                                return params;
                            }
                        };

        request.setRetryPolicy(newRetryPolicy());
        NetworkManager.Companion.getInstance().addToRequestQueue(this.context, request,tag);
    }



    /**
     * Post連線 request不帶api token
     */
    public final void sendRequest(String url, Map<String, String> params, String tag,
                                  VolleyCallback callback) {

        // Unlike the authorized methods, this sends no Authorization header and does no 401
        // handling; any failure reaches the caller's VolleyCallback as the raw VolleyError.
        Intrinsics.checkParameterIsNotNull(url, "url");
        Intrinsics.checkParameterIsNotNull(params, "params");
        Intrinsics.checkParameterIsNotNull(tag, "tag");
        Intrinsics.checkParameterIsNotNull(callback, "callback");

        // A POST (method 1) that passes the same url both to the stored field and to the
        // superclass; success and failure each go through a VolleyCallback adapter.
        StringRequest request =
                new ApiClient.ParamsStringRequest(params, url, callback, 1, url,
                        (Response.Listener) (new ApiClient.ResponseCallbackAdapter(callback)),
                        (Response.ErrorListener) (new ApiClient.ErrorCallbackAdapter(callback)));

        request.setRetryPolicy(newRetryPolicy());
        NetworkManager.Companion.getInstance().addToRequestQueue(this.context, request,tag);
    }

    /**
     * 回調interface
     */
    public interface VolleyCallback {
        /**
         * Callback for sendRequest. The error side receives the VolleyError as is, which may have
         * no networkResponse, so implementations must check for that, as TokenRefreshListener
         * does.
         */
        void onVolleyError(VolleyError error);

        void onResult(String result);
    }
    /**
     * 回調interface
     */
    public interface ResultCallback {
        /**
         * Callback for the authorized calls and the manager singletons; onError carries a
         * ServiceErrorCode and onResult the raw response body.
         */
        void onError(ServiceErrorCode status);

        void onResult(String result);
    }


    /**
     * 回調class
     */
    final class ResponseCallbackAdapter implements Response.Listener<String> {

        final VolleyCallback callback;

        ResponseCallbackAdapter(VolleyCallback callback) {
            this.callback = callback;
        }

        /**
         * Passes the response body unchanged to VolleyCallback.onResult for requests made by
         * sendRequest.
         */
        @Override
        public final void onResponse(String response) {
            VolleyCallback target = this.callback;
            Intrinsics.checkExpressionValueIsNotNull(response, "response");
            target.onResult(response);
        }
    }

    /**
     * 回調class
     */
    final class StringResponseListener<T> implements Response.Listener<String> {

        final ResultCallback callback;

        StringResponseListener(ResultCallback callback) {
            this.callback = callback;
        }

        /**
         * Delivers the GET response body to the caller's ResultCallback; only successful responses
         * arrive here, while errors go to the anonymous error listener.
         */
        @Override
        public final void onResponse(String response) {
            ResultCallback target = this.callback;
            Intrinsics.checkExpressionValueIsNotNull(response, "response");
            target.onResult(response);
        }
    }

    /**
     * 回調class
     */
    final class StringResponseCallbackListener<T> implements Response.Listener<String> {
        final ResultCallback callback;

        StringResponseCallbackListener(ResultCallback callback) {
            this.callback = callback;
        }

        /**
         * Does the same forwarding as StringResponseListener, for the authorized POST.
         */
        public final void onResponse(String response) {
            ResultCallback target = this.callback;
            Intrinsics.checkExpressionValueIsNotNull(response, "response");
            target.onResult(response);
        }
    }

    /**
     * 回調class
     */
    final class ErrorCallbackAdapter implements Response.ErrorListener {

        final VolleyCallback callback;

        ErrorCallbackAdapter(VolleyCallback callback) {
            this.callback = callback;
        }

        /**
         * Forwards the VolleyError itself, without mapping it to a ServiceErrorCode, so each
         * sendRequest caller decides how to report it.
         */
        @Override
        public final void onErrorResponse(VolleyError volleyError) {

            VolleyCallback target = this.callback;
            Intrinsics.checkExpressionValueIsNotNull(volleyError, "volleyError");
            target.onVolleyError(volleyError);
        }
    }

    /**
     * 自定義 Post request
     */
    public final class ParamsStringRequest extends StringRequest {
        /**
         * Of these fields only params is read, through getParams().
         */
        final Map params;
        final String url;
        final ApiClient.VolleyCallback callback;

        ParamsStringRequest(Map params, String url,
                            VolleyCallback callback, int method, String requestUrl,
                            Response.Listener listener, Response.ErrorListener errorListener) {
            // Volley sends to requestUrl; sendRequest passes method 1, which is POST.
            super(method, requestUrl, (Response.Listener) listener, (Response.ErrorListener) errorListener);
            this.params = params;
            this.url = url;
            this.callback = callback;
        }


        /**
         * Volley calls this while building the POST body, so the params map given to sendRequest
         * becomes the form fields.
         */
        protected Map<String, String> getParams() {
            return this.params;
        }

    }

}
