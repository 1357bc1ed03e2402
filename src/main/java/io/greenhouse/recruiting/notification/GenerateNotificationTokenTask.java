package io.greenhouse.recruiting.notification;

import a0.g_2;

import androidx.fragment.app.n_2;

import com.google.firebase.messaging.FirebaseMessaging;

import g1.k_2;

import io.greenhouse.recruiting.utils.GHLog;
import io.greenhouse.recruiting.utils.Preferences;

import java.util.concurrent.Executors;

import m5.j_2;
import m5.l_2;
import m5.r;

import s3.b_2;

import s4.a_2;

import t6.e_2;

/**
 * Deletes the current Firebase messaging token, clears the stored one and requests a new token
 */
public class GenerateNotificationTokenTask {

    private static final String LOG_TAG = GenerateNotificationTokenTask.class.getName();

    /**
     * Returns at once. Deletion and the follow-up callbacks run asynchronously, on whichever of
     * the three task paths below applies.
     */
    public static void execute(Preferences preferences) {
        FirebaseMessaging instance;
        synchronized (FirebaseMessaging.class) {
            instance = FirebaseMessaging.getInstance(e_2.b());
        }

        // Delete the current token
        r deleteTask;
        if (instance.b != null) {
            j_2 taskSource = new j_2<>();
            instance.h.execute(new w1.c0_2(4, instance, taskSource));
            deleteTask = taskSource.a;
        } else if (instance.f() == null) {
            deleteTask = l_2.d(null);
        } else {
            j_2 taskSource = new j_2<>();
            Executors.newSingleThreadExecutor(new a_2("Firebase-Messaging-Network-Io"))
                .execute(new k_2(3, instance, taskSource));
            deleteTask = taskSource.a;
        }

        deleteTask.f(
            m5.k_2.a,
            new b_2(preferences, 3)
        );
        deleteTask.d(
            new n_2(5)
        );
    }

    /**
     * Clears the stored token before requesting a new one, so preferences hold null until a fresh
     * token is stored.
     */
    private static void clearNotificationToken(Preferences preferences, Void ignored) {
        preferences.setNotificationToken(null);
        FirebaseMessaging instance;
        synchronized (FirebaseMessaging.class) {
            instance = FirebaseMessaging.getInstance(e_2.b());
        }
        instance.e().d(
            new g_2(4)
        );
    }

    /**
     * a, b and c only forward to the private handlers below. Both failure handlers log the same
     * message.
     */
    public static void a(Exception e) {
        logExecuteFailure(e);
    }

    public static void b(Exception e) {
        logExecuteFailureSecond(e);
    }

    public static void c(Preferences preferences, Void ignored) {
        clearNotificationToken(preferences, ignored);
    }

    private static void logExecuteFailure(Exception e) {
        GHLog.e(LOG_TAG, "We somehow ran into an exception. error:" + e.getMessage());
    }

    private static void logExecuteFailureSecond(Exception e) {
        GHLog.e(LOG_TAG, "We somehow ran into an exception. error:" + e.getMessage());
    }
}
