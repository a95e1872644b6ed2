/*
 * Turns incoming push messages that carry a notification part into system notifications.
 * onMessageReceived logs the title, body and data, then sendNotification builds a notification
 * with the launcher icon, the default notification sound and that title and body, and posts it. A
 * static counter supplies the notification id and grows after each post, so every message in one
 * process run gets its own id and does not replace an earlier notification.
 */
package com.fenvelio.photodio;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MyFireBaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Static, so it lives as long as the process and starts again at 0 when the process restarts;
     * for example, the third message posted gets id 2.
     */
    private static int count = 0;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // A data-only message has no notification part, so there is no title or body to show.
        if (remoteMessage.getNotification() == null) {
            return;
        }
        Log.d(TAG, "Notification Message TITLE: " + remoteMessage.getNotification().getTitle());
        Log.d(TAG, "Notification Message BODY: " + remoteMessage.getNotification().getBody());
        Log.d(TAG, "Notification Message DATA: " + remoteMessage.getData().toString());

        // Title and body are read again from the same notification part that was null-checked
        // above.
        sendNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody(), remoteMessage.getData());
    }


    private void sendNotification(String title, String body, Map<String, String> data) {

        // The system's default notification sound, played when the notification is posted.
        Uri sound_pref = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher))
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setSound(sound_pref).setContentIntent(null);

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(count, mBuilder.build());
        count++;
    }
}
