package io.greenhouse.recruiting.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.lifecycle.viewmodel.CreationExtras;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;

import com.google.android.material.textfield.TextInputLayout;

import io.greenhouse.recruiting.GreenhouseApplication;
import io.greenhouse.recruiting.R;
import io.greenhouse.recruiting.analytics.Tracking;
import io.greenhouse.recruiting.models.Navigation;
import io.greenhouse.recruiting.ui.customviews.ProgressButton;
import io.greenhouse.recruiting.ui.customviews.SlideFragment;
import io.greenhouse.recruiting.ui.login.sso.SSOSignInActivity;
import io.greenhouse.recruiting.utils.AnalyticsUtil;
import io.greenhouse.recruiting.utils.GHLog;
import io.greenhouse.recruiting.utils.ViewUtil;

public class LoginEmailSlideFragment extends SlideFragment implements LoginView {
    public static final int REQUEST_SSO_LOGIN_ACTIVITY = 3;

    @BindView(R.id.button_go_to_password_screen) ProgressButton nextButton;
    @BindView(R.id.text_layout_email) TextInputLayout emailWrapper;
    @BindView(R.id.text_login_email) EditText emailField;

    private LoginState loginState;

    private final String LOG_TAG = getClass().getCanonicalName();

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    private void onLoadFinished(LoginState.SSOCheckResult ssoCheckResult) {
        hideProgress();

        if (ssoCheckResult.getErrorMessage() != null) {
            setError(ssoCheckResult.getErrorMessage());
        } else if (ssoCheckResult.isNotSSOUser()) {
            goToNextSlide();
        } else {
            Navigation navigation = ssoCheckResult.getNavigation();
            GHLog.i(LOG_TAG, "SSO login url: " + navigation.getWebViewUrl());

            Intent intent = new Intent(getContext(), SSOSignInActivity.class);

            intent.putExtra(SSOSignInActivity.KEY_SSO_SIGN_IN_URL, navigation.getWebViewUrl());
            intent.putExtra(SSOSignInActivity.KEY_SSO_BASE_WEB_URL, navigation.getSSOBaseWebUrl());
            intent.putExtra(SSOSignInActivity.KEY_SSO_BASE_API_URL, navigation.getSSOBaseApiUrl());

            startActivityForResult(intent, REQUEST_SSO_LOGIN_ACTIVITY);
        }
    }

    /**
     * Observes the result of the SSO check held by the shared {@link LoginState}. Depending on it,
     * an error is shown, the next slide is shown or the SSO sign in is started.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs again each time the pager rebuilds the view. The observer, tied to this fragment,
        // is added only once, so no second one replays the last result.
        if (loginState != null) {
            return;
        }
        loginState = ViewModelProviders.of(getActivity()).get(LoginState.class);
        loginState.getSsoLoginInfo().observe(this, this::onLoadFinished);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_login_slide_email, container, false);
        ButterKnife.bind(this, root);

        return root;
    }

    /**
     * Handles the editor actions of the email field
     *
     * @param v the {@link EditText} object that sends this event
     * @param actionID one of {@link EditorInfo}'s IME_* action types
     * @param e the key event, or null if the action was not triggered by a key
     * @return a boolean to signal if this events been handled
     */
    @OnEditorAction(R.id.text_login_email)
    public boolean onEditorAction(TextView v, int actionID, KeyEvent e) {
        switch (actionID) {
            case EditorInfo.IME_ACTION_DONE:
            case EditorInfo.IME_ACTION_GO:
            case EditorInfo.IME_ACTION_NEXT:
            case EditorInfo.IME_ACTION_UNSPECIFIED:
                //Submit on key up or without key event, only consume the key down
                if (e == null || e.getAction() == KeyEvent.ACTION_UP) {
                    onSubmit();
                    return true;
                } else if (e.getAction() == KeyEvent.ACTION_DOWN) {

                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * If the email field is currently in view, give it
     * focus and allow the keyboard to appear.
     *
     * Fill the email if it exists in {@link LoginState} and the field is empty, then submit it
     */
    @Override
    public void onPagerFragmentResume() {
        if (emailField != null && emailField.getVisibility() == View.VISIBLE) {
            emailField.requestFocus();
            ViewUtil.openKeyboard(emailField);
        }

        boolean isFieldEmpty = TextUtils.isEmpty(emailField.getText());
        boolean hasPreviouslySetEmail = !TextUtils.isEmpty(loginState.getEmail());
        if (isFieldEmpty && hasPreviouslySetEmail) {
            emailField.setText(loginState.getEmail());
            onSubmit();
        }
    }

    /**
     * Validates the entered email and, if valid, stores it and checks
     * whether the user signs in with SSO
     */
    @OnClick(R.id.button_go_to_password_screen)
    public void onSubmit() {
        String email = emailField.getText().toString().trim();

        if (validateEmail(email)) {
            loginState.setEmail(email);
            showProgress();

            GreenhouseApplication application = GreenhouseApplication.getInstance();
            loginState.checkIfSSOUser(application.getUserService());
        }
    }

    /**
     * Checks the email with {@link ViewUtil#isValidEmail(String)} and shows or clears the error
     * @param email the email to check
     * @return whether the email is valid
     */
    private boolean validateEmail(String email) {
        boolean isValid = ViewUtil.isValidEmail(email);

        if (isValid) {
            clearError();
        } else {
            setError(getString(R.string.message_auth_invalid_email));
        }

        return isValid;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            AnalyticsUtil.getInstance().trackScreen(getActivity(), Tracking.Screen.SIGN_IN_EMAIL);
        }
    }

    @Override
    public void setError(String message) {
        emailWrapper.setError(message);
    }

    @Override
    public void clearError() {
        emailWrapper.setError(null);
    }

    @Override
    public void showProgress() {
        nextButton.beginProgress();
    }

    @Override
    public void hideProgress() {
        nextButton.endProgress();
    }
}
