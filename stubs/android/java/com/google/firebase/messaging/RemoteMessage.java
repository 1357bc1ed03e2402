/*
 * Stand-in for com.google.firebase.messaging.RemoteMessage (firebase-messaging), which needs
 * Google's servers. Built from the message bundle, as the real one is (new RemoteMessage(bundle)):
 * "from" and "google.to" are the sender and receiver; a notification part is given by the keys
 * "gcm.n.title" / "gcm.n.body" (or "gcm.notification.title" / "gcm.notification.body"); every
 * other String value whose key does not start with "google." or "gcm." (and is not "from",
 * "message_type" or "collapse_key") is part of the data payload.
 * Only the members the app reads: getFrom(), getTo(), getData(), getNotification() with
 * getTitle() and getBody().
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Bundle bundle;
    private Map<String, String> data;
    private Notification notification;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public String getFrom() {
        return bundle.getString("from");
    }

    public String getTo() {
        return bundle.getString("google.to");
    }

    public Map<String, String> getData() {
        if (data == null) {
            Map<String, String> map = new HashMap<>();
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value instanceof String
                        && !key.startsWith("google.") && !key.startsWith("gcm.")
                        && !key.equals("from") && !key.equals("message_type") && !key.equals("collapse_key")) {
                    map.put(key, (String) value);
                }
            }
            data = Collections.unmodifiableMap(map);
        }
        return data;
    }

    /** The notification part, or null for a data-only message. */
    public Notification getNotification() {
        if (notification == null) {
            String title = value("title");
            String body = value("body");
            if (title != null || body != null || "1".equals(bundle.getString("gcm.n.e"))) {
                notification = new Notification(title, body);
            }
        }
        return notification;
    }

    private String value(String name) {
        String value = bundle.getString("gcm.n." + name);
        return value != null ? value : bundle.getString("gcm.notification." + name);
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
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
