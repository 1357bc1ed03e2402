/*
 * Loads the app's font files from assets and wraps them in RelativeSizeFontSpan instances, then
 * applies one to a string with a size proportion. Asset paths are read from string resources once,
 * in the constructor. Each span getter loads its typeface and builds a new span at proportion 1.
 * getTextAsRelativeSpannable picks a getter by weight, sets the proportion and spans the whole
 * text.
 */
package io.greenhouse.recruiting.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

import io.github.inflationx.calligraphy3.TypefaceUtils;
import io.greenhouse.recruiting.R;
import io.greenhouse.recruiting.ui.text.RelativeSizeFontSpan;

public class FontUtil {

    /**
     * MEDIUM is served by the semi-bold font; no weight uses the italic path.
     */
    public enum FontWeight {
        LIGHT, NORMAL, MEDIUM, BOLD
    }

    private final String lightFontPath;
    private final String regularFontPath;
    private final String semiBoldFontPath;
    private final String boldFontPath;
    private final String italicFontPath;

    /**
     * Needed for string resources in the constructor and for the asset manager on every typeface
     * load.
     */
    private Context context;

    public FontUtil(Context app) {
        this.context = app;
        lightFontPath = this.context.getString(R.string.font_light_path);
        regularFontPath = this.context.getString(R.string.font_regular_path);
        semiBoldFontPath = this.context.getString(R.string.font_semibold_path);
        boldFontPath = this.context.getString(R.string.font_bold_path);
        italicFontPath = this.context.getString(R.string.font_italic_path);
    }

    public Spannable getTextAsRelativeSpannable(String text, float proportion, FontWeight weight) {
        // Null and empty text become "", which gives a zero-length span.
        if (TextUtils.isEmpty(text)) {
            text = "";
        }

        final RelativeSizeFontSpan span;

        switch (weight) {
        case LIGHT:
            span = getLightTypefaceSpan();
            break;
        case MEDIUM:
            span = getSemiBoldTypefaceSpan();
            break;
        case BOLD:
            span = getBoldTypefaceSpan();
            break;
        case NORMAL:
        // NORMAL and any unlisted value fall back to the regular font.
        default:
            span = getRegularTypefaceSpan();
        }

        span.setProportion(proportion);
        final Spannable spannableString = new SpannableString(text);
        // INCLUSIVE_EXCLUSIVE extends the span over text later inserted at its start but not over
        // text inserted at its end.
        spannableString.setSpan(span, 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    private RelativeSizeFontSpan getTypefaceSpan(String fontPath) {
        // Starts at proportion 1; getTextAsRelativeSpannable overrides it, for example with 1.5.
        return new RelativeSizeFontSpan(getTypeface(fontPath), 1);
    }

    public String getBoldFontPath() {
        return boldFontPath;
    }

    public RelativeSizeFontSpan getBoldTypefaceSpan() {
        return getTypefaceSpan(boldFontPath);
    }

    public RelativeSizeFontSpan getLightTypefaceSpan() {
        return getTypefaceSpan(lightFontPath);
    }

    public String getRegularFontPath() {
        return regularFontPath;
    }

    public RelativeSizeFontSpan getRegularTypefaceSpan() {
        return getTypefaceSpan(regularFontPath);
    }

    public RelativeSizeFontSpan getSemiBoldTypefaceSpan() {
        return getTypefaceSpan(semiBoldFontPath);
    }

    /**
     * TypefaceUtils.load reads the font at fontPath through the asset manager.
     */
    public Typeface getTypeface(String fontPath) {
        return TypefaceUtils.load(context.getAssets(), fontPath);
    }
}
