/*
 * Draws and elevates a floating action button on API 21 and later. applyTintAndRipple builds the
 * background as a RippleDrawable over the tinted content, with an optional circular border layer
 * beneath it, and stores it in the inherited rippleDrawable and backgroundDrawable fields.
 * setPaddingRect and setRippleColor reuse that rippleDrawable, so they rely on applyTintAndRipple
 * having run first. Elevation uses the platform's elevation and translationZ: from API 22 a
 * StateListAnimator switches them per view state, while on API 21 onStateChanged sets them
 * directly. When compat padding is on, getPaddingRect sizes the padding so the shadow at pressed
 * height fits.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.material.internal.CircularBorderDrawable;
import com.google.android.material.internal.CircularBorderDrawableLollipop;
import com.google.android.material.internal.VisibilityAwareImageButton;
import com.google.android.material.ripple.RippleUtils;
import com.google.android.material.shadow.ShadowDrawableWrapper;
import com.google.android.material.shadow.ShadowViewDelegate;

import java.util.ArrayList;
import java.util.List;

@RequiresApi(21)
public class RippleFabImpl extends VisibilityAnimator {
    /**
     * Holds rippleDrawable inset by the padding rect; it is rebuilt on each setPaddingRect call
     * while compat padding is on.
     */
    public InsetDrawable insetDrawable;

    public RippleFabImpl(VisibilityAwareImageButton view, ShadowViewDelegate shadowViewDelegate) {
        super(view, shadowViewDelegate);
    }

    @Override
    public void applyTintAndRipple(ColorStateList colorStateList, PorterDuff.Mode mode, ColorStateList rippleColor, int borderWidth) {
        Drawable layerDrawable;
        // Wrapping lets the DrawableCompat tint calls apply; the tint mode is changed only when
        // one is given.
        this.contentDrawable = DrawableCompat.wrap(createContentDrawable());
        DrawableCompat.setTintList(this.contentDrawable, colorStateList);
        if (mode != null) {
            DrawableCompat.setTintMode(this.contentDrawable, mode);
        }
        // With a positive borderWidth the border is the first layer, so the content is drawn over
        // it; otherwise the content stands alone and borderDrawable is cleared so no earlier
        // border is kept.
        if (borderWidth > 0) {
            this.borderDrawable = createBorderDrawableWithWidth(borderWidth, colorStateList);
            layerDrawable = new LayerDrawable(new Drawable[]{this.borderDrawable, this.contentDrawable});
        } else {
            layerDrawable = this.contentDrawable;
            this.borderDrawable = null;
        }
        this.rippleDrawable = new RippleDrawable(RippleUtils.convertToRippleDrawableColor(rippleColor), layerDrawable, null);
        this.backgroundDrawable = this.rippleDrawable;
        // The background is set through shadowView rather than on the button directly.
        this.shadowView.setBackgroundDrawable(this.backgroundDrawable);
    }

    @Override
    public float getElevation() {
        // Reads the elevation currently set on the button, not a stored value.
        return this.button.getElevation();
    }

    @Override
    public CircularBorderDrawable createBorderDrawable() {
        return new CircularBorderDrawableLollipop();
    }

    @Override
    public GradientDrawable createShapeDrawable() {
        // This drawable reports itself as stateful, so it is given the button's state changes.
        return new StatefulGradientDrawable();
    }

    @Override
    public void refreshBackground() {
        // Refreshing the background only recomputes the shadow.
        updateShadow();
    }

    @Override
    public void setPaddingRect(Rect rect) {
        // With compat padding, the ripple is wrapped in an InsetDrawable using the rect's four
        // sides; otherwise the bare ripple becomes the background again.
        if (this.shadowView.isCompatPaddingEnabled()) {
            this.insetDrawable = new InsetDrawable(this.rippleDrawable, rect.left, rect.top, rect.right, rect.bottom);
            this.shadowView.setBackgroundDrawable(this.insetDrawable);
            return;
        }
        this.shadowView.setBackgroundDrawable(this.rippleDrawable);
    }

    @Override
    public void setRippleColor(ColorStateList rippleColor) {
        // An existing RippleDrawable gets the converted color in place; any other drawable is left
        // to the superclass.
        if (this.rippleDrawable instanceof RippleDrawable) {
            ((RippleDrawable) this.rippleDrawable).setColor(RippleUtils.convertToRippleDrawableColor(rippleColor));
        } else {
            super.setRippleColor(rippleColor);
        }
    }

    @Override
    public void setElevations(float elevation, float focusedTranslationZ, float pressedTranslationZ) {
        // On API 21 exactly no StateListAnimator is built; refreshDrawableState leads to
        // onStateChanged, which sets the values by hand. From API 22 one animator is attached per
        // state: pressed goes to pressedTranslationZ, focused and hovered to focusedTranslationZ,
        // plain enabled to 0, and the empty set, last as the catch-all, drops elevation and Z to
        // 0. A StateListAnimator uses the first spec that matches, so pressed must stay ahead of
        // focused and enabled.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
            this.button.refreshDrawableState();
        } else {
            StateListAnimator stateListAnimator = new StateListAnimator();
            stateListAnimator.addState(VisibilityAnimator.PRESSED_ENABLED_STATE_SET, createElevationAnimator(elevation, pressedTranslationZ));
            stateListAnimator.addState(VisibilityAnimator.FOCUSED_ENABLED_STATE_SET, createElevationAnimator(elevation, focusedTranslationZ));
            stateListAnimator.addState(VisibilityAnimator.HOVERED_ENABLED_STATE_SET, createElevationAnimator(elevation, focusedTranslationZ));
            AnimatorSet set = new AnimatorSet();
            List<Animator> animators = new ArrayList<>();
            // The sequence snaps elevation in 0 ms, on API 22 to 24 holds the current translationZ
            // for 100 ms, then animates Z to 0 over 100 ms.
            animators.add(ObjectAnimator.ofFloat(this.button, "elevation", new float[]{elevation}).setDuration(0));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
                animators.add(ObjectAnimator.ofFloat(this.button, View.TRANSLATION_Z, new float[]{this.button.getTranslationZ()}).setDuration(100));
            }
            animators.add(ObjectAnimator.ofFloat(this.button, View.TRANSLATION_Z, new float[]{0.0f}).setDuration(100));
            set.playSequentially((Animator[]) animators.toArray(new Animator[0]));
            set.setInterpolator(VisibilityAnimator.ANIMATION_INTERPOLATOR);
            stateListAnimator.addState(VisibilityAnimator.ENABLED_ANIMATION_STATE_SET, set);
            stateListAnimator.addState(VisibilityAnimator.ENABLED_STATE_SET, createElevationAnimator(elevation, 0.0f));
            stateListAnimator.addState(VisibilityAnimator.EMPTY_STATE_SET, createElevationAnimator(0.0f, 0.0f));
            this.button.setStateListAnimator(stateListAnimator);
        }
        // The compat padding depends on elevation, so the shadow is recomputed after the values
        // change.
        if (this.shadowView.isCompatPaddingEnabled()) {
            updateShadow();
        }
    }

    @NonNull
    public final Animator createElevationAnimator(float elevation, float translationZ) {
        AnimatorSet set = new AnimatorSet();
        set.play(ObjectAnimator.ofFloat(this.button, "elevation", new float[]{elevation}).setDuration(0)).with(ObjectAnimator.ofFloat(this.button, View.TRANSLATION_Z, new float[]{translationZ}).setDuration(100));
        set.setInterpolator(VisibilityAnimator.ANIMATION_INTERPOLATOR);
        return set;
    }

    /**
     * Nothing to update, since isCompatShadowSupported returns false.
     */
    @Override
    public void onCompatShadowChanged() {
    }

    @Override
    public void onStateChanged(int[] iArr) {
        // Only API 21 applies elevation here. A disabled button gets 0 for both values; otherwise
        // pressed takes priority over focused or hovered, and the rest get Z 0.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
            if (this.button.isEnabled()) {
                this.button.setElevation(this.elevation);
                if (this.button.isPressed()) {
                    this.button.setTranslationZ(this.pressedTranslationZ);
                } else if (this.button.isFocused() || this.button.isHovered()) {
                    this.button.setTranslationZ(this.focusedTranslationZ);
                } else {
                    this.button.setTranslationZ(0.0f);
                }
            } else {
                this.button.setElevation(0.0f);
                this.button.setTranslationZ(0.0f);
            }
        }
    }

    @Override
    public void getPaddingRect(Rect rect) {
        // Elevation plus pressedTranslationZ gives the tallest shadow the button can cast. Its
        // paddings are rounded up and used on both opposite sides, so a horizontal 3.2 becomes 4
        // on the left and right; without compat padding all four sides are 0.
        if (this.shadowView.isCompatPaddingEnabled()) {
            float radius = this.shadowView.getRadius();
            float elevation = getElevation() + this.pressedTranslationZ;
            int ceil = (int) Math.ceil(ShadowDrawableWrapper.calculateHorizontalPadding(elevation, radius, false));
            int ceil2 = (int) Math.ceil(ShadowDrawableWrapper.calculateVerticalPadding(elevation, radius, false));
            rect.set(ceil, ceil2, ceil, ceil2);
            return;
        }
        rect.set(0, 0, 0, 0);
    }

    @Override
    public boolean isCompatShadowSupported() {
        return false;
    }

    /**
     * A GradientDrawable that always reports itself as stateful.
     */
    public static class StatefulGradientDrawable extends GradientDrawable {
        @Override
        public boolean isStateful() {
            return true;
        }
    }
}
