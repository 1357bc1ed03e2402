/*
 * Final step of an SSO sign-in that acts on its arguments once, on the first onResume, and picks
 * one of three outcomes. Arguments with neither a two-factor URL nor a complete session show a
 * full-screen error. A two-factor URL is handed to LoginResponseHandler to open. Otherwise the
 * session is stored through the UserService and passed to the controller of SSOSignInActivity.
 */
package io.greenhouse.recruiting.ui.login.sso;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.greenhouse.recruiting.GreenhouseApplication;
import io.greenhouse.recruiting.R;
import io.greenhouse.recruiting.models.auth.Session;
import io.greenhouse.recruiting.ui.customviews.errors.FullScreenErrorView;
import io.greenhouse.recruiting.ui.login.LoginResponseHandler;
import io.greenhouse.recruiting.utils.GHLog;
import io.greenhouse.recruiting.utils.TextViewUtil;

import org.parceler.Parcels;

public class ProcessSignInFragment extends Fragment {

    private static final String LOG_TAG = ProcessSignInFragment.class.getName();

    @BindView(R.id.full_screen_error_view)
    FullScreenErrorView fullScreenErrorView;

    @BindView(R.id.container_process_sign_in)
    ViewGroup processSignInContainerView;

    /**
     * Set after the first onResume handles the arguments, so later resumes do not repeat the login
     * or error step.
     */
    private boolean processedAction;

    /**
     * The session is stored even when the fragment is detached, but it is only handed to the
     * controller while attached, because the activity cast needs getActivity.
     */
    private void authenticateUser(Session session) {
        GreenhouseApplication.getInstance().getUserService().createSession(session);
        if(!isAdded()){
            return;
        }
        ((SSOSignInActivity) getActivity()).getController().process(session);
    }

    private String get2FAUrl(Bundle args) {
        if(args == null) {
            return null;
        }

        return args.getString(SSOSignInActivity.KEY_2FA_NEEDED);
    }

    /**
     * Returns null when there are no arguments or nothing is wrapped under KEY_SSO_SESSION.
     */
    private Session getSession(Bundle args) {
        if(args != null && args.getParcelable(SSOSignInActivity.KEY_SSO_SESSION) != null) {
            return Parcels.unwrap(args.getParcelable(SSOSignInActivity.KEY_SSO_SESSION));
        }

        return null;
    }

    /**
     * A session is complete only with a non-empty API URL, web URL and auth token, plus an
     * authenticated user with a non-empty email; for example, an empty token makes it fail.
     */
    private boolean hasRequiredSessionInfo(Bundle args) {
        Session session = getSession(args);
        if(session == null) {
            return false;
        }

        return !TextUtils.isEmpty(session.getBaseApiUrl()) &&
                !TextUtils.isEmpty(session.getBaseWebUrl()) &&
                !TextUtils.isEmpty(session.getAuthToken()) &&
                session.getAuthenticatedUser() != null &&
                !TextUtils.isEmpty(session.getAuthenticatedUser().getEmail());
    }

    /**
     * Any two-factor value is enough, even without a session, so an empty string under the goto
     * key passes here and is then dropped in process2FA.
     */
    private boolean isInvalidArgs(Bundle args) {
        return args==null || (get2FAUrl(args)==null && !hasRequiredSessionInfo(args));
    }

    /**
     * When the fragment is detached or the URL is empty, this only logs; neither case shows the
     * error view.
     */
    private void process2FA(Bundle args) {
        String url = get2FAUrl(args);
        if(!isAdded()) {
            GHLog.e(LOG_TAG, "The fragment doesn't seem to be attached so cannot process 2FA login");
            return;
        }
        if(TextUtils.isEmpty(url)) {
            GHLog.e(LOG_TAG, "The 2FA url provided to this fragment is empty!!");
            return;
        }

        new LoginResponseHandler(getActivity()).launchActivityFor(url);
    }

    /**
     * An error message under KEY_SSO_ERROR gets the generic title with that message as caption. No
     * arguments, or arguments without that message, get the invalid-token title and caption.
     */
    private void showErrorView(Bundle args) {
        String errorNoSession = getString(R.string.error_sso_login_auth_token_invalid_title);
        String errorNoSessionDetails = getString(R.string.error_sso_login_auth_token_invalid_caption);
        String errorGeneric = getString(R.string.error_sso_login_title);

        if(args == null) {
            showInvalidCredentialsErrorView(errorNoSession, errorNoSessionDetails);

        } else {
            String errorMessage = args.getString(SSOSignInActivity.KEY_SSO_ERROR);
            if(errorMessage != null) {
                showInvalidCredentialsErrorView(errorGeneric, errorMessage);

            } else {
                showInvalidCredentialsErrorView(errorNoSession, errorNoSessionDetails);
            }
        }
    }

    /**
     * The caption is rendered as HTML, retry is disabled, and the sign-in container is hidden so
     * only the error is visible.
     */
    private void showInvalidCredentialsErrorView(String title, String message) {
        fullScreenErrorView.setTitle(title);
        fullScreenErrorView.setCaption(TextViewUtil.getHtmlText(message), true);
        fullScreenErrorView.disableRetryButton();
        fullScreenErrorView.show();
        processSignInContainerView.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_sso_process_sign_in, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        if(processedAction) {
            return;
        }

        Bundle args = getArguments();

        if(isInvalidArgs(args)){
            showErrorView(args);
        } else if(get2FAUrl(args) != null){
            process2FA(args);
        } else {
            authenticateUser(getSession(args));
        }

        // Set after every branch, the error one included.
        processedAction = true;
    }
}
