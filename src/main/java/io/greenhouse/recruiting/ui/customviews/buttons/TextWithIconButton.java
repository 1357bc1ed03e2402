/*
 * Draws a button whose centered text is shifted right to make room for an icon bitmap drawn to its
 * left, so that the icon, the gap and the text are centered together. The attribute constructors
 * read the icon size, gap and drawable from styled attributes, and onDraw uses those fields on
 * every draw.
 */
package io.greenhouse.recruiting.ui.customviews.buttons;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import io.greenhouse.recruiting.R;
import io.greenhouse.recruiting.utils.ViewUtil;

public class TextWithIconButton extends AppCompatButton {

  private float iconWidthPx;
  private float iconHeightPx;

  // The distance between the icon and the text
  private float iconPaddingPx;

  private Bitmap iconBitmap;

  /**
   * Covers the whole bitmap; it is set only together with iconBitmap and iconPaint.
   */
  private Rect iconSrcRect;

  private Paint iconPaint;

  public TextWithIconButton(Context context) {
    super(context);
  }

  public TextWithIconButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    setAttributes(context, attrs);
  }

  public TextWithIconButton(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    setAttributes(context, attrs);
  }

  @Override
  public void onDraw(Canvas canvas) {
    // This is half of the icon plus the gap, so the text moves right by that half and the icon
    // fills the space freed on its left. For example, an icon of 24 and a gap of 8 give 16.
    float translationX = (iconWidthPx + iconPaddingPx) / 2;

    canvas.save();

    // Translate the canvas to draw the text with spacing between the text and the icon
    canvas.translate(translationX, 0);
    super.onDraw(canvas);
    if (iconBitmap != null) {
      float textWidth = getPaint().measureText(getText().toString());

      // Computed in translated coordinates: with a width of 200 and a text width of 80, left is
      // 100 - 40 - 24 - 8 = 28, which is 44 on screen, ending 8 before the text that starts at 76.
      int left = Math.round(getWidth() / 2f - (textWidth / 2) - iconWidthPx - iconPaddingPx);
      int top = (int) (getHeight() / 2 - (iconHeightPx / 2));
      Rect dstRect = new Rect(left, top, Math.round(left + iconWidthPx), Math.round(top + iconHeightPx));
      canvas.drawBitmap(iconBitmap, iconSrcRect, dstRect, iconPaint);
    }

    canvas.restore();
  }

  public void setAttributes(Context context, AttributeSet attributeSet) {
    TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.TextWithIconButton);
    Drawable iconDrawable = a.getDrawable(2);
    iconPaddingPx = a.getDimensionPixelSize(1, 0);
    iconWidthPx = a.getDimensionPixelSize(3, 0);
    iconHeightPx = a.getDimensionPixelSize(0, 0);
    // Both sizes are required whenever this runs, even with no drawable set; a missing or zero
    // dimension throws.
    if (iconWidthPx == 0 || iconHeightPx == 0) {
      throw new IllegalArgumentException("An icon size must have a specified width and height > 0");
    }
    a.recycle();

    if (iconDrawable != null) {
      // Converted once here so onDraw only draws; a null result means no icon is drawn.
      iconBitmap = ViewUtil.toBitmap(iconDrawable);
      if (iconBitmap != null) {
        iconPaint = new Paint();
        iconSrcRect = new Rect(0, 0, iconBitmap.getWidth(), iconBitmap.getHeight());
      }
    }
  }
}
