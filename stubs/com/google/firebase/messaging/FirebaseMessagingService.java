// Stand-in for Firebase Cloud Messaging: a service that receives push messages.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    // Called for each incoming message; does nothing by default.
    public void onMessageReceived(RemoteMessage message) {
    }

    // Not a bound service.
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
