/*
 * Binds a LoginHomeSlideFragment to its inflated layout. It looks up the status text view and both
 * sign-in buttons, stores the text view in the fragment's field, and routes button clicks to the
 * fragment's handlers through debouncing listeners. Both button views are kept so unbind can
 * detach their listeners and drop the references.
 */
package io.greenhouse.recruiting.ui.login;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.greenhouse.recruiting.R;

public class LoginHomeSlideFragment_ViewBinding implements Unbinder {
  private LoginHomeSlideFragment target;

  /**
   * Kept only so unbind can clear the email button's listener; the next field does the same for
   * the Google button.
   */
  private View view7f0a0092;

  private View view7f0a0093;

  @UiThread
  public LoginHomeSlideFragment_ViewBinding(final LoginHomeSlideFragment target, View source) {
    this.target = target;

    View view;
    target.loginStatusTextView = Utils.castView(Utils.findRequiredView(source, R.id.text_login_status, "field 'loginStatusTextView'"), R.id.text_login_status, "field 'loginStatusTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.button_signin_with_email, "method 'onLoginWithEmailButtonClick'");
    view7f0a0092 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginWithEmailButtonClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_signin_with_google, "method 'onGoogleSignInButtonClick'");
    view7f0a0093 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGoogleSignInButtonClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginHomeSlideFragment target = this.target;
    // target is nulled on the first call, so a second unbind throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the fragment's reference so it no longer points at a view from a destroyed layout.
    target.loginStatusTextView = null;

    view7f0a0092.setOnClickListener(null);
    view7f0a0092 = null;
    view7f0a0093.setOnClickListener(null);
    view7f0a0093 = null;
  }
}
