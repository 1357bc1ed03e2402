package io.greenhouse.recruiting.notification;

import android.net.Uri;
import android.text.TextUtils;

import com.google.firebase.messaging.RemoteMessage;

import io.greenhouse.recruiting.models.Navigation;
import io.greenhouse.recruiting.utils.GHLog;
import io.greenhouse.recruiting.utils.UrlUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This wrapper class provides accessors over the two notification types that are supported. This class encapsulates
 * all logic for the notification type determination
 * <p>
 * The goal of this class is to abstract the type-specific logic in order to present a common API and allow the
 * {@link GHFirebaseMessagingService} to be unaware of the underlying notification types. Instead that class will operate
 * on this object.
 *
 * @see GHFirebaseMessagingService
 */
public class GHNotification {

    private static final String LOG_TAG = GHNotification.class.getName();

    // Keys of the data payload that a targeted notification must carry
    static final String KEY_DATA_NOTIFICATION_BODY = "body";
    static final String KEY_DATA_NOTIFICATION_NAVIGATE = "navigate";
    static final String KEY_DATA_NOTIFICATION_TITLE = "title";

    private String title;
    private String body;

    // These are the maps/objects from Firebase that hold the data that is used in this class to probe for the correct
    // values in order to create correct Navigation objects from them
    private Map<String, String> data;

    private boolean isGeneralNotification = false;
    private boolean isTargetedNotification = false;

    /**
     * A message with a notification part becomes a general notification using its title and body.
     * Otherwise the data map must hold title, body and navigate, or this constructor throws
     * IllegalArgumentException.
     */
    public GHNotification(RemoteMessage message) {
        RemoteMessage.Notification messageNotification = message.getNotification();

        if (messageNotification != null) {
            this.isGeneralNotification = true;
            this.title = messageNotification.getTitle();
            this.body = messageNotification.getBody();
            return;
        }

        // The data payload: its String values, without the keys that the messaging service
        // itself uses.
        Map<String, String> dataMap = message.getData();

        data = dataMap;
        // Only checks that the three keys are present. An empty title or body still produces a
        // targeted notification.
        if (!hasRequiredDataForTargetNotification(dataMap)) {
            throw new IllegalArgumentException("Some/all required keys for a valid data notification are missing");
        }

        this.isTargetedNotification = true;
        this.title = data.get(KEY_DATA_NOTIFICATION_TITLE);
        this.body  = data.get(KEY_DATA_NOTIFICATION_BODY);
    }

    private boolean hasRequiredDataForTargetNotification(Map<String, String> data) {
        return (
            data != null &&
            data.containsKey(KEY_DATA_NOTIFICATION_TITLE) &&
            data.containsKey(KEY_DATA_NOTIFICATION_BODY) &&
            data.containsKey(KEY_DATA_NOTIFICATION_NAVIGATE)
        );
    }

    /**
     * Parses the navigate JSON, e.g. {"title":"Interview","url":"..."}. Returns null when there is
     * no data map, when the JSON is malformed, or when the url is neither a Greenhouse web URL nor
     * a native Greenhouse URI. A missing or empty url yields a Navigation with only the title set.
     * optString turns a missing title into "", not null.
     */
    public Navigation getTarget() {
        if (data == null) return null;

        final String navigateJson = data.get(KEY_DATA_NOTIFICATION_NAVIGATE);
        if (navigateJson == null) return null;

        final Navigation target = new Navigation();

        try {
            final JSONObject json = new JSONObject(navigateJson);

            target.setWebViewTitle(json.optString("title"));

            final String rawUrl = json.optString("url");
            if (!TextUtils.isEmpty(rawUrl)) {
                final Uri url = Uri.parse(rawUrl);

                // The web check comes first, so a URL matching both checks opens in the web view.
                if (UrlUtil.isGreenhouseWebUrl(url)) {
                    target.setWebViewUrl(rawUrl);
                } else if (UrlUtil.isNativeGreenhouseUri(url)) {
                    target.setNativeUri(rawUrl);
                } else {
                    return null;
                }
            }

            return target;
        } catch (JSONException e) {
            GHLog.e(LOG_TAG, "Ran into an error when deserializing JSON: " + e.getMessage() + ". Returning null");
            return null;
        }
    }

    public String getBody() {
        return this.body;
    }

    public String getTitle() {
        return this.title;
    }

    public boolean isGeneralNotification() {
        return this.isGeneralNotification;
    }

    public boolean isTargetedNotification() {
        return this.isTargetedNotification;
    }

}
