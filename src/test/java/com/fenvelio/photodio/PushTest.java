/*
 * Drives the two Firebase services directly through Robolectric's service setup, then reads back
 * what they left behind: the notifications posted to the shadowed NotificationManager, and the log
 * lines under one tag. The message test sends three messages and expects two notifications, so a
 * message with neither title nor body must post nothing. The token test expects the refreshed
 * token to be logged as the text null.
 */
package com.fenvelio.photodio;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A push message and a token refresh, through the services the manifest declares.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void eachPushMessageGetsItsOwnNotification() {
        MyFireBaseMessagingService service = Robolectric.setupService(MyFireBaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage("First", "Hello", Collections.singletonMap("k", "v")));
        // A data-only message has nothing to show.
        service.onMessageReceived(new RemoteMessage(null, null, Collections.singletonMap("k", "v")));
        service.onMessageReceived(new RemoteMessage("Second", "World", Collections.emptyMap()));

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        // Two notifications, not three: the data-only message in between posted nothing, so the
        // second one comes from the "Second" message.
        assertEquals(2, posted.size());
        assertEquals("First", shadowOf(posted.get(0)).getContentTitle().toString());
        assertEquals("Hello", shadowOf(posted.get(0)).getContentText().toString());
        assertEquals("Second", shadowOf(posted.get(1)).getContentTitle().toString());
        // Distinct ids keep the second notification from replacing the first. With equal ids the
        // manager would hold one active notification and index 1 would not exist.
        assertNotEquals(shadowOf(manager).getActiveNotifications()[0].getId(), shadowOf(manager).getActiveNotifications()[1].getId());
    }

    @Test
    public void tokenRefreshLogsWhetherATokenArrived() {
        // setupService creates the service and runs its onCreate. The refresh callback is then
        // called by hand.
        Robolectric.setupService(FireBaseInstanceIDService.class).onTokenRefresh();
        assertTrue(ShadowLog.getLogsForTag("MyFirebaseIIDService").stream()
                .anyMatch(log -> log.msg.equals("Refreshed token: null")));
    }
}
