// Stand-in for Firebase Instance ID's com.google.firebase.iid.FirebaseInstanceId (not served
// here): a local token, stable until deleteInstanceId() drops it (the next getToken() makes a new
// one). As in the real library, a new token starts the app's INSTANCE_ID_EVENT service (its
// FirebaseInstanceIdService.onTokenRefresh). One instance per FirebaseApp.
package com.google.firebase.iid;

import android.content.Context;
import android.content.Intent;

import com.google.firebase.FirebaseApp;

import java.io.IOException;
import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private final FirebaseApp app;
    private String token;

    private FirebaseInstanceId(FirebaseApp app) {
        this.app = app;
    }

    public static synchronized FirebaseInstanceId getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) {
            instance = new FirebaseInstanceId(app);
        }
        return instance;
    }

    public synchronized String getToken() {
        if (token == null) {
            token = "local-fcm-" + UUID.randomUUID().toString().replace("-", "");
            Context context = app.getApplicationContext();
            try {
                context.startService(new Intent("com.google.firebase.INSTANCE_ID_EVENT")
                        .setPackage(context.getPackageName()));
            } catch (RuntimeException e) {
                android.util.Log.w("FirebaseInstanceId", "token refresh service not started", e);
            }
        }
        return token;
    }

    public synchronized void deleteInstanceId() throws IOException {
        token = null;
    }
}
