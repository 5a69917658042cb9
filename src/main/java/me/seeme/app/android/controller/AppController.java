/*
 * Application subclass that sets up app-wide services once per process. onCreate stores itself as
 * the static instance, gets the GoogleAnalytics singleton, starts a client SDK and sets the
 * default Calligraphy font. A Volley RequestQueue and an analytics Tracker are created on first
 * use and then reused. Requests carry a tag so callers can cancel them as a group.
 */
package me.seeme.app.android.controller;

import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.brarevan.sdk.android.core.MonoClient;

import me.seeme.app.android.R;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class AppController extends MultiDexApplication {

    public static final String TAG = AppController.class
            .getSimpleName();

    private static GoogleAnalytics analytics;
    private static Tracker tracker;

    private RequestQueue requestQueue;

    private static AppController instance;

    @Override
    public void onLowMemory() {
        AppLogger.error("################# - onLowMemory - ###############");
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        AppLogger.error("################# - onTrimMemory - ###############");
        super.onTrimMemory(level);
    }

    /**
     * Returns null until onCreate has run.
     */
    public static synchronized AppController getInstance() {
        return instance;
    }

    private void initCalligraphy() {
        // Fonts configuration.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Roboto/Roboto-Regular.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );
    }

    /**
     * Synchronized, so concurrent first calls create a single Tracker. It requires analytics,
     * which onCreate sets.
     */
    public synchronized Tracker getTracker() {
        if (tracker == null) {
            tracker = analytics.newTracker(R.xml.global_tracker);
        }

        return tracker;
    }

    /**
     * A null or empty tag is replaced by TAG, so cancelAll(TAG) cancels every request queued
     * without a tag of its own.
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // set the default tag if tag is empty
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    /**
     * Does nothing if no request was ever queued, since the queue does not exist yet.
     */
    public void cancelAll(Object tag) {
        if (requestQueue != null) {
            requestQueue.cancelAll(tag);
        }
    }

    /**
     * Built on the application context, so the queue never holds a reference to an activity.
     */
    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // init one time
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        return requestQueue;
    }


    @Override
    public void onCreate() {
        super.onCreate();

        // Set first, so getInstance works for anything that runs during the rest of setup.
        instance = this;

        // Initialize GoogleAnalytics
        analytics = GoogleAnalytics.getInstance(this);

        MonoClient client = new MonoClient(this);
        client.initialize("YOUR_API_KEY");

        //set calligraphy
        initCalligraphy();
    }
}
