// Stand-in for Firebase Analytics: records nothing.
package com.google.firebase.analytics;

import android.content.Context;

public final class FirebaseAnalytics {

    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    private FirebaseAnalytics() {
    }

    // The same instance for every context.
    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }
}
