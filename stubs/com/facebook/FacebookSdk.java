// Stand-in for the Facebook SDK's com.facebook.FacebookSdk (not served here). The SDK context is
// the running Application, as the real SDK's auto-initialising provider sets it at process start
// (Robolectric starts no providers); a new Application starts with nobody signed in. Also holds
// the one fixed local user that the sign-in stand-in signs in.
package com.facebook;

import android.app.ActivityThread;
import android.content.Context;

public final class FacebookSdk {

    public static final String TEST_USER_ID = "100000000000001";
    public static final String TEST_USER_NAME = "Test User";
    public static final String TEST_USER_EMAIL = "test.user@example.com";
    public static final String TEST_USER_TOKEN = "EAALOCALTESTTOKEN100000000000001";

    private static Context applicationContext;

    private FacebookSdk() {
    }

    public static synchronized Context getApplicationContext() {
        Context app = ActivityThread.currentApplication();
        if (app != null && app != applicationContext) {
            applicationContext = app;
            AccessToken.current = null;
            Profile.reset();
        }
        return applicationContext;
    }
}
