/*
 * Overrides setText, which setText(CharSequence) also reaches, so each text set on the view is
 * scanned for marks. A mark whose name matches a drawable in the app's resources gets an image
 * span and a clickable span over the same characters. A mark naming no drawable stays as plain
 * text.
 */
package com.SyleNex.common.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.ImageClickableSpan;

/**
 * TextView whose text may name drawables inline as [img src=drawable_name/]. Each such mark is
 * shown as the drawable at the text's height, and a tap on it calls the image click listener.
 */
public class CATextViewWithImages extends AppCompatTextView {
    /**
     * The trailing slash is optional, so [img src=name] also matches. Names are limited to
     * letters, digits and underscores.
     */
    private static final Pattern IMAGE_MARK = Pattern.compile("\\[img src=([A-Za-z0-9_]+)/?\\]");

    /** Told when an inline image is tapped. */
    public interface ImageClickListener {
        void imageClick();
    }

    public ImageClickListener imageClickListener;

    public CATextViewWithImages(Context context) {
        super(context);
    }

    public CATextViewWithImages(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CATextViewWithImages(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Text with no mark is set unchanged, and the movement method is left as it was.
        if (text == null || !IMAGE_MARK.matcher(text).find()) {
            super.setText(text, type);
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        Matcher matcher = IMAGE_MARK.matcher(text);
        // Images are square at the text size in pixels read here; a later change of text size does
        // not resize them.
        int size = (int) getTextSize();
        while (matcher.find()) {
            int id = getResources().getIdentifier(matcher.group(1), "drawable", getContext().getPackageName());
            if (id == 0) {
                continue;
            }
            Drawable drawable = ContextCompat.getDrawable(getContext(), id);
            if (drawable == null) {
                continue;
            }
            drawable.setBounds(0, 0, size, size);
            // The mark's characters stay in the text; the image span only draws over them.
            builder.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ImageClickableSpan(this), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // LinkMovementMethod is what passes taps to the clickable spans.
        setMovementMethod(LinkMovementMethod.getInstance());
        super.setText(builder, BufferType.SPANNABLE);
    }
}
