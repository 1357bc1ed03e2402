package io.greenhouse.recruiting.ui.customviews.form;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.core.content.ContextCompat;

import io.greenhouse.recruiting.R;

/**
 * This is a UI component for displaying a list of choices. It is very similar to a radio list view.
 */
public class RadioButtonListView extends ViewGroup implements View.OnClickListener, Validateable {

    /**
     * These margins are raw pixels, added to layout coordinates without density scaling.
     */
    private static final int MARGIN_WIDTH_BETWEEN_BUTTONS = 3;      // Adjust the white spaces between the choice items
    private static final int MARGIN_FOR_BORDER_TOP_BOTTOM = 3;            // Border size
    private static final int MARGIN_FOR_BORDER_LEFT_RIGHT = 3;            // Border size
    private CharSequence[] buttonNames;
    private OnButtonSelectedListener listener;

    // This is used to track clicked buttons and what their index is
    private int enabledIndex = -1;

    // these will automatically be overriden if not set in the attributes XML
    private int selectedButtonBackgroundColor;
    private int selectedButtonTextColor;
    /**
     * -1 means "not read yet". The first button inflated by getButtonView fills these from its own
     * background and text color.
     */
    private int defaultUnselectedBackground = -1;
    private int defaultUnselectedTextColor = -1;

    public interface OnButtonSelectedListener {
        void onButtonSelected(Button button);
    }

    /**
     * No attributes are applied here, so the selected colors stay 0 until an attribute constructor
     * sets them.
     */
    public RadioButtonListView(Context context) {
        super(context);
    }

