/*
 * Binds a LoginPasswordSlideFragment to its layout. It stores the password wrapper, field and
 * login button in the fragment, and wires the field's editor action, the field's text changes and
 * the button's clicks to the fragment's handlers. Only the watcher's onTextChanged forwards; its
 * before and after callbacks do nothing. The watcher and both listened-to views are kept so unbind
 * can remove exactly those listeners. unbind clears the fields, detaches the listeners, and throws
 * if called again.
 */
package io.greenhouse.recruiting.ui.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;

import io.greenhouse.recruiting.R;
import io.greenhouse.recruiting.ui.customviews.ProgressButton;

public class LoginPasswordSlideFragment_ViewBinding implements Unbinder {
  private LoginPasswordSlideFragment target;

  private View view7f0a029c;

  /**
   * The same instance must be passed to removeTextChangedListener, because removal matches the
   * registered watcher object.
   */
  private TextWatcher view7f0a029cTextWatcher;

  private View view7f0a0082;

  @UiThread
  public LoginPasswordSlideFragment_ViewBinding(final LoginPasswordSlideFragment target,
      View source) {
    this.target = target;

    View view;
    target.passwordWrapper = Utils.castView(Utils.findRequiredView(source, R.id.text_layout_password, "field 'passwordWrapper'"), R.id.text_layout_password, "field 'passwordWrapper'", TextInputLayout.class);
    // One lookup serves the field and both of its handlers, so the description names all three
    // uses if the view is missing.
    view = Utils.findRequiredView(source, R.id.text_password, "field 'passwordField', method 'onPasswordFieldKeyboardAction', and method 'onTextChanged'");
    target.passwordField = Utils.castView(view, R.id.text_password, "field 'passwordField'", EditText.class);
    view7f0a029c = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        // The handler's boolean return decides whether the editor action is consumed.
        return target.onPasswordFieldKeyboardAction(p0, p1, p2);
      }
    });
    view7f0a029cTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTextChanged(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(view7f0a029cTextWatcher);
    view = Utils.findRequiredView(source, R.id.button_basic_login, "field 'loginButton' and method 'onSubmitAction'");
    target.loginButton = Utils.castView(view, R.id.button_basic_login, "field 'loginButton'", ProgressButton.class);
    view7f0a0082 = view;
    // The debouncing listener drops a tap that follows another too closely, which limits duplicate
    // submits.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmitAction();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginPasswordSlideFragment target = this.target;
    // target is nulled on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.passwordWrapper = null;
    target.passwordField = null;
    target.loginButton = null;

    ((TextView) view7f0a029c).setOnEditorActionListener(null);
    ((TextView) view7f0a029c).removeTextChangedListener(view7f0a029cTextWatcher);
    view7f0a029cTextWatcher = null;
    view7f0a029c = null;

    view7f0a0082.setOnClickListener(null);
    view7f0a0082 = null;
  }
}
