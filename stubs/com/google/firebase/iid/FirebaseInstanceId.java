// Stand-in for Firebase Instance ID: there is no push service, so no token.
package com.google.firebase.iid;

public final class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    // No token was ever issued.
    public String getToken() {
        return null;
    }
}
