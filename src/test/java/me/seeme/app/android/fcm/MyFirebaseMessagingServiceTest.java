/*
 * Robolectric tests that feed MyFirebaseMessagingService data messages and read back the
 * notification held by the shadow NotificationManager. They check the title and text, the intent
 * saved in the notification's PendingIntent, the big picture, and the badge count in
 * AppPreferences. receive builds the data map plus a notification payload, calls onMessageReceived
 * on a service set up by Robolectric, and returns the notification posted under id 0.
 */
package me.seeme.app.android.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import me.seeme.app.android.controller.AppPreferences;
import me.seeme.app.android.player.PlayerActivity;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private Notification receive(String type, String modelId, String picture) {
        Map<String, String> data = new HashMap<>();
        // The "type" value decides where model_id goes: a clip opens the player with clip_hash_id,
        // and a playlist uses pl_hash.
        data.put("model_id", modelId);
        data.put("type", type);
        data.put("noti_id", "n1");
        data.put("picture_url", picture);
        Robolectric.setupService(MyFirebaseMessagingService.class)
                .onMessageReceived(new RemoteMessage(data, new RemoteMessage.Notification("New clip", "Watch it now")));
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Every message is read from id 0. The last test shows that a second message replaces the
        // first under that id.
        return shadowOf(nm).getNotification(0);
    }

    @Test
    public void aPushMessageIsPostedAndCounted() {
        Notification n = receive("clip", "c01", "");
        assertEquals("New clip", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Watch it now", n.extras.getString(Notification.EXTRA_TEXT));
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(PlayerActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("c01", open.getStringExtra("clip_hash_id"));
        assertEquals("n1", open.getStringExtra("noti_id"));
        // An empty picture URL adds no clip_thumbnail extra.
        assertFalse(open.hasExtra("clip_thumbnail"));
        // Each received message raises the badge count by one. Robolectric resets preferences
        // between tests, so this is the first message.
        assertEquals(1, AppPreferences.getBadgeCount(context));
        // The notification's channel must exist, or it would not show on newer Android versions.
        assertNotNull(context.getSystemService(NotificationManager.class).getNotificationChannel(n.getChannelId()));
    }

    @Test
    public void aPlaylistMessageWithAMissingPictureStillPosts() {
        // The picture is given an address that nothing answers on, so loading it fails.
        String picture = "http://127.0.0.1:9/unreachable.png";
        Notification n = receive("playlist", "pl01", picture);
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("pl01", open.getStringExtra("pl_hash"));
        assertNull(open.getStringExtra("clip_hash_id"));
        assertEquals(picture, open.getStringExtra("clip_thumbnail"));
        // The failed picture leaves no big picture, but the notification is still posted and its
        // intent still carries the URL.
        assertNull(n.extras.get(Notification.EXTRA_PICTURE));
        receive("clip", "c02", "");
        // A second message in the same test brings the badge count to 2.
        assertEquals(2, AppPreferences.getBadgeCount(context));
    }

    @Test
    public void aSecondMessageOpensItsOwnTarget() {
        receive("clip", "c01", "");
        Intent open = shadowOf(receive("playlist", "pl01", "").contentIntent).getSavedIntent();
        assertEquals("pl01", open.getStringExtra("pl_hash"));
        // A stale clip_hash_id from the first message must not leak into the second message's
        // intent.
        assertNull(open.getStringExtra("clip_hash_id"));
    }
}
