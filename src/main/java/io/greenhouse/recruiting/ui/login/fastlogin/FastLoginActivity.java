/*
 * Entry point for fast-login deep links on https and http hosts, where the session query parameter
 * carries the session object. On creation it shows its layout and passes the link's URI to
 * DeeplinkLoginController; if that returns false, it starts the main activity with a null argument
 * and finishes itself.
 */
package io.greenhouse.recruiting.ui.login.fastlogin;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.deeplinkdispatch.DeepLink;

import io.greenhouse.recruiting.GreenhouseApplication;
import io.greenhouse.recruiting.R;
import io.greenhouse.recruiting.annotations.PreAuth;
import io.greenhouse.recruiting.ui.login.DeeplinkLoginController;

@DeepLink({
        "https://{hostname}/signin/fastlogin?session={session_obj}",
        "http://{testEnv-hostname}/signin/fastlogin?session={session_obj}"
})
@PreAuth
public class FastLoginActivity extends AppCompatActivity {

    // Same name as the placeholder in both deep-link patterns.
    public static final String KEY_SESSION = "session_obj";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fast_login);
        // A link whose session cannot be read hands over to the usual start (sign-in when signed out).
        if (!new DeeplinkLoginController(this).processLoginDeeplink(getIntent().getData())) {
            GreenhouseApplication.getInstance().startMainActivity(null);
            finish();
        }
    }
}
