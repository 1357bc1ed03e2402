/*
 * Connects StartSignInFragment to its layout. The constructor finds the error view and the start
 * and reattempt containers by id and stores them in the fragment. It also wires the retry button
 * to attemptLogin through an AttemptLoginListener. unbind clears the fields and the click listener
 * and may only be called once.
 */
package io.greenhouse.recruiting.ui.login.sso;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.greenhouse.recruiting.R;
import io.greenhouse.recruiting.ui.customviews.errors.FullScreenErrorView;

public class StartSignInFragment_ViewBinding implements Unbinder {
    private StartSignInFragment target;

    /**
     * Kept so unbind can remove the listener set on the retry button.
     */
    private View view7f0a0090;

    public StartSignInFragment_ViewBinding(final StartSignInFragment target, View source) {
        this.target = target;

        target.fullScreenErrorView = Utils.castView(Utils.findRequiredView(source, R.id.full_screen_error_view, "field 'fullScreenErrorView'"), R.id.full_screen_error_view, "field 'fullScreenErrorView'", FullScreenErrorView.class);
        target.initialAttemptLoginView = Utils.castView(Utils.findRequiredView(source, R.id.container_start_sign_in, "field 'initialAttemptLoginView'"), R.id.container_start_sign_in, "field 'initialAttemptLoginView'", ViewGroup.class);
        target.reattemptLoginView = Utils.castView(Utils.findRequiredView(source, R.id.container_reattempt_sign_in, "field 'reattemptLoginView'"), R.id.container_reattempt_sign_in, "field 'reattemptLoginView'", ViewGroup.class);
        View retryButton = Utils.findRequiredView(source, R.id.button_retry_login, "method 'attemptLogin'");
        view7f0a0090 = retryButton;
        // The listener holds the fragment, so the button keeps it reachable until unbind removes
        // the listener.
        retryButton.setOnClickListener(new AttemptLoginListener(target));
    }

    @Override
    public void unbind() {
        StartSignInFragment target = this.target;
        // A second unbind throws, because target is already null.
        if(target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.fullScreenErrorView = null;
        target.initialAttemptLoginView = null;
        target.reattemptLoginView = null;

        view7f0a0090.setOnClickListener(null);
        view7f0a0090 = null;
    }
}
