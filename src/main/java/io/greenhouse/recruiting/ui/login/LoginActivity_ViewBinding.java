/*
 * Wires LoginActivity's views with ButterKnife helpers: it finds the root layout, the pager and
 * the logo button in the source view, assigns the first two to the activity's fields, and forwards
 * pager scroll-state changes and debounced logo clicks to the activity. unbind reverses each step
 * and may run only once.
 */
package io.greenhouse.recruiting.ui.login;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.greenhouse.recruiting.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View viewpagerAuth;

  private View logoImageButton;

  private OnPageChangeListener viewpagerAuthPageChangeListener;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // This form searches the activity's whole window decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent, naming the quoted field in its message;
    // castView then checks that the view has the expected type.
    view = Utils.findRequiredView(source, R.id.layout_auth_root, "field 'rootLayout'");
    target.rootLayout = Utils.castView(view, R.id.layout_auth_root, "field 'rootLayout'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.viewpager_auth, "field 'viewPager' and method 'onPageScrollStateChanged'");
    target.viewPager = Utils.castView(view, R.id.viewpager_auth, "field 'viewPager'", ViewPager.class);
    viewpagerAuth = view;
    // Only scroll-state changes are forwarded; the other two callbacks stay empty.
    viewpagerAuthPageChangeListener = new OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageSelected(int position) {
      }

      @Override
      public void onPageScrollStateChanged(int state) {
        target.onPageScrollStateChanged(state);
      }
    };
    ((ViewPager) view).addOnPageChangeListener(viewpagerAuthPageChangeListener);
    view = Utils.findRequiredView(source, R.id.logo_image_button, "method 'onGreenhouseLogoButtonClick'");
    logoImageButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGreenhouseLogoButtonClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // A second call fails here because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootLayout = null;
    target.viewPager = null;

    ((ViewPager) viewpagerAuth).removeOnPageChangeListener(viewpagerAuthPageChangeListener);
    viewpagerAuthPageChangeListener = null;
    viewpagerAuth = null;

    // Removing the click listener stops the button from keeping a reference to the activity.
    logoImageButton.setOnClickListener(null);
    logoImageButton = null;
  }
}