    public RadioButtonListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAttributes(context, attrs);
    }

    public RadioButtonListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setAttributes(context, attrs);
    }

    private void disableButton(Button button) {
        button.setBackgroundColor(defaultUnselectedBackground);
        button.setTextColor(defaultUnselectedTextColor);
    }

    private void enableButton(Button button) {
        button.setBackgroundColor(selectedButtonBackgroundColor);
        button.setTextColor(selectedButtonTextColor);
    }

    /**
     * Every child is cast to Button, so any other child type throws. enabledIndex changes only if
     * the button is one of the children.
     */
    private void toggleButtons(Button button) {
        for (int i = 0; i < getChildCount(); i++) {
            Button childButton = (Button) getChildAt(i);
            if (childButton != button) {
                disableButton(childButton);
            } else {
                // childButton is the same as button here
                enabledIndex = i;
            }
        }

        enableButton(button);
    }

    public void clearSelection() {
        if (enabledIndex >= 0) {
            // Uncheck the current selected button so it can be replaced
            Button button = (Button) getChildAt(enabledIndex);
            disableButton(button);
        }
        enabledIndex = -1;
    }

    /**
     * Inflates and returns a button view from XML. Override this method if you wish to apply custom
     * layout customization via the subcomponent XML.
     *
     * @param buttonText the button label
     * @return an inflated button view with text set and button listeners
     */
    public View getButtonView(String buttonText) {
        // The root is used only for layout params. It is not attached here, because
        // setRadioButtons adds the button itself.
        ViewGroup view = (ViewGroup) getRootView();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        Button button
            = (Button) inflater.inflate(R.layout.customview_radio_button_list_view_item, view, false);
        button.setText(buttonText);
        button.setOnClickListener(this);

        // Recommended that default colors are to be set as XML attributes, but for some semblance
        // of dynamically adjusting at runtime, this is supported.
        if (defaultUnselectedBackground < 0) {
            defaultUnselectedBackground = ((ColorDrawable) button.getBackground()).getColor();
        }
        if (defaultUnselectedTextColor < 0) {
            defaultUnselectedTextColor = button.getCurrentTextColor();
        }

        return button;
    }

    @Override
    public void onClick(View view) {
        // Selection happens first, then the listener, then validation, so the listener already
        // sees the new index through getSelectedIndex.
        Button clickedButton = (Button) view;
        toggleButtons(clickedButton);

        if (listener != null) {
            listener.onButtonSelected(clickedButton);
        }

        validate();
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are placed in a single row, left to right, all at the same top.
        int childLeft = getPaddingLeft();
        int childTop = getPaddingTop();

        childLeft += MARGIN_FOR_BORDER_LEFT_RIGHT;
        childTop += MARGIN_FOR_BORDER_TOP_BOTTOM;

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {

            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {

                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();

                // Place the child.
                child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);

                // Move the line ahead. We handle the padding between the views here.
                childLeft += childWidth + MARGIN_WIDTH_BETWEEN_BUTTONS;
            }
        }
    }

    /**
     * Ensures that these buttons fill the width of a view
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int count = getChildCount();            // Number of views
        final int minHeight = getMinimumHeight();
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // The gap counts every child, including those that are GONE.
        int gap = (count - 1) * MARGIN_WIDTH_BETWEEN_BUTTONS;                   // Separate each view
        int maxHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom()
            - 2 * MARGIN_FOR_BORDER_TOP_BOTTOM;
        maxWidth -= gap;
        maxWidth -= 2 * MARGIN_FOR_BORDER_LEFT_RIGHT;
        // Divide the number of views dynamically to fill the widthSize view
        int childWidthSpecLength = (int) ((float) maxWidth / count);

        // Accumulator measured dimensions
        int myWidth = 0;
        int myHeight = 0;

        for (int i = 0; i < count; i++) {

            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(
                    MeasureSpec.makeMeasureSpec(childWidthSpecLength, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(maxHeight, minHeight),
                        MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST));

                myHeight = Math.max(myHeight, child.getMeasuredHeight());

                myWidth += child.getMeasuredWidth();
            }
        }
        // Any remainder dropped by the integer division makes the total slightly narrower.
        setMeasuredDimension(getPaddingLeft() + getPaddingRight()
                + 2 * MARGIN_FOR_BORDER_LEFT_RIGHT + gap + myWidth,
            getPaddingTop() + getPaddingBottom() + 2 * MARGIN_FOR_BORDER_TOP_BOTTOM + myHeight);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast assumes the state came from onSaveInstanceState in this class.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());

        enabledIndex = savedState.enabledIndex;
        // Reapplies the selected colors. The buttons must already exist, for example from the XML
        // attribute, before state is restored.
        if (enabledIndex >= 0) {
            toggleButtons((Button) getChildAt(enabledIndex));
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);

        savedState.enabledIndex = enabledIndex;

        return savedState;
    }

    public void setAttributes(Context context, AttributeSet attrs) {
        // These are the fallback selected colors: white text on medium green.
        int defaultSelectedTextColor = ContextCompat.getColor(context, R.color.white);
        int defaultSelectedBackgroundColor = ContextCompat.getColor(context, R.color.gh_green_medium);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RadioButtonListView);
        CharSequence[] buttonNames = a.getTextArray(0);
        selectedButtonBackgroundColor = a.getColor(1, defaultSelectedBackgroundColor);
        selectedButtonTextColor = a.getColor(2, defaultSelectedTextColor);

        if (buttonNames != null) {
            setRadioButtons(buttonNames);
        }

        a.recycle();
    }

    public void setRadioButtons(CharSequence[] buttonNames) {
        this.buttonNames = buttonNames;
        removeAllViews();
        enabledIndex = -1;

        for (int i = 0; i < this.buttonNames.length; i++) {
            // Create a radio button instance. The name of the button becomes the string of the
            // indexOfButton parsed from the array
            addView(getButtonView(this.buttonNames[i].toString()));
        }
    }

    public int getSelectedIndex() {
        return enabledIndex;
    }

    public void setSelectedIndex(int index) {
        // Out-of-range indices are ignored. buttonNames must already be set, and selecting through
        // onClick also notifies the listener and runs validation.
        boolean isValidIndex = (index >= 0 && index < buttonNames.length);
        if (isValidIndex) {
            onClick((Button) getChildAt(index));
        }
    }

    @Override
    public boolean validate() {
        boolean isValid = true;
        if (enabledIndex < 0) {
            markInvalid();
            isValid = false;
        } else {
            markValid();
        }

        return isValid;
    }

    @Override
    public void markInvalid() {
        setBackgroundResource(R.drawable.background_red_rounded);
    }

    @Override
    public void markValid() {
        setBackgroundResource(R.drawable.background_grey_rounded);
    }

    public void setOnButtonSelectedListener(OnButtonSelectedListener listener) {
        this.listener = listener;
    }

    public static final class SavedState extends BaseSavedState {
        public int enabledIndex;

        public SavedState(Parcelable superState) {
            super(superState);
            // Initialize here anyway since we may never set it...
            enabledIndex = -1;
        }

        @Override
        public final void writeToParcel(Parcel out, int flags) {
            Bundle bundle = new Bundle();

            bundle.putInt("key_enabled_index", enabledIndex);

            super.writeToParcel(out, flags);
            out.writeBundle(bundle);
        }

        SavedState(Parcel in) {
            super(in);
            enabledIndex = in.readBundle().getInt("key_enabled_index", -1);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
