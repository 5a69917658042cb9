// Stand-in for the Facebook SDK's com.facebook.login.LoginManager (not served here): the sign-in
// service. A login (LoginButton tap or a test's call) signs in the one fixed local user on the
// main looper: sets the current AccessToken, calls the registered FacebookCallback.onSuccess,
// then sets the current Profile (which tells the ProfileTrackers). logOut clears both.
package com.facebook.login;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.Profile;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class LoginManager {

    private static final long TOKEN_LIFETIME_MS = 60L * 24 * 60 * 60 * 1000;

    private static LoginManager instance;

    private final Context context;
    private FacebookCallback<LoginResult> callback;

    private LoginManager(Context context) {
        this.context = context;
    }

    public static synchronized LoginManager getInstance() {
        Context app = FacebookSdk.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new LoginManager(app);
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final Set<String> granted = new HashSet<>(permissions);
        granted.add("public_profile");
        granted.add("email");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AccessToken token = new AccessToken(FacebookSdk.TEST_USER_TOKEN, "local-app",
                        FacebookSdk.TEST_USER_ID, granted,
                        new Date(System.currentTimeMillis() + TOKEN_LIFETIME_MS));
                AccessToken.setCurrentAccessToken(token);
                if (callback != null) {
                    callback.onSuccess(new LoginResult(token, granted, Collections.<String>emptySet()));
                }
                Profile.setCurrentProfile(new Profile(FacebookSdk.TEST_USER_ID, FacebookSdk.TEST_USER_NAME));
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
