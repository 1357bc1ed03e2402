/*
 * Password slide of the login pager. It reads the password, checks that it isn't blank, and starts
 * a basic login through the activity-scoped LoginState shared with the other slides, showing
 * progress on the button meanwhile. LoginState's success LiveData leads to onBasicLoginSuccess,
 * which passes the result to LoginResponseHandler to open the next screen. Its error LiveData
 * shows the message under the field. After the first submit, each text change re-validates, so the
 * error clears as the user types.
 */
package io.greenhouse.recruiting.ui.login;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.lifecycle.viewmodel.CreationExtras;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnTextChanged;

import com.google.android.material.textfield.TextInputLayout;

import io.greenhouse.recruiting.GreenhouseApplication;
import io.greenhouse.recruiting.R;
import io.greenhouse.recruiting.analytics.Tracking;
import io.greenhouse.recruiting.ui.customviews.ProgressButton;
import io.greenhouse.recruiting.ui.customviews.SlideFragment;
import io.greenhouse.recruiting.utils.AnalyticsUtil;
import io.greenhouse.recruiting.utils.ViewUtil;

public class LoginPasswordSlideFragment extends SlideFragment implements LoginView {

    /**
     * Set once in onActivityCreated from the activity's ViewModel store; onSubmitAction relies on
     * it being set already.
     */
    private LoginState loginState;

    @BindView(R.id.text_layout_password) TextInputLayout passwordWrapper;
    @BindView(R.id.text_password) EditText passwordField;
    @BindView(R.id.button_basic_login) ProgressButton loginButton;

    /**
     * Turns on live validation in onTextChanged and stays true for the life of this fragment
     * instance.
     */
    private boolean submittedBefore = false;

    private void onBasicLoginSuccess(LoginState.Result result) {

        // Returns without navigating when the fragment is no longer attached to an activity.
        if (!isAdded()) { return; }

        hideProgress();

        FragmentActivity activity = getActivity();
        ViewUtil.hideKeyboard(activity);
        LoginResponseHandler loginResponseHandler = new LoginResponseHandler(activity);
        loginResponseHandler.launchActivityFor(result);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs again each time the pager rebuilds the view. The observers, tied to this fragment,
        // are added only once, so no second ones replay the last results.
        if (loginState != null) {
            return;
        }
        loginState = ViewModelProviders.of(getActivity()).get(LoginState.class);
        loginState.getSignInSuccessResult().observe(this, result -> onSignInSuccess(this, result));
        loginState.getSignInErrorMessageResult().observe(this, message -> {
            // Null or empty messages leave the field's current error untouched.
            if (message != null && !message.isEmpty()) {
                setError(message);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup)inflater.inflate(R.layout.fragment_login_slide_password, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onPagerFragmentResume() {
        // Skips when the view isn't bound yet or the field is hidden.
        if (passwordField != null && passwordField.getVisibility() == View.VISIBLE) {
            passwordField.requestFocus();
            ViewUtil.openKeyboard(passwordField);
        }
    }

    @OnEditorAction(value = {R.id.text_password}) public boolean onPasswordFieldKeyboardAction(TextView textView, int actionId, KeyEvent keyEvent) {

        // IME_NULL covers the hardware Enter key. It submits on key-up or when there is no key
        // event, as with a soft-keyboard action. Key-down returns true so the matching key-up
        // still arrives. Example: hardware Enter sends DOWN, which is consumed without submitting,
        // then UP, which submits once.
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_NULL) {
            if (keyEvent == null || keyEvent.getAction() == KeyEvent.ACTION_UP) {
                onSubmitAction();
                return true;
            }
            return (keyEvent.getAction() == KeyEvent.ACTION_DOWN);
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        passwordField.requestFocus();
    }

    @OnClick(value = {R.id.button_basic_login}) public void onSubmitAction() {

        submittedBefore = true;

        String password = passwordField.getText().toString();
        // The password goes into LoginState before validation, even when blank.
        loginState.setPassword(password);

        if (validatePassword(password)) {
            showProgress();
            // The button keeps its progress state until the success observer or setError calls
            // hideProgress.
            loginState.login(GreenhouseApplication.getInstance().getUserService(), LoginState.LoginType.BASIC_LOGIN);
        }
    }

    @OnTextChanged(value = {R.id.text_password}, callback = OnTextChanged.Callback.TEXT_CHANGED)
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (submittedBefore) {
            String password = passwordField.getText().toString();
            // Only the error display matters here, so the result is ignored.
            validatePassword(password);
        }
    }

    @Override
    public void setError(String errorMessage) {
        passwordWrapper.setError(errorMessage);
        hideProgress();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            AnalyticsUtil.getInstance().trackScreen(getActivity(), Tracking.Screen.SIGN_IN_PASSWORD);
        }
    }

    public boolean validatePassword(String password) {

        boolean isValid = true;

        // Because of trim, whitespace-only input counts as empty: for example, "   " trims to
        // length 0 and shows the empty-password error.
        if (password.trim().length() <= 0) {
            isValid = false;
            setError(getString(R.string.message_auth_empty_password));
        } else {
            clearError();
        }

        return isValid;
    }

    /**
     * Entry point used by the success observer; it only forwards to the private handler.
     */
    public static void onSignInSuccess(LoginPasswordSlideFragment fragment, LoginState.Result result) {
        fragment.onBasicLoginSuccess(result);
    }

    @Override
    public void clearError() {
        passwordWrapper.setError(null);
    }

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        // Supplies no creation extras to ViewModel factories that rely on this fragment's
        // defaults.
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public void hideProgress() {
        loginButton.endProgress();
    }

    @Override
    public void showProgress() {
        loginButton.beginProgress();
    }
}
