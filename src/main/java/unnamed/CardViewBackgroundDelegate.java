/*
 * Provides CardView's background by means of a CardRoundRectDrawable. It keeps the drawable, the
 * card's minimum size and its shadow padding in step. initialize() must run first, because every
 * other method reads the drawable back through getDrawable(). Methods that change the radius call
 * updatePadding() afterwards so that the size limits and padding follow the new geometry.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.cardview.widget.CardView$a;

public class CardViewBackgroundDelegate implements CardViewDelegate2 {

    /**
     * A scratch rectangle shared by every call to the static painter, reset before each use to the
     * box of one corner arc.
     */
    public final RectF rect = new RectF();

    @Override
    public void initStatic() {
        // Installs one painter for all CardRoundRectDrawable instances, because the field is
        // static. It draws the rounded rectangle as four quarter-circle arcs plus filled
        // rectangles.
        CardRoundRectDrawable.sPainter = new CardRoundRectDrawable.Painter() {

            @Override
            public void drawRoundRect(Canvas canvas, RectF bounds, float cornerRadius, Paint paint) {
                float edgeCornerPreOffset = cornerRadius * 2.0F;
                // This is the distance between the centres of opposite corner arcs. For example, a
                // width of 100 with a radius of 4 gives 100 - 8 - 1 = 91.
                float innerBoundsPen = bounds.width() - edgeCornerPreOffset - 1.0F;
                float innerBoundsH = bounds.height() - edgeCornerPreOffset - 1.0F;
                // When the radius is below 1, no arcs or strips are drawn, only the middle
                // rectangle.
                if(cornerRadius >= 1.0F) {
                    float roundedCornerRadius = cornerRadius + 0.5F;
                    rect.set(-roundedCornerRadius, -roundedCornerRadius, roundedCornerRadius, roundedCornerRadius);
                    // The canvas starts at the top-left arc centre. Each translate moves along the
                    // current x axis and each 90-degree rotate turns that axis, so the same
                    // 180-to-270 degree arc lands at top-right, then bottom-right, then
                    // bottom-left.
                    int saved = canvas.save();
                    canvas.translate(bounds.left + roundedCornerRadius, bounds.top + roundedCornerRadius);
                    canvas.drawArc(rect, 180.0F, 90F, true, paint);
                    canvas.translate(innerBoundsPen, 0.0F);
                    canvas.rotate(90.0F);
                    canvas.drawArc(rect, 180.0F, 90F, true, paint);
                    canvas.translate(innerBoundsH, 0.0F);
                    canvas.rotate(90.0F);
                    canvas.drawArc(rect, 180.0F, 90F, true, paint);
                    canvas.translate(innerBoundsPen, 0.0F);
                    canvas.rotate(90.0F);
                    canvas.drawArc(rect, 180.0F, 90F, true, paint);
                    // Restoring to the saved count undoes every translate and rotate before the
                    // axis-aligned strips are drawn.
                    canvas.restoreToCount(saved);
                    // These top and bottom strips run between the arcs and are widened by 1 on
                    // each side so that they overlap the arcs.
                    canvas.drawRect(bounds.left + roundedCornerRadius - 1.0F, bounds.top, bounds.right - roundedCornerRadius + 1.0F, bounds.top + roundedCornerRadius, paint);
                    canvas.drawRect(bounds.left + roundedCornerRadius - 1.0F, bounds.bottom - roundedCornerRadius, bounds.right - roundedCornerRadius + 1.0F, bounds.bottom, paint);
                }
                canvas.drawRect(bounds.left, bounds.top + cornerRadius, bounds.right, bounds.bottom - cornerRadius, paint);
            }
        };
    }

    @Override
    public float getInsetShadow(CardViewDelegate delegate)
    {
        return getDrawable(delegate).insetShadow;
    }

    @Override
    public void setCornerRadius(CardViewDelegate delegate, float f)
    {
        // setShadowSize receives the drawable's current maxElevation together with the new value.
        getDrawable(delegate).setShadowSize(getDrawable(delegate).maxElevation, f);
        updatePadding(delegate);
    }

    @Override
    public float getCornerRadius(CardViewDelegate delegate)
    {
        return getDrawable(delegate).cornerRadius;
    }

    @Override
    public ColorStateList getCardColor(CardViewDelegate delegate)
    {
        return getDrawable(delegate).cardColor;
    }

    @Override
    public void updatePadding(CardViewDelegate delegate)
    {
        Rect rect1 = new Rect();
        getDrawable(delegate).getPadding(rect1);
        // Both minimum sizes are rounded up, so a value of 27.2 becomes 28.
        int i = (int)Math.ceil(getMinWidth(delegate));
        int j = (int)Math.ceil(getMinHeight(delegate));
        CardView$a cardDelegate = (CardView$a)delegate;
        // The card's minimum size is only raised beyond what the user set, never lowered below it.
        if(i > cardDelegate.this$0.mUserSetMinWidth)
        {
            CardView.a(cardDelegate.this$0, i);
        }
        if(j > cardDelegate.this$0.mUserSetMinHeight)
        {
            CardView.b(cardDelegate.this$0, j);
        }
        cardDelegate.setShadowPadding(rect1.left, rect1.top, rect1.right, rect1.bottom);
    }

    @Override
    public float getMinHeight(CardViewDelegate delegate)
    {
        CardRoundRectDrawable drawable = getDrawable(delegate);
        // Worked example with a radius of 4, a shadowSize of 2 and an insetShadow of 1: f = 3, f1
        // = 6, f3 = max(4, 3 + 3) = 6, f4 = (2 + 6) * 2 = 16, so the result is 12 + 16 = 28.
        float f = drawable.insetShadow + drawable.shadowSize;
        float f1 = drawable.cornerRadius * 1.5F;
        float f2 = drawable.cornerRadius;
        float f3 = Math.max(f2, f + f1 / 2.0F);
        float f4 = (drawable.shadowSize + drawable.cornerRadius * 1.5F) * 2.0F;
        return 2.0F * f3 + f4;
    }

    @Override
    public float getMinWidth(CardViewDelegate delegate)
    {
        // With the same numbers as the height, the width is f2 = max(4, 3 + 2) = 5 and f3 = (2 +
        // 4) * 2 = 12, giving 22. It is smaller because the radius is not multiplied by 1.5 here.
        CardRoundRectDrawable drawable = getDrawable(delegate);
        float f = drawable.insetShadow + drawable.shadowSize;
        float f1 = drawable.cornerRadius;
        float f2 = Math.max(f1, f + f1 / 2.0F);
        float f3 = (drawable.shadowSize + drawable.cornerRadius) * 2.0F;
        return 2.0F * f2 + f3;
    }

    @Override
    public void updateCompatPadding(CardViewDelegate delegate)
    {
        CardRoundRectDrawable drawable = getDrawable(delegate);
        CardView$a cardDelegate = (CardView$a)delegate;
        drawable.useCompatPadding = cardDelegate.a();
        drawable.invalidateSelf();
        updatePadding(cardDelegate);
    }

    @Override
    public void onPreventCornerOverlapChanged(CardViewDelegate delegate) {}

    public final CardRoundRectDrawable getDrawable(CardViewDelegate delegate)
    {
        // This requires the delegate to be a CardView$a whose background is a
        // CardRoundRectDrawable. Any other delegate causes a ClassCastException.
        return (CardRoundRectDrawable)((CardView$a)delegate).mCardBackground;
    }

    @Override
    public void initialize(CardViewDelegate delegate, Context context, ColorStateList colorStateList, float cornerRadius, float elevation, float insetShadow)
    {
        // The drawable is stored as mCardBackground before updatePadding() runs, because
        // updatePadding() finds the drawable through getDrawable().
        CardRoundRectDrawable drawable = new CardRoundRectDrawable(context.getResources(), colorStateList, cornerRadius, elevation, insetShadow);
        CardView$a cardDelegate = (CardView$a)delegate;
        drawable.useCompatPadding = cardDelegate.a();
        drawable.invalidateSelf();
        cardDelegate.mCardBackground = drawable;
        cardDelegate.this$0.setBackgroundDrawable(drawable);
        updatePadding(cardDelegate);
    }

    @Override
    public void setMaxElevation(CardViewDelegate delegate, float f)
    {
        CardRoundRectDrawable drawable = getDrawable(delegate);
        drawable.setShadowSize(f, drawable.cornerRadius);
    }

    @Override
    public void setCardColor(CardViewDelegate delegate, @Nullable ColorStateList colorStateList)
    {
        CardRoundRectDrawable drawable = getDrawable(delegate);
        drawable.setColor(colorStateList);
        drawable.invalidateSelf();
    }

    @Override
    public void setRadius(CardViewDelegate delegate, float f)
    {
        getDrawable(delegate).updateRadius(f);
        updatePadding(delegate);
    }

    @Override
    public float getMaxElevation(CardViewDelegate delegate)
    {
        return getDrawable(delegate).maxElevation;
    }
}
