// Stand-in for Google Analytics' com.google.android.gms.analytics.Tracker (not served here):
// accepts the screen name and the hits, and only logs them.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    private String screenName;

    Tracker() {
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        Log.i("GoogleAnalytics", "hit screen=" + screenName + " " + params);
    }
}
