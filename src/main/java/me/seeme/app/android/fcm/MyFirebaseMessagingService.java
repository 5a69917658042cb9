/*
 * Turns incoming Firebase messages into system notifications that open PlayerActivity.
 * onMessageReceived reads the reference id, type, notification id and picture URL from the data
 * payload. It passes them, with the message's notification part, to showNotification. That method
 * builds the launch intent, makes sure the channel exists, optionally downloads a large picture,
 * posts the notification and then refreshes the launcher badge.
 */
package me.seeme.app.android.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

import me.seeme.app.android.R;
import me.seeme.app.android.controller.AppLogger;
import me.seeme.app.android.custom.BadgeCounter;
import me.seeme.app.android.player.PlayerActivity;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * The same id is used to create the channel and to build the notification, so the two must
     * stay equal.
     */
    private static final String CHANNEL_ID = "push";

    /**
     * Expects a message with a notification part, since its title is read outside any try block.
     */
    private void showNotification(RemoteMessage.Notification firebaseNotification, Map<String, String> data, String msgRef, String thumbnail, String msgType, String notiId) {
        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);

        Intent intent = new Intent(this, PlayerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("title", firebaseNotification.getTitle());

        try {
            String msgTypeKey = "clip_hash_id";
            // Only the "playlist" type stores the reference under pl_hash; any other type is
            // treated as a clip.
            if(msgType.equals("playlist")){
                msgTypeKey = "pl_hash";
            }
            intent.putExtra(msgTypeKey, msgRef);

            // Empty strings mean the value is absent. A null reaching equals throws and is caught
            // below, and then the remaining extras are skipped.
            if(!notiId.equals("")){
                intent.putExtra("noti_id", notiId);
            }
            if(!thumbnail.equals("")){
                intent.putExtra("clip_thumbnail", thumbnail);
            }
        }catch (Exception e){
            AppLogger.error("sendNotification putExtra exception " + e.toString());
        }

        // The request code comes from the message's data, since intents that differ only in extras
        // would share one PendingIntent. FLAG_ONE_SHOT means the intent can be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, data.hashCode(), intent,
                PendingIntent.FLAG_ONE_SHOT);

        // Android 8 and later post only to an existing channel, so every message goes to the
        // app's one channel, created here.
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel whose id already exists is allowed on every message, and the existing
        // channel keeps the user's settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
        }
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(firebaseNotification.getTitle())
                .setContentText(firebaseNotification.getBody())
                .setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(pendingIntent)
                .setTicker(firebaseNotification.getTitle())
                .setLargeIcon(bm)
                .setColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimaryDark, null))
                .setSmallIcon(R.drawable.ic_stat_notification);

        try {
            // The picture is fetched synchronously before the notification is posted. An
            // IOException only leaves the notification without a big picture.
            String bigPictureString = data.get("picture_url");
            if (bigPictureString != null && !"".equals(bigPictureString)) {
                URL url = new URL(bigPictureString);
                InputStream in = url.openConnection().getInputStream();
                Bitmap bigPicture;
                try {
                    bigPicture = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
                notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bigPicture).setSummaryText(firebaseNotification.getBody()));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Priority applies on devices before Android 8; from Android 8 the channel's high
        // importance decides instead.
        notificationBuilder.setPriority(Notification.PRIORITY_MAX);

        // Set the lights
        notificationBuilder.setLights(Color.YELLOW, 1000, 300);

        // The id is fixed at 0, so each new notification replaces the previous one instead of
        // stacking.
        notificationManager.notify(0, notificationBuilder.build());

        // Refresh launcher badge
        BadgeCounter badgeCounter = new BadgeCounter(getApplicationContext());
        // The badge is refreshed after posting, so it counts the new notification's arrival.
        badgeCounter.refresh();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        RemoteMessage.Notification firebaseNotification = remoteMessage.getNotification();
        Map<String, String> data = remoteMessage.getData();
        String msgRef = "";
        String msgType = "";
        String notiId = "";

        AppLogger.info("onMessageReceived data : " + data.toString());
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            msgRef = remoteMessage.getData().get("model_id");
            msgType = remoteMessage.getData().get("type");
            notiId = remoteMessage.getData().get("noti_id");
        }

        String thumbnail = "";
        // A missing picture_url gives null here, not an empty string, because Map.get returns null
        // for absent keys.
        try{
            thumbnail = data.get("picture_url");
        }catch (Exception e){
            AppLogger.info("No Thumbnail");
        }

        showNotification(firebaseNotification, data, msgRef, thumbnail, msgType, notiId);

    }


}
