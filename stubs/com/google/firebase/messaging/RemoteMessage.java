// Stand-in for Firebase Cloud Messaging: one push message.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {

    private final Notification notification;
    private final Map<String, String> data;

    // Builds a message as a push service would deliver it; the data map is copied. With neither
    // title nor body it is a data-only message, which has no notification part.
    public RemoteMessage(String title, String body, Map<String, String> data) {
        // Firebase builds messages from a Bundle or RemoteMessage.Builder, not from these three
        // values.
        this.notification = title == null && body == null ? null : new Notification(title, body);
        this.data = data == null
                ? Collections.<String, String>emptyMap()
                : Collections.unmodifiableMap(new HashMap<>(data));
    }

    public Notification getNotification() {
        return notification;
    }

    // Read-only key/value payload; empty when none was sent.
    public Map<String, String> getData() {
        return data;
    }

    // The title and body shown to the user.
    public static final class Notification {

        private final String title;
        private final String body;

        private Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
