/*
 * Card background strategy for API 21 and above. A RoundRectDrawable stored on the delegate holds
 * radius, max elevation, the two padding flags and the colour, while the real elevation and
 * outline clipping live on the platform view. Setters compare against the drawable's stored values
 * and rebuild and invalidate only when something differs. setMaxElevation always ends by
 * recomputing padding, which is why updateMaxElevation and refreshMaxElevation re-run it with the
 * stored value. Each method that takes a delegate casts it to CardView$a, so callers must pass
 * that type.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.cardview.widget.CardView$a;

@RequiresApi(21)
public class CardViewApi21Impl implements CardViewDelegate2 {
    /**
     * No one-time setup is done here.
     */
    @Override
    public void initStatic() {
    }

    @Override
    public void initialize(CardViewDelegate cardViewDelegate, Context context, ColorStateList backgroundColor, float radius, float elevation, float maxElevation) {
        // The drawable must be stored on the delegate before setMaxElevation runs at the end,
        // because getDrawable reads it back from that field.
        RoundRectDrawable drawable = new RoundRectDrawable(backgroundColor, radius);
        CardViewDelegate cardViewDelegate2 = cardViewDelegate;
        ((CardView$a) cardViewDelegate2).a = drawable;
        ((CardView$a) cardViewDelegate).this$0.setBackgroundDrawable(drawable);
        View view = ((CardView$a) cardViewDelegate).this$0;
        // Clipping to the outline keeps child content inside the view's outline. Elevation is set
        // on the view itself so the platform draws the shadow.
        view.setClipToOutline(true);
        view.setElevation(elevation);
        // Going through setMaxElevation stores the value together with the current padding flags
        // and applies the initial padding in one step.
        setMaxElevation(cardViewDelegate, maxElevation);
    }

    @Override
    public void setRadius(CardViewDelegate cardViewDelegate, float radius) {
        RoundRectDrawable driverImpl = getDrawable(cardViewDelegate);
        // An unchanged radius is a no-op, skipping the rebuild and redraw. Padding is not
        // recomputed here.
        if (radius != driverImpl.a) {
            driverImpl.a = radius;
            driverImpl.a((Rect) null);
            driverImpl.invalidateSelf();
        }
    }

    @Override
    public float getRadius(CardViewDelegate cardViewDelegate) {
        return getDrawable(cardViewDelegate).a;
    }

    /**
     * Elevation is kept on the view, unlike max elevation, which lives in the drawable.
     */
    @Override
    public void setElevation(CardViewDelegate cardViewDelegate, float elevation) {
        ((CardView$a) cardViewDelegate).this$0.setElevation(elevation);
    }

    @Override
    public float getElevation(CardViewDelegate cardViewDelegate) {
        return ((CardView$a) cardViewDelegate).this$0.getElevation();
    }

    @Override
    public void setMaxElevation(CardViewDelegate cardViewDelegate, float maxElevation) {
        RoundRectDrawable driverImpl = getDrawable(cardViewDelegate);
        boolean useCompatPadding = ((CardView$a) cardViewDelegate).this$0.getUseCompatPadding();
        boolean preventCornerOverlap = ((CardView$a) cardViewDelegate).a();
        // The drawable is rebuilt only when max elevation or either padding flag differs from what
        // it stored. Padding is still recomputed below in every case.
        if (!(maxElevation == driverImpl.e && driverImpl.f == useCompatPadding && driverImpl.g == preventCornerOverlap)) {
            driverImpl.e = maxElevation;
            driverImpl.f = useCompatPadding;
            driverImpl.g = preventCornerOverlap;
            driverImpl.a((Rect) null);
            driverImpl.invalidateSelf();
        }
        updatePadding(cardViewDelegate);
    }

    @Override
    public float getMaxElevation(CardViewDelegate cardViewDelegate) {
        return getDrawable(cardViewDelegate).e;
    }

    @Override
    public void updatePadding(CardViewDelegate cardViewDelegate) {
        // Without compat padding the content padding is zeroed, and radius and max elevation play
        // no part.
        if (!((CardView$a) cardViewDelegate).this$0.getUseCompatPadding()) {
            ((CardView$a) cardViewDelegate).a(0, 0, 0, 0);
            return;
        }
        float maxElevation = getDrawable(cardViewDelegate).e;
        float radius = getDrawable(cardViewDelegate).a;
        // Fractional results round up, so a computed 4.2 becomes 5. The horizontal value goes to
        // both left and right, and the vertical value to both top and bottom.
        int horizontalPadding = (int) Math.ceil((double) CardDimensions.calculateHorizontalPadding(maxElevation, radius, ((CardView$a) cardViewDelegate).a()));
        int verticalPadding = (int) Math.ceil((double) CardDimensions.calculateVerticalPadding(maxElevation, radius, ((CardView$a) cardViewDelegate).a()));
        ((CardView$a) cardViewDelegate).a(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
    }

    /**
     * Re-applies the stored max elevation, which re-reads both padding flags from the view and
     * updates padding. refreshMaxElevation below does the same.
     */
    @Override
    public void updateMaxElevation(CardViewDelegate cardViewDelegate) {
        setMaxElevation(cardViewDelegate, getDrawable(cardViewDelegate).e);
    }

    @Override
    public float getMinWidth(CardViewDelegate cardViewDelegate) {
        // The minimum size is twice the corner radius, so both rounded corners fit along an edge;
        // for example, radius 8 gives 16.
        return getDrawable(cardViewDelegate).a * 2.0f;
    }

    @Override
    public float getMinHeight(CardViewDelegate cardViewDelegate) {
        return getDrawable(cardViewDelegate).a * 2.0f;
    }

    /**
     * Relies on initialize having already stored the drawable in the delegate's field.
     */
    public final RoundRectDrawable getDrawable(CardViewDelegate cardViewDelegate) {
        return (RoundRectDrawable) ((CardView$a) cardViewDelegate).a;
    }

    @Override
    public void setColor(CardViewDelegate cardViewDelegate, @Nullable ColorStateList colorStateList) {
        // Colour changes skip the equality check used by the other setters and always invalidate.
        RoundRectDrawable driverImpl = getDrawable(cardViewDelegate);
        driverImpl.a(colorStateList);
        driverImpl.invalidateSelf();
    }

    @Override
    public ColorStateList getBackgroundColor(CardViewDelegate cardViewDelegate) {
        return getDrawable(cardViewDelegate).h;
    }

    @Override
    public void refreshMaxElevation(CardViewDelegate cardViewDelegate) {
        setMaxElevation(cardViewDelegate, getDrawable(cardViewDelegate).e);
    }
}
