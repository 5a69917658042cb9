/*
 * Adds this app instance to, or removes it from, the Firebase Cloud Messaging topic "all", so that
 * messages sent to that topic start or stop reaching it.
 */
package me.seeme.app.android.fcm;

import android.content.Context;

public class TopicSubscriber {

    private Context context;

    public TopicSubscriber(Context context){
        this.context = context;
    }


    public void subscribeToAll(){
        // The call returns at once; the subscription itself finishes asynchronously in Firebase.
        com.google.firebase.messaging.FirebaseMessaging.getInstance().subscribeToTopic("all");
    }

    public void unsubscribeFromAll(){
        com.google.firebase.messaging.FirebaseMessaging.getInstance().unsubscribeFromTopic("all");
    }

}
