/*
 * Builds and keeps up the background of a MaterialButton from its styled attributes: fill tint,
 * corner radius, stroke, ripple colour and insets. loadFromAttributes has to run first. It reads
 * every attribute and then installs a background chosen by API level. From Lollipop on,
 * createRippleDrawable places a tinted fill and a stroke layer inside insets, under a ripple with
 * a rounded mask. Before Lollipop, a tinted white fill and a tinted ripple-colour layer are
 * stacked instead. drawStroke can paint the stroke straight onto a canvas, and the remaining
 * methods refresh or recolour whichever drawables the chosen branch created.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;

import com.google.android.material.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.internal.ViewUtils;
import com.google.android.material.resources.MaterialResources;
import com.google.android.material.ripple.RippleUtils;

@RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
public class MaterialButtonHelper {
    // Fixed once per process; it picks the ripple branch or the compat layered branch in every
    // method below.
    public static final boolean isAtLeastLollipop = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
    public final MaterialButton button;
    public ColorStateList backgroundTint;
    public PorterDuff.Mode backgroundTintMode;
    // cornerRadius and strokeWidth are pixel sizes read from attributes, and they are 0 when the
    // attribute is unset.
    public int cornerRadius;
    public boolean forceInvalidate = false;
    public GradientDrawable fillDrawable;
    public Drawable tintableFillDrawable;
    // The insets, in pixels, are used twice: as the InsetDrawable margins and as extra button
    // padding.
    public int insetBottom;
    public int insetLeft;
    public int insetRight;
    public int insetTop;
    public GradientDrawable maskDrawable;
    @Nullable
    public ColorStateList rippleColor;
    public GradientDrawable compatRippleDrawable;
    public Drawable tintableRippleDrawable;
    public GradientDrawable rippleFillDrawable;
    public GradientDrawable rippleStrokeDrawable;
    // strokeBounds and strokeF are reused by every drawStroke call, so drawing allocates no new
    // objects.
    public final Rect strokeBounds = new Rect();
    public ColorStateList strokeColor;
    public final RectF strokeF = new RectF();
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int strokeWidth;

    public MaterialButtonHelper(MaterialButton button) {
        this.button = button;

    }

    public void loadFromAttributes(TypedArray attributes) {
        this.insetLeft = attributes.getDimensionPixelOffset(R.styleable.MaterialButton_android_insetLeft, 0);
        this.insetRight = attributes.getDimensionPixelOffset(R.styleable.MaterialButton_android_insetRight, 0);
        this.insetTop = attributes.getDimensionPixelOffset(R.styleable.MaterialButton_android_insetTop, 0);
        this.insetBottom = attributes.getDimensionPixelOffset(R.styleable.MaterialButton_android_insetBottom, 0);
        this.cornerRadius = attributes.getDimensionPixelSize(R.styleable.MaterialButton_cornerRadius, 0);
        this.strokeWidth = attributes.getDimensionPixelSize(R.styleable.MaterialButton_strokeWidth, 0);
        // When the attribute is absent, the -1 default makes parseTintMode fall back to SRC_IN.
        this.backgroundTintMode = ViewUtils.parseTintMode(attributes.getInt(R.styleable.MaterialButton_backgroundTintMode, -1), PorterDuff.Mode.SRC_IN);
        this.backgroundTint = MaterialResources.getColorStateList(this.button.getContext(), attributes, R.styleable.MaterialButton_backgroundTint);
        this.strokeColor = MaterialResources.getColorStateList(this.button.getContext(), attributes, R.styleable.MaterialButton_strokeColor);
        this.rippleColor = MaterialResources.getColorStateList(this.button.getContext(), attributes, R.styleable.MaterialButton_rippleColor);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setStrokeWidth((float) this.strokeWidth);
        Paint paint = this.strokePaint;
        // The stroke colour follows the button's current drawable state; without a strokeColor the
        // paint is fully transparent (0).
        int i = 0;
        if (this.strokeColor != null) {
            i = this.strokeColor.getColorForState(this.button.getDrawableState(), 0);
        }
        paint.setColor(i);
        // Padding is read before the new background is set and written back afterwards with the
        // insets added; for example, paddingStart 16 with insetLeft 6 becomes 22.
        int paddingStart = ViewCompat.getPaddingStart(this.button);
        int paddingTop = this.button.getPaddingTop();
        int paddingEnd = ViewCompat.getPaddingEnd(this.button);
        int paddingBottom = this.button.getPaddingBottom();
        MaterialButton materialButton = this.button;
        Drawable background;
        if (isAtLeastLollipop) {
            background = createRippleDrawable();
        } else {
            // Before Lollipop: tinted fill layer and tinted ripple layer, wrapped for compat tinting
            this.fillDrawable = new GradientDrawable();
            // The 1.0E-5 offset keeps the radius above zero even when cornerRadius is 0.
            this.fillDrawable.setCornerRadius(1.0E-5f + ((float) this.cornerRadius));
            // Opaque white (-1) base, so the tint list alone decides the visible colour.
            this.fillDrawable.setColor(-1);
            this.tintableFillDrawable = DrawableCompat.wrap(this.fillDrawable);
            DrawableCompat.setTintList(this.tintableFillDrawable, this.backgroundTint);
            if (this.backgroundTintMode != null) {
                DrawableCompat.setTintMode(this.tintableFillDrawable, this.backgroundTintMode);
            }
            this.compatRippleDrawable = new GradientDrawable();
            this.compatRippleDrawable.setCornerRadius(1.0E-5f + ((float) this.cornerRadius));
            this.compatRippleDrawable.setColor(-1);
            this.tintableRippleDrawable = DrawableCompat.wrap(this.compatRippleDrawable);
            DrawableCompat.setTintList(this.tintableRippleDrawable, this.rippleColor);
            // The ripple-colour layer is drawn over the fill, and both sit inside the insets.
            background = createInsetDrawable(new LayerDrawable(new Drawable[]{this.tintableFillDrawable, this.tintableRippleDrawable}));
        }
        materialButton.setInternalBackground(background);
        ViewCompat.setPaddingRelative(this.button, paddingStart + this.insetLeft, paddingTop + this.insetTop, paddingEnd + this.insetRight, paddingBottom + this.insetBottom);
    }

    // From Lollipop on, this rebuilds the ripple background only after createRippleDrawable has
    // run once (rippleStrokeDrawable set); before Lollipop it only invalidates the button.
    public final void updateInternalBackground() {
        if (isAtLeastLollipop && this.rippleStrokeDrawable != null) {
            this.button.setInternalBackground(createRippleDrawable());
        } else if (!isAtLeastLollipop) {
            this.button.invalidate();
        }
    }

    // Tints the ripple fill layer with backgroundTint and, if set, its mode; it does nothing until
    // createRippleDrawable has created that layer.
    public final void applyStrokeTint() {
        if (this.rippleFillDrawable != null) {
            DrawableCompat.setTintList(this.rippleFillDrawable, this.backgroundTint);
            if (this.backgroundTintMode != null) {
                DrawableCompat.setTintMode(this.rippleFillDrawable, this.backgroundTintMode);
            }
        }
    }

    // Draws nothing without a canvas, a stroke colour and a positive width. The rectangle is the
    // background bounds shrunk by the insets and by half the stroke width, because a stroke is
    // centred on its path. For example, bounds 0,0,200,100 with width 4 and no insets give
    // 2,2,198,98, and cornerRadius 10 gives radius 8.
    public void drawStroke(@Nullable Canvas canvas) {
        if (canvas != null && this.strokeColor != null && this.strokeWidth > 0) {
            this.strokeBounds.set(this.button.getBackground().getBounds());
            this.strokeF.set(((float) this.strokeBounds.left) + (((float) this.strokeWidth) / 2.0f) + ((float) this.insetLeft), ((float) this.strokeBounds.top) + (((float) this.strokeWidth) / 2.0f) + ((float) this.insetTop), (((float) this.strokeBounds.right) - (((float) this.strokeWidth) / 2.0f)) - ((float) this.insetRight), (((float) this.strokeBounds.bottom) - (((float) this.strokeWidth) / 2.0f)) - ((float) this.insetBottom));
            float radius = ((float) this.cornerRadius) - (((float) this.strokeWidth) / 2.0f);
            canvas.drawRoundRect(this.strokeF, radius, radius, this.strokePaint);
        }
    }

    // Wraps a drawable so it is drawn inside the four inset margins.
    public final InsetDrawable createInsetDrawable(Drawable drawable) {
        return new InsetDrawable(drawable, this.insetLeft, this.insetTop, this.insetRight, this.insetBottom);
    }

    // Each call builds a new fill, stroke and mask and stores them in the fields, replacing any
    // earlier ones.
    @TargetApi(21)
    public final Drawable createRippleDrawable() {
        this.rippleFillDrawable = new GradientDrawable();
        this.rippleFillDrawable.setCornerRadius(1.0E-5f + ((float) this.cornerRadius));
        this.rippleFillDrawable.setColor(-1);
        // Must come after rippleFillDrawable is assigned above, since applyStrokeTint tints that
        // field.
        applyStrokeTint();
        this.rippleStrokeDrawable = new GradientDrawable();
        this.rippleStrokeDrawable.setCornerRadius(1.0E-5f + ((float) this.cornerRadius));
        // Transparent body, so only the stroke outline shows over the fill.
        this.rippleStrokeDrawable.setColor(0);
        this.rippleStrokeDrawable.setStroke(this.strokeWidth, this.strokeColor);
        InsetDrawable createInsetDrawable = createInsetDrawable(new LayerDrawable(new Drawable[]{this.rippleFillDrawable, this.rippleStrokeDrawable}));
        // The mask limits the ripple to the same rounded shape.
        this.maskDrawable = new GradientDrawable();
        this.maskDrawable.setCornerRadius(1.0E-5f + ((float) this.cornerRadius));
        this.maskDrawable.setColor(-1);
        // The ripple colour list is converted by RippleUtils and combined with the inset layers as
        // content and the mask.
        return new gm0(RippleUtils.convertToRippleDrawableColor(this.rippleColor), createInsetDrawable, this.maskDrawable);
    }

    // Sets the fill of whichever branch was built and does nothing if that drawable does not exist
    // yet; a later createRippleDrawable resets the fill to white.
    public void setFillColor(int i) {
        if (isAtLeastLollipop && this.rippleFillDrawable != null) {
            this.rippleFillDrawable.setColor(i);
        } else if (!isAtLeastLollipop && this.fillDrawable != null) {
            this.fillDrawable.setColor(i);
        }
    }
}
