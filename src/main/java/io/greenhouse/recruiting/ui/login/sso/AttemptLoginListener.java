/*
 * Click listener for the retry-login button that passes each click, once DebouncingOnClickListener
 * has debounced it, to attemptLogin on the fragment it was built with.
 */
package io.greenhouse.recruiting.ui.login.sso;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

public final class AttemptLoginListener extends DebouncingOnClickListener {

    public final StartSignInFragment target;

    public AttemptLoginListener(StartSignInFragment target) {
        this.target = target;
    }

    @Override
    public final void doClick(View view) {
        this.target.attemptLogin();
    }
}
