/*
 * Reads a compound button's button drawable, tint list and tint mode from XML attributes, and can
 * later reapply a stored tint to that drawable. loadAttributes resolves the styled attributes once
 * and passes the tint values through CompoundButtonCompat. applyButtonTint reads the four tint
 * fields, which must be filled before it runs, and swaps in a tinted, mutated wrapper of the
 * current drawable. adjustForButtonWidth lets a width measurement include the drawable on older
 * platform levels.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import androidx.appcompat.R;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.DrawableUtils;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.CompoundButtonCompat;

/**
 * AppCompat implementation of the {@link android.R.attr#button} attribute.
 *
 */
public class CompoundButtonHelper {

    public final CompoundButton button;

    public ColorStateList buttonTintList = null;
    public PorterDuff.Mode buttonTintMode = null;
    /**
     * The has-flags mark whether a tint list or mode was set, so a null list or mode still counts
     * as a value to apply.
     */
    public boolean hasButtonTint = false;
    public boolean hasButtonTintMode = false;

    public boolean needsRefresh;

    public CompoundButtonHelper(CompoundButton view) {
        this.button = view;
    }

    public void loadAttributes(AttributeSet attrs, int defStyleAttr) {
        // The default style resource is 0, so values come only from the attribute set and the
        // defStyleAttr theme attribute.
        TypedArray a = button.getContext().obtainStyledAttributes(attrs, R.styleable.CompoundButton,
                defStyleAttr, 0);

        try {
            if (a.hasValue(R.styleable.CompoundButton_android_button)) {
                final int resourceId = a.getResourceId(R.styleable.CompoundButton_android_button, 0);
                // A zero id means the attribute did not hold a resource reference, so the current
                // drawable is kept.
                if (resourceId != 0) {
                    button.setButtonDrawable(
                            AppCompatResources.getDrawable(button.getContext(), resourceId));
                }
            }

            if (a.hasValue(R.styleable.CompoundButton_buttonTint)) {
                CompoundButtonCompat.setButtonTintList(button,
                        a.getColorStateList(R.styleable.CompoundButton_buttonTint));
            }
            if (a.hasValue(R.styleable.CompoundButton_buttonTintMode)) {
                // -1 is the fallback when the value can't be read; with null as the default, a
                // mode that parseTintMode does not map becomes null.
                CompoundButtonCompat.setButtonTintMode(button,
                        DrawableUtils.parseTintMode(a.getInt(R.styleable.CompoundButton_buttonTintMode,
                                -1), null));
            }
        } finally {
            // Recycling in finally releases the TypedArray even if a drawable or color lookup
            // throws, and it must not be read afterward.
            a.recycle();
        }
    }

    public void applyButtonTint() {
        final Drawable buttonDrawable = CompoundButtonCompat.getButtonDrawable(button);
        // Without a drawable, or with neither flag set, the original drawable is left untouched.
        if (buttonDrawable != null && (hasButtonTint || hasButtonTintMode)) {
            // wrap gives a drawable that accepts tint on any platform level, and mutate keeps the
            // tint from spreading to other drawables that share the same constant state.
            Drawable buttonDrawableCompat = DrawableCompat.wrap(buttonDrawable).mutate();

            if (hasButtonTint) {
                DrawableCompat.setTintList(buttonDrawableCompat, buttonTintList);
            }
            if (hasButtonTintMode) {
                DrawableCompat.setTintMode(buttonDrawableCompat, buttonTintMode);
            }

            // Now set the drawable back
            if (buttonDrawableCompat.isStateful()) {
                // A freshly wrapped drawable has no state, so copying the button's current
                // drawable state makes it show the right checked or pressed look straight away.
                buttonDrawableCompat.setState(button.getDrawableState());
            }
            button.setButtonDrawable(buttonDrawableCompat);
        }
    }

    public int adjustForButtonWidth(int width) {
        // From JELLY_BEAN_MR1 on, the width comes back unchanged; before that, the drawable's
        // intrinsic width is added, so 100 with a 32-pixel drawable gives 132.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            final Drawable buttonDrawable = CompoundButtonCompat.getButtonDrawable(button);
            if (buttonDrawable != null) {
                width += buttonDrawable.getIntrinsicWidth();
            }
        }
        return width;
    }
}
