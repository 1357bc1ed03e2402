/*
 * Static helpers for two kinds of dialog: a modal indeterminate loading MaterialDialog, and
 * full-screen dialog fragments. The fragments are added over the activity's content view under one
 * shared tag and pushed onto the back stack. That tag links launching to lookup:
 * getOpenFullScreenDialogFragment and isFullScreenDialogFragmentOpen find a dialog only if it was
 * added with TAG_FULL_SCREEN_DIALOG and is currently visible.
 */
package io.greenhouse.recruiting.ui.customviews;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.afollestad.materialdialogs.MaterialDialog;

import io.greenhouse.recruiting.R;
import io.greenhouse.recruiting.ui.customviews.dialogs.FullScreenDialogFragment;

public class DialogUtil {

    public static final String TAG_FULL_SCREEN_DIALOG = "dialog_full_screen";
    public static final String KEY_BACK_STACK_ID = "key_backstack_id";

    public static MaterialDialog getMaterialIndeterminateLoadingDialog(Context context,
                                                                       int resTitle,
                                                                       int resText) {
        // Neither tapping outside nor pressing back can dismiss this dialog, so the caller must
        // dismiss it when the work ends. progress(true, 0) selects an indeterminate spinner.
        return new MaterialDialog.Builder(context)
                .title(resTitle)
                .content(resText)
                .canceledOnTouchOutside(false)
                .cancelable(false)
                .progress(true, 0)
                .build();
    }
    
    public static FullScreenDialogFragment getOpenFullScreenDialogFragment(FragmentManager fragmentManager) {
        Fragment f = fragmentManager.findFragmentByTag(TAG_FULL_SCREEN_DIALOG);
        // A fragment that is found under the tag but is not visible gives null, the same result as
        // no fragment at all.
        if (f instanceof FullScreenDialogFragment && f.isVisible()) {
            return  (FullScreenDialogFragment) f;
        }
        return null;
    }
    
    /**
     * Defaults to the slide-up animation on enter and slide-down on exit.
     */
    public static int launchFullScreenDialog(FragmentManager fragmentManager, FullScreenDialogFragment dialog, FullScreenDialogFragment.FullScreenDialogListener listener) {
        return launchFullScreenDialog(fragmentManager, R.anim.slide_up, R.anim.slide_down, dialog, listener);
    }

    public static int launchFullScreenDialog(FragmentManager fragmentManager, int enterAnim, int exitAnim, FullScreenDialogFragment dialog,  FullScreenDialogFragment.FullScreenDialogListener listener) {
        // A null listener leaves any listener already set on the dialog in place.
        if(listener != null) {
            dialog.setDialogListener(listener);
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // enter/exit and pop enter/pop exit animations
        transaction.setCustomAnimations(enterAnim, exitAnim, enterAnim, exitAnim);
        transaction.add(android.R.id.content, dialog, TAG_FULL_SCREEN_DIALOG);
        // add to the back stack without a name
        transaction.addToBackStack(null);
        // commit is asynchronous, so the fragment may not be attached yet when this method
        // returns. Because addToBackStack was called, the returned id identifies the back stack
        // entry, which can be used to pop it.
        int backStackId = transaction.commit();

        // The id is written into the dialog's own arguments only if it already has an arguments
        // Bundle. Otherwise only the return value carries it.
        Bundle arguments = dialog.getArguments();
        if(arguments != null) {
            arguments.putInt(KEY_BACK_STACK_ID, backStackId);
        }
        return backStackId;
    }
    
    public static boolean isFullScreenDialogFragmentOpen(FragmentManager fragmentManager) {
        return getOpenFullScreenDialogFragment(fragmentManager) != null;
    }

}
