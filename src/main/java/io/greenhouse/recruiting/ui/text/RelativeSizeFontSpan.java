/*
 * A text span that sets a typeface through its Calligraphy parent and then scales the paint's
 * current text size by a proportion. It does this for both drawing and measuring, so the measured
 * and rendered sizes agree.
 */
package io.greenhouse.recruiting.ui.text;

import android.graphics.Typeface;
import android.text.TextPaint;

import io.github.inflationx.calligraphy3.CalligraphyTypefaceSpan;

public class RelativeSizeFontSpan extends CalligraphyTypefaceSpan {

    private float proportion;


    public RelativeSizeFontSpan(Typeface typeface, float proportion) {
        super(typeface);
        this.proportion = proportion;
    }


    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // Multiplies whatever size the paint holds after the parent's update; for example, 0.5 on
        // 16px gives 8px.
        float currentTextSize = ds.getTextSize();
        ds.setTextSize(currentTextSize * proportion);
    }


    @Override
    public void updateMeasureState(TextPaint ds) {
        super.updateMeasureState(ds);
        float currentTextSize = ds.getTextSize();
        ds.setTextSize(currentTextSize * proportion);
    }

    /**
     * Read on each measure and draw pass, so a new value applies from the next pass.
     */
    public void setProportion(float proportion) {
        this.proportion = proportion;
    }
}
