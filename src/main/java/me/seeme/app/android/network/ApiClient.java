/*
 * Sends the app's HTTP calls through the shared Volley queue held by AppController, each under a
 * tag so cancelRequests can drop it later. Authorised calls add a Bearer header built from
 * AppPreferences.getPersonalToken at send time. When such a call comes back 401, it runs
 * MemberLogin.login and, from its ReauthCallback, builds and queues a fresh request with one fewer
 * retry. postForToken is the call that stores that token, so it has to succeed before authorised
 * calls carry a real one. Every request gets the instance's retryPolicy, and getWithCache reads
 * the queue's cache through getCachedResponse before going to the network.
 */
package me.seeme.app.android.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.Cache;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import me.seeme.app.android.controller.AppController;
import me.seeme.app.android.controller.AppLogger;
import me.seeme.app.android.controller.AppPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {

    /**
     * Only isNetworkAvailable reads ctx; the request methods use the Context passed to each call.
     */
    Context ctx;
    /**
     * Built with a 20000 ms timeout, 0 Volley retries and a backoff multiplier of 1.0, so a
     * timeout or failed send reaches the error listener after a single attempt. The only resends
     * in this class are the ones after a 401 re-login.
     */
    RetryPolicy retryPolicy;

    public ApiClient(Context  context){

        ctx = context;
        // Each request gets this policy through setRetryPolicy, and every ApiClient builds its own.
        retryPolicy=  new DefaultRetryPolicy(20000, 0, 1.0f);
    }


    /**
     * Looks the key up in the queue's cache (getWithCache passes the request URL) and decodes the
     * stored body as UTF-8; null means there is no entry.
     */
    public String getCachedResponse(String cacheKeyUrl) {
        Cache.Entry cacheEntry = AppController.getInstance().getRequestQueue().getCache().get(cacheKeyUrl);
        if(cacheEntry != null) {
            // Marking the entry fully expired (second argument true) means the stored copy is
            // handed out here once, and the next request for this key goes to the network instead
            // of being answered from the cache.
            AppController.getInstance().getRequestQueue().getCache().invalidate(cacheKeyUrl, true);
            return new String(cacheEntry.data, StandardCharsets.UTF_8);
        }
        return null;
    }




    /**
     * POSTs with the Bearer header and resends after a 401 re-login while retries is above zero.
     * The map named headers is the form body, since getParams returns it. Example with retries 1:
     * a 401 triggers a login and a resend with 0; a second 401 logs in again and then ends in
     * onError with that error's message.
     */
    public void postWithRetryAndHeaders(final Context context, final String url, final String request_tag, final Map<String, String> headers,
                                final int retries, final ApiCallback callback)
    {

        StringRequest strRequest = new StringRequest(
                1, // POST
                url,
                new Response.Listener<String>(){
                    @Override
                    public void onResponse(String response) {
                        callback.onSuccess(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AppLogger.error("Error: " + error.getMessage() );
                        // Any exception in here, including one thrown while reading error.networkResponse.statusCode,
                        // ends in onError with the original message instead of leaving the
                        // listener.
                        try {
                            // A login runs on every 401, even when retries is already 0, because
                            // the count is checked only inside onRetry.
                            if (error.networkResponse.statusCode == 401) {
                                MemberLogin.login(context, new ReauthCallback() {
                                    @Override
                                    public void onRetry() {
                                        if (retries > 0) {
                                            int nextLoop = retries -1 ;
                                            // A new request is built, so getHeaders() reads the
                                            // stored token again for the resend.
                                            postWithRetryAndHeaders(context,url,request_tag, headers, nextLoop, callback);

                                        } else {
                                            // error is the 401 that led to this login, captured
                                            // from the enclosing listener.
                                            callback.onError(error.getMessage());
                                        }
                                    }

                                    @Override
                                    public void onReauthFail(String errmsg) {
                                        // The login's own message goes to the caller in place of
                                        // the HTTP error.
                                        callback.onError(errmsg);
                                    }
                                });
                            } else {
                                callback.onError(error.getMessage());
                            }
                        } catch (Exception e) {
                            callback.onError(error.getMessage());
                        }
                    }
                }
        )

        {




            // Volley form-encodes this map as the POST body.
            @Override
            protected Map<String, String> getParams() {
                return headers;
            }

            @Override
            public Map<String, String> getHeaders()
            {
                Map<String, String> header = new HashMap<>();

                // The token is read when getHeaders() runs, not when the request is built. If
                // getPersonalToken returns null, String.format writes the header as "Bearer null".
                header.put("Authorization", String.format("Bearer %s", AppPreferences.getPersonalToken(context)));

                header.put("Accept", "application/json");
                return header;
            }
        };

        strRequest.setRetryPolicy(retryPolicy);
        strRequest.setShouldCache(true);
        // The tag lets cancelRequests or cancelRequest drop this request, including a resend
        // queued later under the same tag.
        AppController.getInstance().addToRequestQueue(strRequest, request_tag);


    }

    /**
     * Same login-and-resend flow as postWithRetryAndHeaders, but no body parameters are sent.
     */
    public void postWithRetry(final Context context, final String url, final String request_tag,
                                final int retries, final ApiCallback callback)
    {

        StringRequest strRequest = new StringRequest(
                1, // POST
                url,
                new Response.Listener<String>(){
                    @Override
                    public void onResponse(String response) {
                        callback.onSuccess(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AppLogger.error("Error: " + error.getMessage() );
                        try {
                            // With no networkResponse (timeout, no connection), this log line
                            // throws, and the catch passes the Volley message to onError.
                            AppLogger.error("error.networkResponse.statusCode : " + error.networkResponse.statusCode);
                            if (error.networkResponse.statusCode == 401) {
                                AppLogger.error("Code 401 is recall postMemberRequest" );
                                MemberLogin.login(context, new ReauthCallback() {
                                    @Override
                                    public void onRetry() {
                                        if (retries > 0) {
                                            int nextLoop = retries -1 ;
                                            AppLogger.error("onReload" + " " + "nextLoop : " + nextLoop  );
                                            // The resend reuses this ApiClient, so it gets the
                                            // same retryPolicy, tag and callback.
                                            postWithRetry(context,url,request_tag,nextLoop, callback);

                                        } else {
                                            callback.onError(error.getMessage());
                                        }
                                    }

                                    @Override
                                    public void onReauthFail(String errmsg) {
                                        callback.onError(errmsg);
                                    }
                                });
                            } else {
                                AppLogger.error("No 401 is callback" );
                                callback.onError(error.getMessage());
                            }
                        } catch (Exception e) {
                            AppLogger.error("postMemberRequest Exception " + e.toString() );
                            callback.onError(error.getMessage());
                        }
                    }
                }
        )
        {
                @Override
                public Map<String, String> getHeaders()
                {
                    Map<String, String> header = new HashMap<>();

                    header.put("Authorization", String.format("Bearer %s", AppPreferences.getPersonalToken(context)));

                    header.put("Accept", "application/json");
                    return header;
                }
        };

        strRequest.setRetryPolicy(retryPolicy);
        strRequest.setShouldCache(true);
        AppController.getInstance().addToRequestQueue(strRequest, request_tag);


    }



    /**
     * Logs in with params as the form body and no Authorization header. The reply body must be
     * JSON with a string token field, and the token is stored before onSuccess receives the raw
     * body. A non-JSON body or a missing token sends onError with a fixed message and stores
     * nothing; callback may be null.
     */
    public void postForToken(final Context context,final String url, final String request_tag, final Map<String, String> params, final ApiCallback callback) {
        StringRequest strRequest = new StringRequest(
                1, // POST
                url,
                new Response.Listener<String>(){
                    @Override
                    public void onResponse(String response) {
                        try {

                            JSONObject json = new JSONObject(response);
                            // getString throws JSONException when token is absent, which the catch
                            // handles. The stored value is what the Bearer headers in the other
                            // methods read on their next send.
                            AppPreferences.setPersonalToken(context, json.getString("token"));

                            if(callback!=null){callback.onSuccess(response);}
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                            if(callback!=null){callback.onError("No Personal Token");}
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failures are logged here and passed to onError.
                        AppLogger.error("Error: " + error.getMessage() );
                        if(callback!=null){callback.onError(error.getMessage());}
                    }
                }
        ){

            @Override
            protected Map<String, String> getParams() {
                return params;
            }

        };

        strRequest.setRetryPolicy(retryPolicy);
        strRequest.setShouldCache(true);
        AppController.getInstance().addToRequestQueue(strRequest, request_tag);
    }

    /**
     * A 401 logs in again and resends once; a second 401 ends in onError without another login.
     */
    public void postJson(final Context context, final String url, final String request_tag, final JsonCallback callback) {
        postJson(context, url, request_tag, 1, callback);
    }

    /**
     * retries is the number of re-logins left, and the public overload starts it at 1. Each
     * onRetry builds a new request with retries - 1, so the chain stops after that many logins.
     */
    private void postJson(final Context context, final String url, final String request_tag, final int retries, final JsonCallback callback) {
        JsonObjectRequest jsonRequest = new JsonObjectRequest(
                url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject object) {
                        callback.onSuccess(object);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AppLogger.error("Error: " + error.getMessage() );


                        try {
                            // Unlike the POST methods, the count is checked before logging in, so
                            // with retries 0 a 401 goes straight to onError and no login runs. A
                            // missing networkResponse throws here and also ends in onError.
                            if (error.networkResponse.statusCode == 401 && retries > 0) {
                                MemberLogin.login(context, new ReauthCallback() {
                                    @Override
                                    public void onRetry() {
                                        postJson(context, url, request_tag, retries - 1, callback);
                                    }

                                    @Override
                                    public void onReauthFail(String errmsg) {
                                        callback.onError(errmsg);
                                    }
                                });
                            } else {
                                callback.onError(error.getMessage());
                            }
                        } catch (Exception e) {
                            callback.onError(error.getMessage());
                        }

                    }
                }

        )
        {
            @Override
            public Map<String, String> getHeaders()
            {
                Map<String, String> headers = new HashMap<>();

                // The token is read on each send, so the resend after a login carries the new one.
                headers.put("Authorization", String.format("Bearer %s", AppPreferences.getPersonalToken(context)));
                headers.put("Accept", "application/json");
                return headers;
            }
        };

        jsonRequest.setRetryPolicy(retryPolicy);
        jsonRequest.setShouldCache(true);
        AppController.getInstance().addToRequestQueue(jsonRequest, request_tag);
    }



    /**
     * Sends params as the form body and uses headers as the whole header set: no Authorization or
     * Accept header is added, and a 401 reaches onError like any other error.
     */
    public void postFormWithHeaders(final String url, final String request_tag, final Map<String, String> params, final Map<String, String> headers, final ApiCallback callback) {
        StringRequest strRequest = new StringRequest(
                1, // POST
                url,
                new Response.Listener<String>(){
                    @Override
                    public void onResponse(String response) {
                        callback.onSuccess(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AppLogger.error( "postParamHeader Error: " + error.getMessage() );
                        callback.onError( error.getMessage());
                    }
                }
        ){

            @Override
            protected Map<String, String> getParams() {
                return params;
            }


            @Override
            public Map<String, String> getHeaders() {
                return headers;
            }
        };
        strRequest.setRetryPolicy(retryPolicy);
        strRequest.setShouldCache(true);
        AppController.getInstance().addToRequestQueue(strRequest, request_tag);
    }

    /**
     * Form POST with Volley's default headers and no token.
     */
    public void postForm(final String url, final String request_tag, final Map<String, String> params, final ApiCallback callback)
    {
        StringRequest strRequest = new StringRequest(
                1, // POST
                url,
                new Response.Listener<String>(){
                    @Override
                    public void onResponse(String response) {
                        callback.onSuccess(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AppLogger.error("Error: " + error.getMessage() );
                    }
                }
        ){

            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        strRequest.setRetryPolicy(retryPolicy);
        strRequest.setShouldCache(true);
        AppController.getInstance().addToRequestQueue(strRequest, request_tag);
    }

    /**
     * Unauthenticated GET: onStart runs synchronously before queueing, and onSuccess or onError
     * follows later. The empty JSONObject is passed as the request body, and setShouldCache(false)
     * keeps the reply out of the queue's cache, so getCachedResponse will not find it.
     */
    public void getJson(final String url, final String request_tag, final JsonCallback callback)
    {
        AppLogger.info( "getJSONObj " + url);
        callback.onStart();

        JsonObjectRequest jsonRequest = new JsonObjectRequest(
                0, // GET
                url,
                new JSONObject(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject object) {
                        AppLogger.info("getJSONObj onResponse " + url);
                        callback.onSuccess(object);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AppLogger.error("getJSONObj error " + url);
                        callback.onError(error.getMessage());
                    }
                }

        );

        jsonRequest.setRetryPolicy(retryPolicy);
        jsonRequest.setShouldCache(false);

        AppController.getInstance().addToRequestQueue(jsonRequest, request_tag);
    }


    /**
     * The overload without a Context is the unauthenticated getJson; the one with a Context goes
     * to postJson, which adds the token and handles a 401 re-login.
     */
    public void requestJson(final String url, final String request_tag, final JsonCallback callback)
    {
        getJson(url, request_tag, callback);
    }

    // Authorised GET (Bearer, 401 re-login), as postJson.
    public void requestJson(final Context context, final String url, final String request_tag, final JsonCallback callback)
    {
        postJson(context, url, request_tag, callback);
    }

    /**
     * As with requestJson, passing a Context turns getJson into the authorised postJson path.
     */
    public void getJson(final Context context, final String url, final String request_tag, final JsonCallback callback)
    {
        postJson(context, url, request_tag, callback);
    }

    /*
     * Simple string GET request; served from the cache unless refreshData is set.
     */
    public void getWithCache(final String url, final String request_tag, final ApiCallback callback, Boolean refreshData)
    {

        // onStart fires before the cache check, so it runs on both the cached path and the network
        // path.
        callback.onStart();
        // The read also expires the entry, even when refreshData is true, so a forced refresh
        // still uses up the stored copy.
        String cached_data = getCachedResponse(url);

        // refreshData is unboxed only when cached data exists, and a null Boolean there throws
        // NullPointerException. Example: with a cached body and refreshData false, onSuccess runs
        // at once inside this call and no request is queued.
        if(cached_data != null && !refreshData) {
            callback.onSuccess(cached_data);
        } else {

            StringRequest strRequest = new StringRequest(
                    0, // GET
                    url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            callback.onSuccess(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            AppLogger.error("Error: " + error.getMessage());
                            callback.onError(error.getMessage());
                        }
                    }
            );

            // Caching the reply is what gives the next getWithCache call for this URL something to
            // return.
            strRequest.setShouldCache(true);
            strRequest.setRetryPolicy(retryPolicy);
            AppController.getInstance().addToRequestQueue(strRequest, request_tag);
        }
    }

    /**
     * In this class, only getWithCache calls onStart on an ApiCallback; the POST methods call just
     * onSuccess or onError.
     */
    public interface ApiCallback {
        void onStart();

        void onSuccess(String data);

        void onError(String errmsg);
    }


    /**
     * getJson(url, ...) calls all three methods; postJson and its requestJson and getJson(context,
     * ...) aliases never call onStart.
     */
    public interface JsonCallback {
        void onStart();

        void onSuccess(JSONObject response);

        void onError(String errmsg);
    }

    /**
     * None of the request methods here use it; ClipHistorySender hands one to RemoteConfigLoader.
     */
    public interface StringCallback {

        void onSuccess(String data);

        void onFail(String errmsg);
    }

    /**
     * The 401 paths hand this to MemberLogin.login. onRetry builds the resend or gives up once the
     * count is used, and onReauthFail passes the login error to the caller's onError.
     */
    public interface ReauthCallback{

        void onRetry();

        void onReauthFail(String errmsg);
    }

    /*
     * CANCEL REQUESTS TAGGED WITH THE PROVIDED CONSTANTS.
     * @param String[] tags - ARRAY OF ALL THE TAGS THAT REQUESTS SHOULD BE CANCELED
     */
    public void cancelRequests(String[] tags)
    {
        // Each tag is cancelled in turn; an empty array does nothing.
        for (String tag : tags)
        {
            AppController.getInstance().cancelAll(tag);
        }
    }

    public void cancelRequests(String tag)
    {
        cancelRequests(new String[]{tag});
    }

    public boolean isConnected()
    {
        return isNetworkAvailable();
    }

    /**
     * Uses the constructor's ctx. No ConnectivityManager, or no active network, gives false; a
     * network that is still connecting counts as available.
     */
    public boolean isNetworkAvailable()
    {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;

        if (cm != null)
        {
            networkInfo = cm.getActiveNetworkInfo();
        }

        return networkInfo != null && (networkInfo.isConnectedOrConnecting());
    }

    /**
     * Same cancel as cancelRequests(String), but an exception from the queue is logged under
     * clearQueue instead of being thrown.
     */
    public void cancelRequest(String tag)
    {
        try
        {
            AppController.getInstance().cancelAll(tag);
        }
        catch (Exception e)
        {
            Log.e("clearQueue", "Exception "+ e.toString());
        }
    }
}
