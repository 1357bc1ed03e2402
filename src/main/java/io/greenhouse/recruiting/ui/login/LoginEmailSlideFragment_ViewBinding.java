/*
 * Wires LoginEmailSlideFragment's views from a given root: the input wrapper, the email field and
 * the next button go into the fragment's fields, editor actions on the field reach onEditorAction
 * along with its return value, and debounced button clicks call onSubmit. unbind clears the fields
 * and both listeners, and throws if called twice.
 */
package io.greenhouse.recruiting.ui.login;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;

import io.greenhouse.recruiting.R;
import io.greenhouse.recruiting.ui.customviews.ProgressButton;

public class LoginEmailSlideFragment_ViewBinding implements Unbinder {
  private LoginEmailSlideFragment target;

  private View emailFieldView;

  private View nextButtonView;

  @UiThread
  public LoginEmailSlideFragment_ViewBinding(final LoginEmailSlideFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.text_layout_email, "field 'emailWrapper'");
    target.emailWrapper = Utils.castView(view, R.id.text_layout_email, "field 'emailWrapper'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.text_login_email, "field 'emailField' and method 'onEditorAction'");
    target.emailField = Utils.castView(view, R.id.text_login_email, "field 'emailField'", EditText.class);
    emailFieldView = view;
    ((TextView) view).setOnEditorActionListener(new OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {

        // The fragment's return value tells the TextView whether the action was consumed.
        return target.onEditorAction(p0, p1, p2);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_go_to_password_screen, "field 'nextButton' and method 'onSubmit'");
    target.nextButton = Utils.castView(view, R.id.button_go_to_password_screen, "field 'nextButton'", ProgressButton.class);
    nextButtonView = view;
    // The debouncing listener collapses rapid repeated taps into one onSubmit.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginEmailSlideFragment target = this.target;
    // target doubles as the bound flag: null means the bindings were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emailWrapper = null;
    target.emailField = null;
    target.nextButton = null;

    ((TextView) emailFieldView).setOnEditorActionListener(null);
    emailFieldView = null;
    // The listeners are cleared on the kept view references after the fragment's fields are
    // nulled, since those fields can no longer reach the views.
    nextButtonView.setOnClickListener(null);
    nextButtonView = null;
  }
}
