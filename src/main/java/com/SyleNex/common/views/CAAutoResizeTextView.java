/*
 * Keeps the size last set by a caller as a ceiling. After each layout it searches down from that
 * ceiling in 1px steps, using a StaticLayout with the view's own line spacing and padding flag,
 * for the largest size whose wrapped text fits the content box and maxLines. A text change
 * requests a new layout, so the search runs again and the text can grow back toward the ceiling.
 */
package com.SyleNex.common.views;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView that shrinks its text, down to a minimum size, until the text fits in the view.
 */
public class CAAutoResizeTextView extends AppCompatTextView {
    /**
     * Floor in sp, turned into pixels for the current display at fit time; fitText never sets a
     * size below it.
     */
    private static final float MIN_TEXT_SIZE_SP = 8f;
    private float maxTextSize;
    /**
     * True only while fitText applies its own size, so setTextSize does not take the shrunk size
     * as the new ceiling.
     */
    private boolean resizing;

    public CAAutoResizeTextView(Context context) {
        super(context);
        maxTextSize = getTextSize();
    }

    public CAAutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = getTextSize();
    }

    public CAAutoResizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maxTextSize = getTextSize();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        if (!resizing) {
            maxTextSize = getTextSize();
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Content width and height, without padding or any compound drawables.
        fitText(right - left - getCompoundPaddingLeft() - getCompoundPaddingRight(),
                bottom - top - getCompoundPaddingTop() - getCompoundPaddingBottom());
    }

    private void fitText(int width, int height) {
        CharSequence text = getText();
        if (width <= 0 || height <= 0 || text == null || text.length() == 0 || maxTextSize <= 0) {
            return;
        }
        float minSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP, getResources().getDisplayMetrics());
        TextPaint paint = new TextPaint(getPaint());
        float size = maxTextSize;
        // Example: with a ceiling of 40px and a floor of 16px, sizes 40, 39 ... 17 are tried; if
        // none fits, the loop exits at 16. A ceiling of 16.5px exits at 15.5, which is raised to
        // 16 below.
        while (size > minSize) {
            paint.setTextSize(size);
            StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL,
                    getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
            if (layout.getHeight() <= height && (getMaxLines() <= 0 || layout.getLineCount() <= getMaxLines())) {
                break;
            }
            size -= 1f;
        }
        size = Math.max(size, minSize);
        // Skipping an unchanged size stops the relayout that a new size triggers from applying it
        // again.
        if (size != getTextSize()) {
            resizing = true;
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            resizing = false;
        }
    }
}
