/*
 * A LinearLayout that inflates a title-and-caption layout into itself. It fills the two text views
 * from the HeaderView styleable attributes or from the setters. The attribute constructors read
 * the attributes first, then inflate the layout and look up the child views. onFinishInflate
 * applies the stored title and caption. The setters skip null text and do nothing while a child
 * view is missing.
 */
package io.greenhouse.recruiting.ui.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.greenhouse.recruiting.R;

public class HeaderView extends LinearLayout {

    private CharSequence title;
    private CharSequence caption;

    private TextView titleView;
    private TextView captionView;

    public HeaderView(Context context) {
        super(context);

        // Created from code, so there are no attributes; the title and caption stay empty until
        // the setters are called.
        setupChildViews(context);
    }

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setAttributes(context, attrs);
        setupChildViews(context);
    }

    public HeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setAttributes(context, attrs);
        setupChildViews(context);
    }

    /**
     * Child views are looked up again after XML inflation, and the values read from attributes are
     * applied here.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        captionView = findViewById(R.id.headerview_caption);
        titleView = findViewById(R.id.headerview_title);

        setCaptionViewText(caption);
        setTitleViewText(title);
    }

    public void setAttributes(Context context, AttributeSet attrs) {
        final TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.HeaderView);

        // Indexes 0 and 1 are read as the title and caption, so their order must match the
        // HeaderView styleable declaration. An absent attribute gives null, which the setters then
        // skip.
        title = array.getText(0);
        caption = array.getText(1);

        // recycle returns the TypedArray to the shared pool, so it must not be read after this.
        array.recycle();
    }

    public void setCaptionViewText(int captionRes) {
        // The resource id is resolved through the view's context; an unknown id throws
        // Resources.NotFoundException.
        setCaptionViewText(getContext().getString(captionRes));
    }

    public void setCaptionViewText(CharSequence captionText) {
        if (captionView != null && captionText != null) {
            captionView.setText(captionText);
        }
    }

    public void setTitleViewText(int titleRes) {
        setTitleViewText(getContext().getString(titleRes));
    }

    public void setTitleViewText(CharSequence titleText) {
        if (titleView != null && titleText != null) {
            titleView.setText(titleText);
        }
    }

    public void setupChildViews(Context context) {
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflating with this view as the root attaches the layout's views as its children, which
        // the lookups below then find.
        inflater.inflate(R.layout.customview_header, this);
        captionView = findViewById(R.id.headerview_caption);
        titleView = findViewById(R.id.headerview_title);
    }
}
