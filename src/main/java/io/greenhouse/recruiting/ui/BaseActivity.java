/*
 * Provides a common base for the app's activities: every lifecycle callback first runs the
 * framework implementation and then forwards to a pluggable Controller, so behavior can be
 * attached without another subclass. While the activity is resumed it listens for connectivity
 * broadcasts and relays each one to every attached fragment that is still alive and implements
 * InternetConnectionListener. It also wraps the base context with ViewPump and, during onCreate,
 * installs enter and exit window transitions taken from overridable getters. Subclasses must call
 * super.onCreate before setContentView, because the transition setup requests a window feature.
 */
package io.greenhouse.recruiting.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.transition.Slide;
import android.transition.Transition;
import android.view.Gravity;
import android.view.Window;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import io.greenhouse.recruiting.GreenhouseApplication;
import io.greenhouse.recruiting.R;
import io.greenhouse.recruiting.network.InternetConnectionListener;
import io.greenhouse.recruiting.network.NetworkConnectivityManager;
import io.greenhouse.recruiting.utils.Broadcaster;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public abstract class BaseActivity extends AppCompatActivity
    implements InternetConnectionListener {

    /**
     * Fragments are held weakly and never removed, so a fragment that has been garbage collected
     * is skipped when notifying, and a fragment attached twice is notified twice.
     */
    private List<WeakReference<Fragment>> attachedFragments = new ArrayList<>();
    private NetworkConnectivityManager connectivityManager;
    /**
     * Starts as an anonymous no-op Controller, so the lifecycle forwards need no null check until
     * setController replaces it.
     */
    private Controller controller = new Controller(){};

    /**
     * Any state other than LOST is treated as ESTABLISHED, and fragments that do not implement
     * InternetConnectionListener are passed over.
     */
    private void notifyAllSupportedFragments(InternetConnectionListener.State state) {
        for (WeakReference<Fragment> weakRef : attachedFragments) {
            Fragment fragment = weakRef.get();
            if (fragment != null && (fragment instanceof InternetConnectionListener)) {
                if (state == InternetConnectionListener.State.LOST) {
                    ((InternetConnectionListener) fragment).onInternetConnectionLost();
                } else {
                    ((InternetConnectionListener) fragment).onInternetConnectionEstablished();
                }
            }
        }
    }

    private void registerConnectivityBroadcasts() {
        // Called on each resume and undone on each pause, so connectivity changes reach this
        // activity and its fragments only while it is in the foreground.
        Broadcaster.register(this,  NetworkConnectivityManager.EVENT_CONNECTION_ESTABLISHED, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onInternetConnectionEstablished();
            }
        });

        Broadcaster.register(this, NetworkConnectivityManager.EVENT_CONNECTION_LOST, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onInternetConnectionLost();
            }
        });
    }

    private void unregisterConnectivityBroadcasts() {
        Broadcaster.unregister(this, Broadcaster.EVENT_USER_REFRESH);
        Broadcaster.unregister(this, NetworkConnectivityManager.EVENT_CONNECTION_ESTABLISHED);
        Broadcaster.unregister(this, NetworkConnectivityManager.EVENT_CONNECTION_LOST);
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }

    /**
     * Slides content in from the right edge at constant speed; the action bar container and system
     * bar backgrounds are excluded so they stay still during the animation. Subclasses may
     * override this, since onCreate reads it through setActivityTransitions.
     */
    public Transition getEnterTransition() {
        Transition transition = new Slide(Gravity.RIGHT);
        transition.setInterpolator(new LinearInterpolator())
            .excludeTarget(R.id.action_bar_container, true)
            .excludeTarget(android.R.id.statusBarBackground, true)
            .excludeTarget(android.R.id.navigationBarBackground, true);
        return transition;
    }

    /**
     * Default behavior for existing activities is to have no exit transition.
     * @return null
     */
    public Transition getExitTransition() {
        return null;
    }

    /**
     * Only valid after onCreate, which assigns connectivityManager; before that the field is null.
     */
    public boolean hasInternetConnection() {
        return connectivityManager.isConnected();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        controller.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        attachedFragments.add(new WeakReference<>(fragment));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The controller sees onCreate only after the framework has restored state, and the
        // transitions are installed before any subclass content is set.
        controller.onCreate(savedInstanceState);
        connectivityManager = GreenhouseApplication.getInstance().getNetworkConnectivityManager();
        setActivityTransitions();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        controller.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        controller.onPause();
        // Mirrors the registration done in onResume, so connectivity events stop arriving while
        // the activity is paused.
        unregisterConnectivityBroadcasts();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        controller.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        controller.onResume();
        registerConnectivityBroadcasts();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        controller.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        controller.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        controller.onStop();
    }

    @Override
    public void onInternetConnectionEstablished() {
        notifyAllSupportedFragments(InternetConnectionListener.State.ESTABLISHED);
    }

    @Override
    public void onInternetConnectionLost() {
        notifyAllSupportedFragments(InternetConnectionListener.State.LOST);
    }

    public void setActivityTransitions() {
        Window window = this.getWindow();
        // Requesting the transitions feature must happen before content is added to the window,
        // which is why this runs inside onCreate before a subclass calls setContentView.
        window.requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
        window.setEnterTransition(this.getEnterTransition());
        window.setExitTransition(this.getExitTransition());
        // clear the window background
        window.setBackgroundDrawable(null);
    }

    public Controller getController() {
        return this.controller;
    }

    /**
     * The controller must not be null, since every lifecycle method calls it without a check; one
     * set after onCreate misses the callbacks that already ran.
     */
    public void setController(Controller controller) {
        this.controller = controller;
    }

    /**
     * Every hook is an empty method, so an implementation overrides only the callbacks it needs;
     * BaseActivity calls each one right after the matching super call.
     */
    public static abstract class Controller {

        public void onActivityResult(int requestCode, int resultCode, Intent data){}

        public void onCreate(Bundle savedInstanceState){}

        public void onDestroy(){}

        public void onPause(){}

        public void onRestoreInstanceState(Bundle savedInstanceState){}

        public void onResume(){}

        public void onSaveInstanceState(Bundle outState){}

        public void onStart(){}

        public void onStop(){}
    }


}
