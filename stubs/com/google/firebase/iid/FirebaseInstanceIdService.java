// Stand-in for Firebase Instance ID: a service told when the token changes.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    // Called when the token changes; does nothing by default.
    public void onTokenRefresh() {
    }

    // Not a bound service.
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
