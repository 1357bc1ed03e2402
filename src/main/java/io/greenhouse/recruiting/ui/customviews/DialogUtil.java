package io.greenhouse.recruiting.ui.customviews;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.a_2;
import androidx.fragment.app.w;

import com.afollestad.materialdialogs.MaterialDialog;

import io.greenhouse.recruiting.R;
import io.greenhouse.recruiting.ui.customviews.dialogs.FullScreenDialogFragment;

/**
 * Helpers for blocking loading dialogs and for full-screen dialog fragments tagged
 * TAG_FULL_SCREEN_DIALOG.
 */
public class DialogUtil {

    public static final String TAG_FULL_SCREEN_DIALOG = "dialog_full_screen";
    public static final String KEY_BACK_STACK_ID = "key_backstack_id";

    /**
     * Neither a back press nor an outside touch dismisses this dialog, so the caller must dismiss
     * it when the work ends.
     */
    public static MaterialDialog getMaterialIndeterminateLoadingDialog(Context context,
                                                                       int resTitle,
                                                                       int resText) {
        return new MaterialDialog.Builder(context)
                .title(resTitle)
                .content(resText)
                .canceledOnTouchOutside(false)
                .cancelable(false)
                .progress(true, 0)
                .build();
    }
    
    /**
     * Returns null when no fragment has the tag, when it has another type, or when it is not
     * visible.
     */
    public static FullScreenDialogFragment getOpenFullScreenDialogFragment(w fragmentManager) {
        Fragment f = fragmentManager.B(TAG_FULL_SCREEN_DIALOG);
        if (f instanceof FullScreenDialogFragment && f.isVisible()) {
            return  (FullScreenDialogFragment) f;
        }
        return null;
    }
    
    public static int launchFullScreenDialog(w fragmentManager, FullScreenDialogFragment dialog, FullScreenDialogFragment.FullScreenDialogListener listener) {
        return launchFullScreenDialog(fragmentManager, R.anim.slide_up, R.anim.slide_down, dialog, listener);
    }

    /**
     * The same animations serve push and pop, so the dialog leaves the way it came in.
     */
    public static int launchFullScreenDialog(w fragmentManager, int enterAnim, int exitAnim, FullScreenDialogFragment dialog,  FullScreenDialogFragment.FullScreenDialogListener listener) {
        // A null listener keeps any listener the dialog already has.
        if(listener != null) {
            dialog.setDialogListener(listener);
        }
        a_2 transaction = new a_2(fragmentManager);
        // enter/exit and pop enter/pop exit animations
        transaction.b = enterAnim;
        transaction.c_3 = exitAnim;
        transaction.d = enterAnim;
        transaction.e = exitAnim;
        transaction.c(android.R.id.content, dialog, TAG_FULL_SCREEN_DIALOG, 1);
        if (!transaction.h) {
            throw new IllegalStateException("This FragmentTransaction is not allowed to be added to the back stack.");
        }
        // add to the back stack without a name
        transaction.g = true;
        transaction.i = null;
        int backStackId = transaction.i(false);

        // The back-stack id is written into the arguments only if the dialog already has a Bundle.
        // Otherwise only the return value carries it.
        Bundle arguments = dialog.getArguments();
        if(arguments != null) {
            arguments.putInt(KEY_BACK_STACK_ID, backStackId);
        }
        return backStackId;
    }
    
    public static boolean isFullScreenDialogFragmentOpen(w fragmentManager) {
        return getOpenFullScreenDialogFragment(fragmentManager) != null;
    }

}
