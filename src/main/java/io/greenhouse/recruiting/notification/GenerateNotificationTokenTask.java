package io.greenhouse.recruiting.notification;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.messaging.FirebaseMessaging;

import io.greenhouse.recruiting.utils.GHLog;
import io.greenhouse.recruiting.utils.Preferences;

/**
 * Deletes the current Firebase messaging token, clears the stored one and requests a new token
 */
public class GenerateNotificationTokenTask {

    private static final String LOG_TAG = GenerateNotificationTokenTask.class.getName();

    /**
     * Returns at once. Deletion and the follow-up callbacks run asynchronously.
     */
    public static void execute(Preferences preferences) {
        // Delete the current token
        Task<Void> deleteTask = FirebaseMessaging.getInstance().deleteToken();

        deleteTask.addOnSuccessListener(
            TaskExecutors.MAIN_THREAD,
            ignored -> onTokenDeleted(preferences, ignored)
        );
        deleteTask.addOnFailureListener(
            e -> onDeleteTokenFailure(e)
        );
    }

    /**
     * Clears the stored token before requesting a new one, so preferences hold null until a fresh
     * token is stored.
     */
    private static void clearNotificationToken(Preferences preferences, Void ignored) {
        preferences.setNotificationToken(null);
        FirebaseMessaging.getInstance().getToken().addOnFailureListener(
            e -> onGetTokenFailure(e)
        );
    }

    /**
     * These only forward to the private handlers below. Both failure handlers log the same
     * message.
     */
    public static void onDeleteTokenFailure(Exception e) {
        logExecuteFailure(e);
    }

    public static void onGetTokenFailure(Exception e) {
        logExecuteFailureSecond(e);
    }

    public static void onTokenDeleted(Preferences preferences, Void ignored) {
        clearNotificationToken(preferences, ignored);
    }

    private static void logExecuteFailure(Exception e) {
        GHLog.e(LOG_TAG, "We somehow ran into an exception. error:" + e.getMessage());
    }

    private static void logExecuteFailureSecond(Exception e) {
        GHLog.e(LOG_TAG, "We somehow ran into an exception. error:" + e.getMessage());
    }
}
