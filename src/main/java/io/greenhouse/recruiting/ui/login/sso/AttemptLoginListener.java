package io.greenhouse.recruiting.ui.login.sso;

import android.view.View;

import k2.b_2;

public final class AttemptLoginListener extends b_2 {

    public final StartSignInFragment target;

    public AttemptLoginListener(StartSignInFragment target) {
        this.target = target;
    }

    @Override
    public final void a(View view) {
        this.target.attemptLogin();
    }
}
