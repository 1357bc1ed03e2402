/*
 * Static view helpers for geometry and hierarchy searches, soft-keyboard control, intent
 * resolution, rating button styling, email checks, activity transitions, drawable-to-bitmap
 * conversion and dp-to-pixel conversion. The methods are independent of one another, except that
 * setRatingButtonState calls dpToPx, which reads getDisplayMetrics.
 */
package io.greenhouse.recruiting.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;

import io.greenhouse.recruiting.R;
import io.greenhouse.recruiting.models.jobs.interview.Rating;

public class ViewUtil
{
	public static boolean areViewsOverlapping(View v1, View v2)
	{
		// Each view's getLeft/Top/Right/Bottom are relative to its own parent, so the result is
		// only meaningful for views with the same parent.
		Rect view1 = new Rect(v1.getLeft(), v1.getTop(), v1.getRight(), v1.getBottom());
		Rect view2 = new Rect(v2.getLeft(), v2.getTop(), v2.getRight(), v2.getBottom());

		// Rect.intersects is strict, so edges that only touch do not count: a right edge at 100
		// and a left edge at 100 return false.
		return Rect.intersects(view1, view2);
	}

	/**
	 * Searches depth-first in child order and returns the first instance of elementClass. A
	 * matching child is returned before its own descendants are searched, the root itself is never
	 * tested, and the method returns null when nothing matches.
	 */
	public static View findViewByElementName(ViewGroup root, Class elementClass)
	{
		if (root == null)
			return null;

		for (int i = 0; i < root.getChildCount(); i++)
		{
			View child = root.getChildAt(i);

			if (elementClass.isInstance(child))
				return child;

			if (child instanceof ViewGroup)
			{
				View view = findViewByElementName((ViewGroup)child, elementClass);

				if (view != null)
					return view;
			}
		}

		return null;
	}

