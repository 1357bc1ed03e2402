package io.greenhouse.recruiting;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells when the whole app goes to the foreground or the background, from the activities' start
 * and stop callbacks: the app is in the foreground while at least one of its activities is
 * started. An activity that is stopped only to be recreated (a configuration change) does not
 * count as leaving.
 */
public class AppLifecycleManager implements Application.ActivityLifecycleCallbacks {

    public interface Listener {
        void onBecameForeground(Activity activity);
        void onBecameBackground(Activity activity);
    }

    private static AppLifecycleManager instance;

    private final Application application;

    private final List<Listener> listeners = new ArrayList<>();
    private int startedActivities = 0;
    private boolean changingConfigurations = false;

    private AppLifecycleManager(Application application) {
        this.application = application;
    }

    /**
     * Creates the manager on the first call for an application and registers it with that
     * application (a process has one; a test host may create several in turn).
     */
    public static AppLifecycleManager getInstance(Application application) {
        if (instance == null || instance.application != application) {
            instance = new AppLifecycleManager(application);
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public void registerListener(Listener listener) {
        listeners.add(listener);
    }

    public boolean isInBackground() {
        return startedActivities == 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
        if (startedActivities == 1 && !changingConfigurations) {
            for (Listener listener : new ArrayList<>(listeners)) {
                listener.onBecameForeground(activity);
            }
        }
        changingConfigurations = false;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
        changingConfigurations = activity.isChangingConfigurations();
        if (startedActivities == 0 && !changingConfigurations) {
            for (Listener listener : new ArrayList<>(listeners)) {
                listener.onBecameBackground(activity);
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
