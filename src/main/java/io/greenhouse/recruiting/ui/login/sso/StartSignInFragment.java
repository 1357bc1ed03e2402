/*
 * First step of an SSO sign-in: opens the sign-in URL from its arguments in a Custom Tab, with the
 * app's colour and slide animations. onStart tracks the screen and shows a full-screen error when
 * the URL is not a network URL. Otherwise the first start launches the tab and later starts show
 * the reattempt view. The retry button calls attemptLogin to launch the tab again.
 */
package io.greenhouse.recruiting.ui.login.sso;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.greenhouse.recruiting.R;
import io.greenhouse.recruiting.analytics.Tracking;
import io.greenhouse.recruiting.ui.customviews.errors.FullScreenErrorView;
import io.greenhouse.recruiting.utils.AnalyticsUtil;
import io.greenhouse.recruiting.utils.GHLog;
import io.greenhouse.recruiting.utils.TextViewUtil;

public class StartSignInFragment extends Fragment{

    public static final String KEY_ALREADY_PROCESSED_REQUEST = "KEY_ALREADY_PROCESSED";
    public static final String LOG_TAG = StartSignInFragment.class.getName();

    @BindView(R.id.full_screen_error_view)
    protected FullScreenErrorView fullScreenErrorView;

    @BindView(R.id.container_start_sign_in)
    protected ViewGroup initialAttemptLoginView;

    @BindView(R.id.container_reattempt_sign_in)
    protected ViewGroup reattemptLoginView;

    /**
     * Becomes true after the first valid start, or arrives true from the activity when an earlier
     * request already launched the tab.
     */
    private boolean alreadyProcessedLogin = false;
    private String ssoSigninUrl;

    private void showInvalidUrlErrorView() {
        String errorMessage = getString(R.string.error_sso_login_url_not_valid_caption);
        fullScreenErrorView.setTitle(R.string.error_sso_login_url_not_valid_title);
        fullScreenErrorView.setCaption(TextViewUtil.getHtmlText(errorMessage), true);
        fullScreenErrorView.setVisibility(View.VISIBLE);
    }

    private void showReattemptView() {
        reattemptLoginView.setVisibility(View.VISIBLE);
        initialAttemptLoginView.setVisibility(View.GONE);
    }

    @OnClick(R.id.button_retry_login)
    public void attemptLogin() {
        if(!isAdded()) {
            GHLog.e(LOG_TAG, "Somehow while attempting login, the fragment became detached from the activity");
            return;
        }
        FragmentActivity activity = getActivity();

        int toolbarColor = getResources().getColor(R.color.gh_green);
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder()
                .setToolbarColor(toolbarColor)
                .setStartAnimations(activity, R.anim.slide_up, R.anim.slide_down)
                .setExitAnimations(activity, R.anim.slide_down, R.anim.slide_up)
                .build();

        // Names SSOSignInActivity in this app by package and class name, and goes into the Custom
        // Tabs keep-alive extra.
        Intent callbackIntent = new Intent().setClassName(getContext().getPackageName(), SSOSignInActivity.class.getCanonicalName());
        customTabsIntent.intent.putExtra("android.support.customtabs.extra.KEEP_ALIVE", callbackIntent);
        customTabsIntent.launchUrl(activity, Uri.parse(ssoSigninUrl));
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Missing arguments leave the URL null, which onStart reports as invalid, and leave the
        // flag false.
        Bundle args = getArguments();
        if(args != null) {
            ssoSigninUrl = args.getString(SSOSignInActivity.KEY_SSO_SIGN_IN_URL);
            alreadyProcessedLogin = args.getBoolean(KEY_ALREADY_PROCESSED_REQUEST);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_login_sso_start_sign_in, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        AnalyticsUtil.getInstance().trackScreen(getActivity(), Tracking.Screen.SSO_SIGN_IN);

        // isNetworkUrl accepts only http and https URLs; for example, null, an empty string or an
        // ftp URL shows the error and leaves the flag unchanged.
        if(!URLUtil.isNetworkUrl(ssoSigninUrl)) {
            showInvalidUrlErrorView();
            return;
        }
        if(alreadyProcessedLogin) {
            showReattemptView();
        } else {
            attemptLogin();
        }
        // onStart runs again when the user comes back from the Custom Tab, so this flag turns the
        // next start into the reattempt view instead of another automatic launch.
        alreadyProcessedLogin = true;
    }
}
