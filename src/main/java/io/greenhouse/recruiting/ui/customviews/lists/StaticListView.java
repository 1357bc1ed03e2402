package io.greenhouse.recruiting.ui.customviews.lists;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * An extension of {@link ListView} intended for contexts in which the
 * {@link ListView}'s height needs to be set to "wrap_content", e.g. inside a
 * scrollable container.
 *
 * The height is always measured with a very large "at most" bound, so the
 * {@link ListView} lays out all of its items instead of only what fits
 * on screen.
 */
public class StaticListView extends ListView {

    // largest size that fits into a MeasureSpec
    protected static final int MAX_INTEGER_VALUE = Integer.MAX_VALUE >> 1;

    public StaticListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public StaticListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StaticListView(Context context) {
        super(context);
    }

    /**
     * Measures the list with an effectively unbounded height so that every item is laid out.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height limit is ignored. A height of AT_MOST with a huge bound makes
        // ListView measure every child and wrap to their total height. This is what lets it sit
        // inside a scrolling parent.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(MAX_INTEGER_VALUE, MeasureSpec.AT_MOST);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
