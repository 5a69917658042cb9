package com.brarevan.sdk.android.network

import android.content.Context
import android.text.TextUtils
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley

/**
 * Singleton Class that manages HTTP requests to the server
 */
class NetworkManager private constructor() {
    private val TAG = "NetworkManager"

    private var requestQueue: RequestQueue? = null

    /**
     *
     * @param context
     * context
     * @return The Volley.RequestQueue ref type, created on first use.
     */
    fun getRequestQueue(context: Context): RequestQueue? {
        // The queue is built once from the first caller's context. Contexts passed on later calls
        // are ignored.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context)
        }
        return requestQueue
    }

    /**
     *
     * @param context
     * context
     * @param req
     * Volley request able to be pushed to HTTP request to server.
     * @param tag
     * tag which can be use to tag each request and can be cancelled if necessary.
     * @param <T>
     * server response model class type
     */
    fun <T> addToRequestQueue(context: Context, req: Request<T>, tag: String) {
        // An empty tag falls back to "NetworkManager", so untagged requests share one tag and can
        // be cancelled together.
        req.setTag(if (TextUtils.isEmpty(tag)) TAG else tag)
        getRequestQueue(context)?.add(req)
    }

    companion object {
        private var instance: NetworkManager? = null

        /**
         * @return The NetworkManager singleton instance.
         */
        @Synchronized
        fun getInstance(): NetworkManager {
            // This method is @Synchronized, so concurrent first calls still create a single
            // instance.
            if (instance == null) {
                instance = NetworkManager()
            }
            return instance as NetworkManager
        }
    }

}
