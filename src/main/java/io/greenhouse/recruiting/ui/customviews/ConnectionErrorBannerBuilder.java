/*
 * Builds an indefinite Snackbar banner and shows it at once. Callers chain setText and an optional
 * setOnClickListener, then call build. build paints the bar with the banner color and black text.
 * When a listener is set, it turns the action button into an icon-only refresh button.
 */
package io.greenhouse.recruiting.ui.customviews;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;

import io.greenhouse.recruiting.R;

public class ConnectionErrorBannerBuilder {

    private View.OnClickListener onClickListener;
    private String text;

    public ConnectionErrorBannerBuilder setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    public ConnectionErrorBannerBuilder setText(String text) {
        this.text = text;
        return this;
    }

    public Snackbar build(Context context, View containerView) {
        Snackbar snackbar = Snackbar.make(containerView, text, Snackbar.LENGTH_INDEFINITE);
        // Registers the listener as the Snackbar action. The icon styling below runs only when
        // that listener is non-null.
        snackbar.setAction("", onClickListener);
        View snackbarView = snackbar.getView();
        TextView messageView = snackbarView.findViewById(R.id.snackbar_text);

        if (onClickListener != null) {
            Drawable refreshIcon = ContextCompat.getDrawable(context, R.drawable.refresh);

            // The button's text is cleared and its padding and width are zeroed, so only the
            // trailing refresh icon shows at its intrinsic size. Its height comes from the banner
            // bar dimension.
            Button action = snackbarView.findViewById(R.id.snackbar_action);
            action.setVisibility(View.VISIBLE);
            action.setOnClickListener(onClickListener);
            action.setText("");
            action.setPadding(0,0,0,0);
            action.setWidth(0);
            action.setHeight(context.getResources().getDimensionPixelSize(R.dimen.gh_no_connection_bar_height));
            action.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,refreshIcon,null);
            action.setCompoundDrawablePadding(0);
        }

        snackbarView.setBackgroundColor(ContextCompat.getColor(context, R.color.gh_no_connection_banner));
        messageView.setTextColor(Color.BLACK);
        // build shows the bar itself, so callers get back a Snackbar already on screen. Because
        // LENGTH_INDEFINITE does not time out, callers keep it in order to dismiss it later.
        snackbar.show();

        return snackbar;
    }
}
