/*
 * Shows the app's settings as a preference screen inside an activity that slides in from the
 * bottom and out toward the top. The fragment always loads the common preferences and, on
 * non-release builds, the development ones, filling the auth URL entry with the current base auth
 * URL. It shows the app agent string and opens a prefilled support email when the email entry is
 * tapped. While resumed it listens for preference changes, so changing the API URL signs the user
 * out and closes the screen.
 */
package io.greenhouse.recruiting.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.transition.Slide;
import android.transition.Transition;
import android.view.Gravity;
import android.view.animation.LinearInterpolator;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import io.greenhouse.recruiting.GreenhouseApplication;
import io.greenhouse.recruiting.R;
import io.greenhouse.recruiting.models.Environment;
import io.greenhouse.recruiting.utils.ViewUtil;

public class SettingsActivity extends BaseActivity {

    public static class SettingsActivityFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {

        /**
         * Returns true in every case so the click counts as handled, even when no email app exists
         * and only a toast is shown.
         */
        private boolean sendSupportEmail(GreenhouseApplication application, Preference preference) {
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            Environment environment = application.getEnvironment();

            String agent = environment.getAppAgent();
            String subject = this.getString(R.string.settings_email_support_subject);

            // Include the agent info in the message body
            String agentMessage = "Build Info\n-----------------------\n"
                + "Agent: " + agent
                + "\n-----------------------\n\n";

            String toAddress = this.getString(R.string.settings_email_support);

            // ACTION_SENDTO with a mailto URI limits the candidates to email apps; the address
            // also goes into EXTRA_EMAIL for apps that read it from there.
            emailIntent.setData(Uri.parse("mailto:" + toAddress));

            // Put the email data into the intent
            // EXTRA_EMAIL is an Array Of String
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {toAddress});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            emailIntent.putExtra(Intent.EXTRA_TEXT, agentMessage);

            PackageManager packageManager = this.getActivity().getPackageManager();
            // Starting an intent that no activity can handle would throw
            // ActivityNotFoundException, so availability is checked first and a toast is shown
            // instead.
            boolean isIntentSafe = ViewUtil.isActivityAvailableToHandleIntent(emailIntent, packageManager);

            if (isIntentSafe) {
                startActivity(emailIntent);
            } else {
                String error = this.getString(R.string.settings_email_app_not_installed);
                Toast.makeText(this.getContext(), error, Toast.LENGTH_LONG).show();
            }

            return true;
        }

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            GreenhouseApplication application = GreenhouseApplication.getInstance();

            // load preference definitions from the preference xml resources
            addPreferencesFromResource(R.xml.preferences_common);
            // Development preferences load only on non-release builds; the auth URL entry is
            // looked up inside this branch because it comes from that file.
            if (Environment.getBuildVariantType().isNonReleaseBuild()) {
                addPreferencesFromResource(R.xml.preferences_development);
                String host = application.getPreferences().getBaseAuthUrl();

                EditTextPreference prefAuthUrl = findPreference(getString(R.string.pref_key_auth_url));
                // Summary and text both get the stored host, so the list shows the current value
                // and the edit dialog opens with it.
                prefAuthUrl.setSummary(host);
                prefAuthUrl.setText(host);

            }

            Preference appAgentPreference = findPreference(getString(R.string.pref_key_app_agent));
            appAgentPreference.setSummary(Environment.getAppAgent());

            Preference appEmailPreference = findPreference(getString(R.string.pref_key_app_email));
            // The application instance is captured by the lambda and reused each time the entry is
            // tapped.
            appEmailPreference.setOnPreferenceClickListener(preference -> sendSupportEmail(application, preference));
        }

        @Override
        public void onPause() {
            super.onPause();

            // unregisters the callback invoked when a change happens to a preference
            Context context = getActivity();
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            // Paired with the registration in onResume, so changes made while this screen is not
            // in front trigger no sign-out.
            preferences.unregisterOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onResume() {
            super.onResume();

            // registers a callback to be invoked when a change happens to a preference
            Context context = getActivity();
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            preferences.registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Only the API URL key acts; every other preference change is ignored here.
            if (key.equals(this.getString(R.string.pref_key_api_url))) {
                // Signing out clears this same preference, which would sign out a second time.
                sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
                GreenhouseApplication.getInstance().getUserService().signout();
                // Closing the screen after sign-out leaves no settings view open for a signed-out
                // user.
                this.getActivity().finish();
            }
        }
    }

    @Override
    public Transition getEnterTransition() {
        // Overrides BaseActivity's right-edge slide; unlike the base, it does not exclude the
        // action bar container.
        Transition transition =  new Slide(Gravity.BOTTOM);
        transition.setInterpolator(new LinearInterpolator())
            .excludeTarget(android.R.id.statusBarBackground, true)
            .excludeTarget(android.R.id.navigationBarBackground, true);
        return transition;
    }


    @Override
    public Transition getExitTransition() {
        // Gives this screen an exit slide toward the top, where BaseActivity's default is no exit
        // transition.
        Transition transition =  new Slide(Gravity.TOP);
        transition.setInterpolator(new LinearInterpolator())
            .excludeTarget(android.R.id.statusBarBackground, true)
            .excludeTarget(android.R.id.navigationBarBackground, true);
        return transition;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate must come first because BaseActivity requests the transitions window
        // feature there, which has to precede setContentView.
        super.onCreate(savedInstanceState);

        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        setContentView(R.layout.activity_settings);
    }
}