	public static void hideKeyboard(Activity activity)
	{
		View view = activity.getCurrentFocus();
		// The window token comes from the focused view, so with no focus nothing is hidden.
		if (view != null)
		{
			InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/*
	 * Returns false if no activity resolves the intent, or if only the system fallback
	 * (com.android.fallback/.Fallback) does.
	 */
	public static boolean isActivityAvailableToHandleIntent(Intent intent, PackageManager packageManager)
	{
		// Returns the single best-matching activity, or null when no activity handles the intent.
		ComponentName cn = intent.resolveActivity(packageManager);

		// If no activities want to handle this intent
		if (cn == null)
			return false;

		// The fallback is the only option when no other app can handle this intent
		if (cn.equals(ComponentName.unflattenFromString("com.android.fallback/.Fallback")))
			return false;

		return true;
	}

	public static void openKeyboard(View view)
	{
		Context context = view.getContext();

		InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Focus is requested first because the input method attaches to the focused view.
		view.requestFocus();
		imm.showSoftInput(view, 0);
	}

	public enum ButtonState
	{
		SELECTED,
		UNSELECTED
	}

	/**
	 * Sets both the icon and the background for the rating in the given state, then resets the
	 * padding. A null rating throws NullPointerException at the enum switch.
	 */
	public static void setRatingButtonState(ImageButton button, Rating rating, ButtonState state)
	{
		Context ctx = button.getContext();

		switch (rating)
		{
			case STRONG_YES:

				if (state == ButtonState.SELECTED)
				{
					button.setImageDrawable(ContextCompat.getDrawable(ctx, R.drawable.ic_rating_strong_yes));
					button.setBackground(ContextCompat.getDrawable(ctx, R.drawable.rating_strong_yes_background_selected));

				}
				else
				{
					button.setImageDrawable(ContextCompat.getDrawable(ctx, R.drawable.ic_rating_strong_yes_unselected));
					button.setBackground(ContextCompat.getDrawable(ctx, R.drawable.rating_strong_yes_background_unselected));
				}

				break;

			case YES:

				if (state == ButtonState.SELECTED)
				{
					button.setImageDrawable(ContextCompat.getDrawable(ctx, R.drawable.ic_rating_yes));
					button.setBackground(ContextCompat.getDrawable(ctx, R.drawable.rating_yes_background_selected));
				}
				else
				{
					button.setImageDrawable(ContextCompat.getDrawable(ctx, R.drawable.ic_rating_yes_unselected));
					button.setBackground(ContextCompat.getDrawable(ctx, R.drawable.rating_yes_background_unselected));
				}

				break;

			case MIXED:

				if (state == ButtonState.SELECTED)
				{
					button.setImageDrawable(ContextCompat.getDrawable(ctx, R.drawable.ic_rating_mixed));
					button.setBackground(ContextCompat.getDrawable(ctx, R.drawable.rating_mixed_background_selected));
				}
				else
				{
					button.setImageDrawable(ContextCompat.getDrawable(ctx, R.drawable.ic_rating_mixed));
					button.setBackground(ContextCompat.getDrawable(ctx, R.drawable.rating_no_background_unselected));
				}

				break;

			case NO:

				if (state == ButtonState.SELECTED)
				{
					button.setImageDrawable(ContextCompat.getDrawable(ctx, R.drawable.ic_rating_no));
					button.setBackground(ContextCompat.getDrawable(ctx, R.drawable.rating_no_background_selected));
				}
				else
				{
					button.setImageDrawable(ContextCompat.getDrawable(ctx, R.drawable.ic_rating_no_unselected));
					button.setBackground(ContextCompat.getDrawable(ctx, R.drawable.rating_no_background_unselected));
				}

				break;

			case STRONG_NO:

				if (state == ButtonState.SELECTED)
				{
					button.setImageDrawable(ContextCompat.getDrawable(ctx, R.drawable.ic_rating_strong_no));
					button.setBackground(ContextCompat.getDrawable(ctx, R.drawable.rating_strong_no_background_selected));
				}
				else
				{
					button.setImageDrawable(ContextCompat.getDrawable(ctx, R.drawable.ic_rating_strong_no_unselected));
					button.setBackground(ContextCompat.getDrawable(ctx, R.drawable.rating_strong_no_background_unselected));
				}

				break;
		}

		// Fixed 15dp padding on every side, replacing the background's padding
		int padding = Math.round(dpToPx(button.getContext(), 15));
		button.setPadding(padding, padding, padding, padding);
	}

	public static boolean isValidEmail(CharSequence target)
	{
		// TextUtils.isEmpty is true for both null and empty input, so either returns false before
		// the pattern is matched.
		return !TextUtils.isEmpty(target) && android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
	}

	public static void startActivityWithTransition(Activity activity, Intent intent)
	{
		// On Android M the activity is started without the scene transition
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M)
		{
			activity.startActivity(intent);
			return;
		}

		ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity);
		activity.startActivity(intent, options.toBundle());
	}

	public static Bitmap toBitmap(Drawable drawable)
	{
		// A BitmapDrawable returns the bitmap it already holds, with no drawing.
		if (drawable instanceof BitmapDrawable)
		{
			return ((BitmapDrawable)drawable).getBitmap();
		}

		// The size comes from the intrinsic dimensions. Drawables without one, such as those
		// reporting -1, make createBitmap throw IllegalArgumentException.
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Without bounds the drawable would draw into an empty rectangle and leave the bitmap
		// blank.
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	public static float dpToPx(Context context, float dp)
	{
		DisplayMetrics displayMetrics = getDisplayMetrics(context);
		// Multiplies by the screen density factor, so 15dp at density 3.0 gives 45.0 px. The
		// result is unrounded, and callers round it themselves.
		return dp * displayMetrics.density;
	}

	public static DisplayMetrics getDisplayMetrics(Context context)
	{
		Resources resources = context.getResources();
		return resources.getDisplayMetrics();
	}
}
