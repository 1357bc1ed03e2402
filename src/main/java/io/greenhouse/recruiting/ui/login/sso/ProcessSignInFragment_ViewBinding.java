/*
 * Connects ProcessSignInFragment to its layout. The constructor finds the error view and the
 * sign-in container by id in the given root view and stores them in the fragment's fields. unbind
 * clears those fields again.
 */
package io.greenhouse.recruiting.ui.login.sso;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.greenhouse.recruiting.R;
import io.greenhouse.recruiting.ui.customviews.errors.FullScreenErrorView;

public class ProcessSignInFragment_ViewBinding implements Unbinder {
    private ProcessSignInFragment target;

    public ProcessSignInFragment_ViewBinding(ProcessSignInFragment target, View source) {
        this.target = target;

        // findRequiredView throws when the id is missing from the root view, so the layout must
        // contain both ids.
        target.fullScreenErrorView = Utils.castView(Utils.findRequiredView(source, R.id.full_screen_error_view, "field 'fullScreenErrorView'"), R.id.full_screen_error_view, "field 'fullScreenErrorView'", FullScreenErrorView.class);
        target.processSignInContainerView = Utils.castView(Utils.findRequiredView(source, R.id.container_process_sign_in, "field 'processSignInContainerView'"), R.id.container_process_sign_in, "field 'processSignInContainerView'", ViewGroup.class);
    }

    @Override
    public void unbind() {
        ProcessSignInFragment target = this.target;
        // unbind works once; a second call finds target null and throws instead of clearing the
        // fields again.
        if(target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.fullScreenErrorView = null;
        target.processSignInContainerView = null;
    }
}
