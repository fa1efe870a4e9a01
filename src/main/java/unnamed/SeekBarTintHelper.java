/*
 * Extends the AppCompat progress bar helper with seek bar thumb and tick-mark support.
 * loadFromAttributes reads the styled attributes, installs the thumb and tick-mark drawables and
 * records any tick-mark tint; applyTickMarkTint applies that tint to the stored drawable;
 * drawTickMarks paints it at evenly spaced points along the track. tickMarkDrawable and the tint
 * fields are shared state, so drawing reflects whatever the last load or tint call left there.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.R;
import androidx.appcompat.widget.AppCompatProgressBarHelper;
import androidx.appcompat.widget.DrawableUtils;
import androidx.appcompat.widget.TintTypedArray;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;

public class SeekBarTintHelper extends AppCompatProgressBarHelper {
    public ColorStateList tickMarkTintList = null;
    public PorterDuff.Mode tickMarkTintMode = null;
    public boolean hasTickMarkTint = false;
    public boolean hasTickMarkTintMode = false;
    public Drawable tickMarkDrawable;
    public final SeekBar seekBar;

    public SeekBarTintHelper(SeekBar seekBar) {
        super(seekBar);
        this.seekBar = seekBar;
    }

    @Override
    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        super.loadFromAttributes(attrs, defStyleAttr);
        TintTypedArray a = TintTypedArray.obtainStyledAttributes(this.seekBar.getContext(), attrs, R.styleable.AppCompatSeekBar, defStyleAttr, 0);
        Drawable drawable = a.getDrawableIfKnown(R.styleable.AppCompatSeekBar_android_thumb);
        if (drawable != null) {
            this.seekBar.setThumb(drawable);
        }
        Drawable tickMark = a.getDrawable(R.styleable.AppCompatSeekBar_tickMark);
        Drawable drawable2 = this.tickMarkDrawable;
        // Clears the old tick mark's callback so a replaced drawable no longer invalidates this
        // seek bar.
        if (drawable2 != null) {
            drawable2.setCallback(null);
        }
        this.tickMarkDrawable = tickMark;
        if (tickMark != null) {
            // The new tick mark gets the seek bar as callback, its layout direction and its
            // current drawable state, so it matches the view it is drawn in.
            tickMark.setCallback(this.seekBar);
            DrawableCompat.setLayoutDirection(tickMark, ViewCompat.getLayoutDirection(this.seekBar));
            if (tickMark.isStateful()) {
                tickMark.setState(this.seekBar.getDrawableState());
            }
            // This call uses tint flags left by any earlier load; the tint attributes below are
            // read afterwards and applied by the final call.
            applyTickMarkTint();
        }
        this.seekBar.invalidate();
        if (a.hasValue(R.styleable.AppCompatSeekBar_tickMarkTintMode)) {
            // An attribute value the parser does not map falls back to the current mode.
            this.tickMarkTintMode = DrawableUtils.parseTintMode(a.getInt(R.styleable.AppCompatSeekBar_tickMarkTintMode, -1), this.tickMarkTintMode);
            this.hasTickMarkTintMode = true;
        }
        if (a.hasValue(R.styleable.AppCompatSeekBar_tickMarkTint)) {
            this.tickMarkTintList = a.getColorStateList(R.styleable.AppCompatSeekBar_tickMarkTint);
            this.hasTickMarkTint = true;
        }
        a.recycle();
        applyTickMarkTint();
    }

    public final void applyTickMarkTint() {
        if (this.tickMarkDrawable != null && (this.hasTickMarkTint || this.hasTickMarkTintMode)) {
            // mutate keeps the tint from spreading to other drawables sharing the same constant
            // state; the wrapped drawable replaces the stored one.
            this.tickMarkDrawable = DrawableCompat.wrap(this.tickMarkDrawable.mutate());
            if (this.hasTickMarkTint) {
                DrawableCompat.setTintList(this.tickMarkDrawable, this.tickMarkTintList);
            }
            if (this.hasTickMarkTintMode) {
                DrawableCompat.setTintMode(this.tickMarkDrawable, this.tickMarkTintMode);
            }
            // The wrapped drawable needs the current view state to pick the right colour from a
            // state-based tint list.
            if (this.tickMarkDrawable.isStateful()) {
                this.tickMarkDrawable.setState(this.seekBar.getDrawableState());
            }
        }
    }

    // Draws one tick mark per step, from the start to the end of the track.
    public void drawTickMarks(Canvas canvas) {
        int w;
        int h2;
        if (this.tickMarkDrawable != null) {
            int count = this.seekBar.getMax();
            if (count > 1) {
                int intrinsicWidth = this.tickMarkDrawable.getIntrinsicWidth();
                int intrinsicHeight = this.tickMarkDrawable.getIntrinsicHeight();
                // A negative intrinsic size means the drawable has none; a half-size of 1 then
                // gives 2 by 2 bounds centred on the origin.
                if (intrinsicWidth >= 0) {
                    w = intrinsicWidth / 2;
                } else {
                    w = 1;
                }
                if (intrinsicHeight >= 0) {
                    h2 = intrinsicHeight / 2;
                } else {
                    h2 = 1;
                }
                this.tickMarkDrawable.setBounds(-w, -h2, w, h2);
                // Spacing divides the padded track width by max, e.g. width 220 with 10 padding
                // each side and max 4 gives 50.
                float spacing = (float) ((this.seekBar.getWidth() - this.seekBar.getPaddingLeft()) - this.seekBar.getPaddingRight()) / count;
                int saveCount = canvas.save();
                canvas.translate((float) this.seekBar.getPaddingLeft(), (float) (this.seekBar.getHeight() / 2));
                // Runs max + 1 times so both track ends get a mark; with the example above, marks
                // fall at x 10, 60, 110, 160 and 210.
                for (int i = 0; i <= count; i++) {
                    this.tickMarkDrawable.draw(canvas);
                    canvas.translate(spacing, 0.0f);
                }
                canvas.restoreToCount(saveCount);
            }
        }
    }
}
