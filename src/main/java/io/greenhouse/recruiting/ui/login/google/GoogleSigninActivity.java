/*
 * Hosts the Google sign-in flow with no enter or exit transitions, handing the work to
 * LoginController. onCreate assembles the controller from the application's UserService, the
 * activity-scoped LoginState view model and a LoginResponseHandler. It builds the indeterminate
 * loading dialog and registers the controller before calling super.onCreate. The controller shows
 * and dismisses the dialog through the two public methods.
 */
package io.greenhouse.recruiting.ui.login.google;

import android.os.Bundle;
import android.transition.Transition;

import androidx.lifecycle.ViewModelProviders;

import com.afollestad.materialdialogs.MaterialDialog;

import io.greenhouse.recruiting.GreenhouseApplication;
import io.greenhouse.recruiting.R;
import io.greenhouse.recruiting.auth.UserService;
import io.greenhouse.recruiting.ui.BaseActivity;
import io.greenhouse.recruiting.ui.customviews.DialogUtil;
import io.greenhouse.recruiting.ui.login.LoginResponseHandler;
import io.greenhouse.recruiting.ui.login.LoginState;

public class GoogleSigninActivity extends BaseActivity {

    private MaterialDialog loadingDialog;

    @Override
    public Transition getEnterTransition() {
        return null;
    }

    @Override
    public Transition getExitTransition() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        UserService userService = ((GreenhouseApplication) this.getApplication()).getUserService();
        // ViewModelProviders keeps the same LoginState across configuration changes, so a login
        // already in flight survives recreation.
        LoginState loginState = ViewModelProviders.of(this).get(LoginState.class);
        LoginResponseHandler responseHandler = new LoginResponseHandler(this);
        LoginController controller = new LoginController(this, userService, loginState, responseHandler);

        loadingDialog = DialogUtil.getMaterialIndeterminateLoadingDialog(this,
                R.string.google_signin_in_progress_title,
                R.string.google_signin_in_progress_content);
        setController(controller);
        super.onCreate(savedInstanceState);
    }

    public void dismissLoadingDialog() {
        loadingDialog.dismiss();
    }

    public void showLoadingDialog() {
        loadingDialog.show();
    }
}
