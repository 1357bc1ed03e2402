package io.greenhouse.recruiting.ui.customviews.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.viewmodel.CreationExtras;

import io.greenhouse.recruiting.R;
import io.greenhouse.recruiting.network.InternetConnectionListener;
import io.greenhouse.recruiting.utils.FontUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for full-screen dialogs with a toolbar. Cancel, dismiss, back and the navigation button all
 * go through animateClose and then close. close dismisses the dialog, pops the back stack and
 * notifies the listener.
 */
public abstract class FullScreenDialogFragment extends AppCompatDialogFragment implements InternetConnectionListener,
    Toolbar.OnMenuItemClickListener {
  private static final String LOG_TAG = FullScreenDialogFragment.class.getCanonicalName();

  protected Toolbar toolbar;

  private FullScreenDialogListener listener;

  // menu items that should be hidden / restored on internet state change
  private List<MenuItem> hiddenMenuItems = new ArrayList<>();

  // Keep track of the backstack that spawned it so that we can handle back navigation better
  private int backStackId = -1;

  @Override
  public CreationExtras getDefaultViewModelCreationExtras() {
    return CreationExtras.Empty.INSTANCE;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);

    Bundle arguments = getArguments();
    if (arguments != null) {
      // -1 means no back stack entry was given, and close then skips the pop.
      backStackId = arguments.getInt("key_backstack_id", -1);
    }
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // Back is sent to onCancel so it plays the close animation and reports a cancellation, not a
    // plain dismiss.
    Dialog fullScreenDialog = new AppCompatDialog(getContext(), getTheme()) {
      @Override
      public void onBackPressed() {
        onCancel(null);
      }
    };
    fullScreenDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    return fullScreenDialog;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = getRootView(inflater, container, savedInstanceState);

    FontUtil fontUtil = new FontUtil(getContext());

    // set up the toolbar
    final Spannable title = fontUtil.getTextAsRelativeSpannable(getTitle(), 1.0f,
        FontUtil.FontWeight.NORMAL);
    final Spannable subtitle = fontUtil.getTextAsRelativeSpannable(getSubtitle(), 0.7f,
        FontUtil.FontWeight.BOLD);
    toolbar = view.findViewById(R.id.toolbar);
    toolbar.setTitle(title);
    toolbar.post(new Runnable() {
      @Override
      public void run() {
        toolbar.setSubtitle(subtitle);
        toolbar.setNavigationIcon(R.drawable.ic_clear_white);
      }
    });
    int menu = getMenu();
    // 0 means no menu; see getMenu.
    if (menu > 0) {
      toolbar.inflateMenu(menu);
    }

    toolbar.setOnMenuItemClickListener(this);

    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onNavigationMenuButtonClick();
      }
    });

    // A clickable root takes the touches itself, so they don't reach views underneath.
    view.bringToFront();
    view.setClickable(true);

    return view;
  }

  /**
   * Called to get this dialog's layout view. Subclasses are expected to have a toolbar with an id
   * of R.id.toolbar.
   *
   * @param inflater The LayoutInflater object that can be used to inflate
   * any views in the fragment,
   * @param container If non-null, this is the parent view that the fragment's
   * UI will be attached to. The fragment should not add the view itself,
   * but this can be used to generate the LayoutParams of the view.
   * @param savedInstanceState If non-null, this fragment is being re-constructed
   * from a previous saved state as given here.
   *
   * @return the View to be used as the Dialog's contents
   *
   * @see Fragment#onCreateView(LayoutInflater, ViewGroup, Bundle)
   */
  public abstract View getRootView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState);

  /**
   * Get the title of this dialog
   *
   * @return the title
   */
  public abstract String getTitle();

  /**
   * Called to get the subtitle string for this dialog
   *
   * @return a String to be used as the subtitle or null
   */
  public String getSubtitle() {
    return null;
  }

  /**
   * Called to determine the menu resource, if any, for this dialog.
   *
   * @return a menu resource id or 0
   */
  public int getMenu() {
    return 0;
  }

  /**
   * Called when the navigation button on the toolbar is clicked.
   */
  public void onNavigationMenuButtonClick() {
    onCancel(null);
  }

  public abstract int getCloseAnimationResId();

  @Override
  public boolean onMenuItemClick(MenuItem item) {
    // do nothing
    return false;
  }

  public void setDialogListener(FullScreenDialogListener listener) {
    this.listener = listener;
  }

  @Override
  public void dismiss() {
    // Dismissing goes through the close animation; onDismiss ignores its argument.
    onDismiss(getDialog());
  }

  @Override public void onCancel(DialogInterface dialog) {
    animateClose(true);
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    animateClose(false);
  }

  /**
   * Animates the view and calls {@link #close(boolean)} when the animation is finished
   *
   * @param wasCancelled was this dialog cancelled
   */
  public void animateClose(final boolean wasCancelled) {
    final Context context = getContext();
    // With no context or no animation resource, the dialog closes at once.
    if (context != null && getCloseAnimationResId() > 0) {
      Animation anim = AnimationUtils.loadAnimation(context, getCloseAnimationResId());
      anim.setAnimationListener(new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
          close(wasCancelled);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
      });
      getView().startAnimation(anim);
    } else {
      close(wasCancelled);
    }
  }

  /**
   * Finish up any operations that need to be done before closing this fragment
   *
   * @param wasCancelled {@code true} if this was a cancellation, {@code false} if dismissed normally
   */
  public void close(boolean wasCancelled) {
    // Uses the superclass dismiss, because this class's dismiss would start animateClose again and
    // loop.
    super.dismiss();

    FragmentManager manager = getFragmentManager();

    // Returns the back stack to the entry that opened this dialog, but only when an id was given.
    if (backStackId > -1 && manager != null) {
      manager.popBackStack(backStackId, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }
    // Runs the dismiss and the pop now, so the listener no longer finds this dialog open.
    if (manager != null) {
      manager.executePendingTransactions();
    }

    if (listener != null) {
      if (wasCancelled) {
        listener.onDialogCancelled();
      } else {
        listener.onDialogDismissed();
      }
    }
  }

  @Override public void onInternetConnectionEstablished() {
    Menu menu = toolbar.getMenu();

    if (menu != null) {
      // restore hidden menu items
      for (MenuItem item : hiddenMenuItems) {
        item.setVisible(true);
      }

      // Starts a new list after restoring so the same items are not restored again.
      hiddenMenuItems = new ArrayList<>();
    }
  }

  @Override public void onInternetConnectionLost() {
    Menu menu = toolbar.getMenu();

    if (menu != null) {
      // hide available menu items during network disconnection
      for (int index = 0; index < menu.size(); index++) {
        MenuItem item = menu.getItem(index);
        // Only items that are visible now are recorded. Items hidden for other reasons stay hidden
        // when the connection returns, and a repeated loss adds no duplicates.
        if (item.isVisible()) {
          hiddenMenuItems.add(item);
          item.setVisible(false);
        }
      }
    }
  }

  /**
   * This listener lets you be notified when your dialog is dismissed or cancelled
   */
  public interface FullScreenDialogListener {
    void onDialogCancelled();

    void onDialogDismissed();
  }
}
