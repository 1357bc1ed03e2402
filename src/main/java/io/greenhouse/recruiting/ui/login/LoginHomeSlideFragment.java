/*
 * First slide of the login pager, offering Google sign-in or a move to the email slide, and acting
 * on the result code the Google sign-in activity returns. The Google button logs an analytics
 * event and starts GoogleSigninActivity for a result under REQUEST_GOOGLE_AUTHENTICATION.
 * onActivityResult then finishes the host activity on success, shows a status message on failure,
 * or, for an SSO user, stores the returned email in the shared LoginState and advances as if the
 * email button had been tapped. Views are bound by ButterKnife in onCreateView, so
 * loginStatusTextView is usable only after that.
 */
package io.greenhouse.recruiting.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.lifecycle.viewmodel.CreationExtras;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.greenhouse.recruiting.R;
import io.greenhouse.recruiting.analytics.Tracking;
import io.greenhouse.recruiting.ui.customviews.SlideFragment;
import io.greenhouse.recruiting.ui.login.google.GoogleSigninActivity;
import io.greenhouse.recruiting.ui.login.google.LoginController;
import io.greenhouse.recruiting.utils.AnalyticsUtil;

public class LoginHomeSlideFragment extends SlideFragment {

    private final String TAG = getClass().getCanonicalName();

    /**
     * Request code passed to startActivityForResult and matched in onActivityResult; any other
     * request code has no effect there.
     */
    public static final int REQUEST_GOOGLE_AUTHENTICATION = 1;

    @BindView(R.id.text_login_status) TextView loginStatusTextView;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        String email = null;
        // Reads the default failure text through the status view's context, so the view must
        // already be bound. Email and message come from the intent only when the error-message
        // extra is present; otherwise email stays null, and the SSO branch stores that null.
        String errorMessage = loginStatusTextView.getContext().getString(R.string.google_auth_failed_message);
        if (intent != null && intent.hasExtra(LoginController.KEY_ERROR_MESSAGE)) {
            email = intent.getStringExtra(LoginController.KEY_EMAIL);
            errorMessage = intent.getStringExtra(LoginController.KEY_ERROR_MESSAGE);
        }

        // Used by the success branch to finish the host and by the SSO branch to scope the
        // ViewModel.
        FragmentActivity activity = getActivity();

        switch (requestCode) {
            case REQUEST_GOOGLE_AUTHENTICATION:
                // A result code that matches none of these cases leaves the status text unchanged.
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // Success closes the whole host activity, not just this slide.
                        activity.finish();
                        break;
                    // A generic failure shows either the message from the intent or the default
                    // failure text.
                    case LoginController.RESULT_GENERIC_GOOGLE_SIGN_IN_FAILURE:
                        loginStatusTextView.setText(errorMessage);
                        break;
                    // An SSO user hands the returned email to the activity-scoped LoginState, which the
                    // other slides share.
                    case LoginController.RESULT_SSO_USER:
                        LoginState loginState = ViewModelProviders.of(activity).get(LoginState.class);
                        loginState.setEmail(email);
                        // Passing null works because the handler never reads its view. It also
                        // logs the email-login button event before advancing.
                        onLoginWithEmailButtonClick(null);
                        break;
                    case LoginController.RESULT_USER_SIGN_IN_REQUIRED:
                        loginStatusTextView.setText(R.string.google_account_not_signed_in);
                        break;
                    case LoginController.RESULT_USER_CANCELLED_SIGN_IN:
                        loginStatusTextView.setText(R.string.google_auth_user_cancelled);
                        break;
                }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup)inflater.inflate(R.layout.fragment_login_slide_home, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    /**
     * Calls startActivityForResult on the fragment rather than the activity, so the result comes
     * back to this fragment's onActivityResult.
     */
    @OnClick(value = {R.id.button_signin_with_google}) public void onGoogleSignInButtonClick(View view) {

        AnalyticsUtil.getInstance().trackButtonEvent(Tracking.Event.Button.AUTH_GOOGLE_LOGIN);

        Intent intent = new Intent(getActivity(), GoogleSigninActivity.class);
        startActivityForResult(intent, REQUEST_GOOGLE_AUTHENTICATION);
    }

    /**
     * Advances the pager to the next slide. The SSO branch of onActivityResult also reaches this.
     */
    @OnClick(value = {R.id.button_signin_with_email}) public void onLoginWithEmailButtonClick(View view) {

        AnalyticsUtil.getInstance().trackButtonEvent(Tracking.Event.Button.AUTH_EMAIL_LOGIN);
        goToNextSlide();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Records the screen view on every resume, including the return from the sign-in activity.
        AnalyticsUtil.getInstance().trackScreen(getActivity(), Tracking.Screen.SIGN_IN_INITIAL);
    }

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }
}
