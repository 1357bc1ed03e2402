/*
 * A full-screen error panel that starts hidden and is filled with a title, caption, icon and
 * optional retry button before being shown. Construction inflates the layout, looks up its child
 * views once, then applies any XML attributes over the layout defaults. Callers either set the
 * parts with the setters and call show(), or use one of the show overloads that do all of it in
 * one call. As a NetworkTaskLoader.OnErrorListener it also fills itself with fixed text and an
 * icon for connection, generic and server errors, then shows itself.
 */
package io.greenhouse.recruiting.ui.customviews.errors;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.loader.content.Loader;

import com.android.volley.VolleyError;

import io.greenhouse.recruiting.R;
import io.greenhouse.recruiting.models.ApiError;
import io.greenhouse.recruiting.ui.loaders.NetworkTaskLoader;

/**
 *
 * Should be part of a relative layout
 *
 * Use {@link #configureRetryButton(String, View.OnClickListener)} to configure the button text/click actions,
 * use {@link #disableRetryButton()} to remove the button
 * Alternatively, use {@link #show(String, String, View.OnClickListener)}
 */
public class FullScreenErrorView extends RelativeLayout implements NetworkTaskLoader.OnErrorListener{

    /**
     * Last non-null retry listener, kept so enableRetryButton can attach it again after
     * disableRetryButton cleared it from the button.
     */
    private View.OnClickListener listener;
    private TextView titleView;
    private TextView captionView;
    private Button retryButton;
    private ImageView errorIcon;
    
    private String title;
    private String caption;
    
    private boolean disableRetryButton = false;

    /**
     * This constructor reads no XML attributes, so the text and icon stay as the layout defines
     * them until a setter changes them.
     */
    public FullScreenErrorView(Context context) {
        super(context);
        initialize(context);
    }

    public FullScreenErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
        setAttributes(context, attrs);
    }

    public FullScreenErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
        setAttributes(context, attrs);
    }
    
    /**
     * Must run before setAttributes, because the attribute handling writes into the views looked
     * up here.
     */
    private void initialize(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this view as the root attaches the layout as its children. An override
        // must do the same and keep the error_title, error_caption, button_retry and error_img
        // ids, or the lookups below return null and later setters throw.
        onCreateView(inflater);
        // During construction this view has no parent yet, so getRootView() returns this view and
        // the lookups search only the inflated layout.
        View view = getRootView();

        // These should have default values which can be overridden through the attributes or setters
        // Default behavior is to assume hidden
        setVisibility(View.GONE);

        titleView = view.findViewById(R.id.error_title);
        captionView = view.findViewById(R.id.error_caption);
        retryButton = view.findViewById(R.id.button_retry);

        // Images can be overridden
        errorIcon = view.findViewById(R.id.error_img);
    }

    /**
     * Override this to change the layout style/etc as needed
     */
    public View onCreateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.customview_full_screen_error, this);
    }

    /**
     * Automatically get this view's content based on attributes
     */
    public void setAttributes(Context context, AttributeSet attrs) {
        // Each value is null when the attribute is absent from the XML, and the layout default is
        // then kept.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FullScreenErrorView);
        Drawable errorDrawable = a.getDrawable(1);
        String title = a.getString(2);
        String caption = a.getString(0);

        if (errorDrawable != null) {
            errorIcon.setImageDrawable(errorDrawable);
        }

        if (title != null) {
            setTitle(title);
        }

        if (caption != null) {
            setCaption(caption);
        }

        // The TypedArray must be recycled after the last read.
        a.recycle();
    }
    
    public void setCaption(int resId) {
        captionView.setText(resId);
    }
    
    public void setRetryButtonClickListener(View.OnClickListener listener) {
        // A null listener hides the button and returns early, so the field keeps the previous
        // listener. A non-null listener does not make a hidden button visible again; only
        // enableRetryButton does.
        if (listener == null) {
            disableRetryButton();
            return;
        }
        
        this.listener = listener;
        retryButton.setOnClickListener(listener);
    }
    
    public void setTitle(int resId) {
        titleView.setText(resId);
    }
    
    public void show() {
        setVisibility(View.VISIBLE);
    }

    public String getCaption() {
        // Returns whatever the caption view currently shows, which is the layout's text if nothing
        // was set.
        return captionView.getText().toString();
    }
    
    public String getTitle() {
        return titleView.getText().toString();
    }
    
    public void hide() {
        setVisibility(View.GONE);
    }
    
    public void setCaption(CharSequence caption) {
        captionView.setText(caption);
    }
    
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /**
     * Shows this view with a custom title and caption and the given retry button click listener
     */
    public void show(String title, String caption, View.OnClickListener listener) {
        setTitle(title);
        setCaption(caption);
        // Passing a null listener here hides the retry button for this display.
        setRetryButtonClickListener(listener);
        setVisibility(View.VISIBLE);
    }
    
    public void show(int title, int caption, View.OnClickListener clickListener) {
        setTitle(title);
        setCaption(caption);
        setRetryButtonClickListener(clickListener);
        setVisibility(View.VISIBLE);
    }

    public void configureRetryButton(String title, View.OnClickListener clickListener) {
        retryButton.setText(title);
        setRetryButtonClickListener(clickListener);
    }

    public void disableRetryButton() {
        disableRetryButton = true;
        retryButton.setVisibility(View.GONE);
        retryButton.setOnClickListener(null);
    }
    
    public void enableRetryButton() {
        disableRetryButton = false;
        retryButton.setVisibility(View.VISIBLE);
        retryButton.setOnClickListener(listener);
    }

    /**
     * The default error icon can be changed after object creation by using this method
     */
    public void setErrorIcon(int resId) {
        errorIcon.setImageResource(resId);
    }

    @Override
    public void onConnectionError(Loader loader, VolleyError error) {
        titleView.setText(R.string.full_screen_error_title);
        captionView.setText(R.string.error_network_generic);
        // This sets the icon's background, not its image, so an image set through setErrorIcon or
        // the XML attribute is still drawn on top of it.
        errorIcon.setBackgroundResource(R.drawable.ic_signal_cellular_connected_no_internet_black);

        show();
    }

    @Override
    public void onGenericError(Loader loader, Throwable exception) {
        titleView.setText(R.string.full_screen_error_title);
        captionView.setText(R.string.error_unknown);
        errorIcon.setBackgroundResource(R.drawable.ic_report_problem_black);

        show();
    }

    @Override
    public void onServerError(Loader loader, ApiError error) {
        titleView.setText(R.string.full_screen_error_title);
        errorIcon.setBackgroundResource(R.drawable.ic_report_problem_black);
        
        // TextUtils.isEmpty is true for both null and "", so a server error with either message
        // falls back to the generic server text.
        if (!TextUtils.isEmpty(error.getMessage())) {
            captionView.setText(error.getMessage());
        } else {
            captionView.setText(R.string.error_server_unknown);
        }

        show();
    }

    public void setCaption(CharSequence caption, boolean enableLinks) {
        setCaption(caption);
        // Passing false leaves in place any movement method set by an earlier call; it does not
        // turn links off.
        if (enableLinks) {
            captionView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
