/*
 * Listens for Firebase instance ID token refreshes, logs each new token and hands it to
 * FcmTokenSender so the server gets the current token.
 */
package me.seeme.app.android.fcm;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import me.seeme.app.android.controller.AppLogger;
import me.seeme.app.android.network.FcmTokenSender;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private void sendTokenToServer(String token){
        FcmTokenSender sender = new FcmTokenSender();
        sender.resendFcmToken(getApplicationContext(), token);
    }

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        // The token is read from the shared FirebaseInstanceId after the refresh, so it is the
        // newest one.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        AppLogger.error("refreshedToken => " + refreshedToken);

        sendTokenToServer(refreshedToken);
    }

}
