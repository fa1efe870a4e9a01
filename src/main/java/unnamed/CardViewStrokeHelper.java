/*
 * Draws a stroke around a material card and pads its content by the stroke width. loadAttributes
 * reads the stroke color and width from styled attributes, then rebuilds the foreground drawable
 * and the padding from those two fields, so both fields must be set before either update runs.
 */
package unnamed;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.FrameLayout;

import androidx.annotation.RestrictTo;

import com.google.android.material.R;
import com.google.android.material.card.MaterialCardView;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class CardViewStrokeHelper {

  public final MaterialCardView card;

  public int strokeColor;
  public int strokeWidth;

  public CardViewStrokeHelper(MaterialCardView card) {
    this.card = card;
  }

  public void loadAttributes(TypedArray a) {
    // Color.TRANSPARENT stands for "no stroke color". In that case updateForeground draws no stroke.
    strokeColor = a.getColor(R.styleable.MaterialCardView_strokeColor, Color.TRANSPARENT);
    strokeWidth = a.getDimensionPixelSize(R.styleable.MaterialCardView_strokeWidth, 0);

    updateForeground();
    updatePadding();
  }

  public void updateForeground() {
    FrameLayout foreground = card;
    GradientDrawable fgDrawable = new GradientDrawable();
    // The corner radius is copied into the drawable at call time, so later radius changes need
    // another call here.
    fgDrawable.setCornerRadius(card.getRadius());
    if (strokeColor != Color.TRANSPARENT) {
      fgDrawable.setStroke(strokeWidth, strokeColor);
    }
    foreground.setForeground(fgDrawable);
  }

  public final void updatePadding() {
    int strokePadding = strokeWidth;
    // Each side grows by the stroke width, e.g. left padding 8 with strokeWidth 2 becomes 10.
    int contentPaddingLeft = card.getContentPaddingLeft() + strokePadding;
    int contentPaddingTop = card.getContentPaddingTop() + strokePadding;
    int contentPaddingRight = card.getContentPaddingRight() + strokePadding;
    int contentPaddingBottom = card.getContentPaddingBottom() + strokePadding;
    card.setContentPadding(
        contentPaddingLeft, contentPaddingTop, contentPaddingRight, contentPaddingBottom);
  }
}
