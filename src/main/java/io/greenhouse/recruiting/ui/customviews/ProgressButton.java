/*
 * A button with a disabled "in progress" look. beginProgress saves the compound drawables,
 * drawable padding and text, then clears the drawables and shows the progress text at 0.9 alpha.
 * endProgress restores the saved values and re-enables the button. The inProgress flag makes
 * endProgress a no-op unless beginProgress ran first.
 */
package io.greenhouse.recruiting.ui.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import io.greenhouse.recruiting.R;

public class ProgressButton extends AppCompatButton {

    private CharSequence progressText;
    private CharSequence originalText;

    /**
     * Holds the left, top, right and bottom drawables in the order getCompoundDrawables returns
     * them, so endProgress can pass them back by index.
     */
    private Drawable[] drawables = new Drawable[4];
    private int drawablePadding = 0;
    boolean inProgress = false;

    public ProgressButton(Context context) {
        super(context);
    }

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        setAttributes(context, attrs);
    }

    public ProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setAttributes(context, attrs);
    }

    public void beginProgress() {
        inProgress = true;
        drawables = getCompoundDrawables();
        drawablePadding = getCompoundDrawablePadding();

        setCompoundDrawablePadding(0);
        setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        drawableStateChanged();

        originalText = getText();
        // If no progress text was configured, the label is empty while in progress.
        setText(progressText);
        setAlpha(0.9f);
        // Disabling the button blocks further clicks while the work runs.
        setEnabled(false);
    }

    public void endProgress() {
        if (!inProgress) {
            return;
        }

        setCompoundDrawablePadding(drawablePadding);
        setCompoundDrawablesWithIntrinsicBounds(
                drawables[0], drawables[1], drawables[2], drawables[3]);
        drawableStateChanged();

        setText(originalText);
        setAlpha(1.0f);
        setEnabled(true);
        inProgress = false;
    }

    public CharSequence getProgressText() {
        return progressText;
    }

    public boolean isInProgress() { return inProgress; }

    public void setProgressText(CharSequence progressText) {
        this.progressText = progressText;
    }

    public void setAttributes(Context context, AttributeSet attrs) {
        final TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.ProgressButton);

        // Index 0 is read as the progress text; getText gives null when the attribute is absent.
        progressText = array.getText(0);
        array.recycle();
    }
}
