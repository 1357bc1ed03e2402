/*
 * A search or filter "no results" panel that inflates its own layout, starts hidden, and is
 * toggled with show() and hide(). While it is being built, it reads the title text defined in the
 * layout and appends a disappointed-face emoji to it once.
 */
package io.greenhouse.recruiting.ui.customviews.errors;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.greenhouse.recruiting.R;
import io.greenhouse.recruiting.ui.text.Emoji;

/**
 * Use this view as your base for search/filtering empty results.
 */
public class NoResultsErrorView extends RelativeLayout {
    private TextView noResultsTitleTextView;

    public NoResultsErrorView(Context context) {
        super(context);
        initialize(context);
    }

    public NoResultsErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public NoResultsErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    private void initialize(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        onCreateView(inflater);
        // Hidden until a caller decides there are no results.
        setVisibility(View.GONE);

        // Append a disappointed face to the title text from the layout
        noResultsTitleTextView = findViewById(R.id.text_no_results_title);
        // Whatever title text the layout provides is the base, so an empty title becomes just a
        // space and the emoji.
        String txt = noResultsTitleTextView.getText().toString();
        noResultsTitleTextView.setText(txt + " " + Emoji.FACE_DISAPPOINTED);
    }

    /**
     * An override must attach the layout to this view and keep the text_no_results_title id, or
     * the lookup in initialize returns null and the title update throws.
     */
    public View onCreateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.customview_no_results_error, this);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
