package io.greenhouse.recruiting.ui.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import io.greenhouse.recruiting.R;

/**
 * Lays children left to right and wraps when the next child would pass the width. Every row has
 * the same height: the tallest child plus the vertical spacing.
 */
public class WrappingHorizontalLayout extends ViewGroup {

    private float horizontalSpacing;
    private float rowHeight;
    private float verticalSpacing;

    public WrappingHorizontalLayout(Context context) {
        super(context);
    }

    public WrappingHorizontalLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAttributes(context, attrs);
    }

    public WrappingHorizontalLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setAttributes(context, attrs);
    }

    /**
     * rowHeight comes from the last onMeasure, so layout relies on measure having run first.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        int width = r - l;
        int xpos = getPaddingLeft();
        int ypos = getPaddingTop();

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);

            if (child.getVisibility() != GONE) {
                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();

                // If this view can't fit into the current row width-wise then increment
                // the ypos and reset xpos
                if (xpos + childWidth > width) {
                    xpos = getPaddingLeft();
                    ypos += rowHeight;
                }

                child.layout(xpos, ypos, xpos + childWidth, ypos + childHeight);

                // Increment the horizontal position by the child width
                xpos += childWidth + horizontalSpacing;
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Available sizes exclude padding, and children are never measured wider than this width.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int heightSize = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();

        int childCount = getChildCount();
        int xpos = getPaddingLeft();
        int ypos = getPaddingTop();

        int heightMode;
        int heightSpec;
        float rowMaxHeight = 0;
        int wraps = 0;

        // EXACTLY and UNSPECIFIED heights are both passed to children as UNSPECIFIED, so they
        // report their natural height.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            heightMode = MeasureSpec.AT_MOST;
            heightSpec = MeasureSpec.makeMeasureSpec(heightSize, heightMode);
        } else {
            heightMode = MeasureSpec.UNSPECIFIED;
            heightSpec = MeasureSpec.makeMeasureSpec(heightSize, heightMode);
        }

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);

            if (child.getVisibility() != GONE) {
                // Children may be at most as wide as the available width; their height
                // follows the height spec computed above.
                child.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST), heightSpec);

                // See if this child has the maximum row height
                rowMaxHeight = Math.max(rowMaxHeight, child.getMeasuredHeight() + verticalSpacing);

                int childMeasuredWidth = child.getMeasuredWidth();

                // Wrap to a new row if we do not have enough room
                if (childMeasuredWidth + xpos > widthSize) {
                    xpos = getPaddingLeft();
                    wraps++;
                }

                xpos += childMeasuredWidth + horizontalSpacing;
            }
        }

        rowHeight = rowMaxHeight;
        // Every row is as tall as the tallest child, as onLayout places them.
        ypos += wraps * (int) rowMaxHeight;

        // No visible child, or zero-height children with zero spacing, gives a 0 x 0 size.
        if (rowMaxHeight == 0) {
            setMeasuredDimension(0, 0);
            return;
        }

        // Example: child height 30 and spacing 10 give rowMaxHeight 40. Top padding 8 and two
        // wraps leave ypos at 88, so 128, then 138 after the spacing below.
        rowMaxHeight += ypos;

        int actualHeight = Math.round(rowMaxHeight);

        // If the actual height is already 0 then we don't need to add any spacing
        if (actualHeight != 0) {
            actualHeight += verticalSpacing;
        }

        int measuredWidth = widthSize;
        int measuredHeight = heightSize;

        // EXACTLY keeps the given height minus padding. AT_MOST uses the content height only when
        // it fits. The width is always the available width.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ||
                (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST && rowMaxHeight < heightSize)) {
            measuredHeight = actualHeight;
        }

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    public void setAttributes(Context context, AttributeSet attrs) {
        final TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.WrappingHorizontalLayout);

        horizontalSpacing = array.getDimension(0, 0);
        verticalSpacing = array.getDimension(1, 0);

        array.recycle();
    }
}
