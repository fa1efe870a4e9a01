/*
 * Replaces a TextView's link handling with a GestureDetector that reports what was tapped.
 * onTouchEvent stores the widget and its text, then feeds the event to the detector, whose tap and
 * long-press callbacks read them back. On a tap, linkAt finds the URLSpan under the finger and
 * typeOf sorts its URL into a LinkType for the listener.
 */
package com.SyleNex.common.views;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.Patterns;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Movement method that reports taps on the links of a TextView to a listener, with the kind of
 * link, instead of opening them; a long press reports the whole text.
 */
public class TextViewClickMovement extends LinkMovementMethod {

    /** Kind of a tapped link. */
    public enum LinkType {
        WEB_URL, EMAIL_ADDRESS, PHONE, NONE
    }

    /** Told about taps on links and long presses on the text. */
    public interface OnTextViewClickMovementListener {
        void onLinkClicked(String linkText, LinkType linkType);

        void onLongClick(String text);
    }

    private final OnTextViewClickMovementListener listener;
    private final GestureDetector gestureDetector;
    private TextView widget;
    private Spannable buffer;

    public TextViewClickMovement(OnTextViewClickMovementListener listener, Context context) {
        this.listener = listener;
        this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent event) {
                // Claiming the down event lets the detector go on to report taps and long presses.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                URLSpan link = linkAt(event);
                if (link != null && TextViewClickMovement.this.listener != null) {
                    String url = link.getURL();
                    TextViewClickMovement.this.listener.onLinkClicked(url, typeOf(url));
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent event) {
                if (TextViewClickMovement.this.listener != null && widget != null) {
                    TextViewClickMovement.this.listener.onLongClick(widget.getText().toString());
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        this.widget = widget;
        this.buffer = buffer;
        gestureDetector.onTouchEvent(event);
        // Every event is consumed, so the superclass never opens the link itself.
        return true;
    }

    private URLSpan linkAt(MotionEvent event) {
        if (widget == null || buffer == null) {
            return null;
        }
        // Converts view coordinates to layout coordinates by removing the padding and adding the
        // scroll.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        if (layout == null) {
            return null;
        }
        int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
        // Spans covering the touched character; the first is taken if several overlap.
        URLSpan[] links = buffer.getSpans(offset, offset, URLSpan.class);
        return links.length > 0 ? links[0] : null;
    }

    private static LinkType typeOf(String url) {
        // The scheme is stripped so the e-mail and phone patterns test only the target. The checks
        // run in order: "mailto:" or an address gives EMAIL_ADDRESS, "tel:" or a number gives
        // PHONE, a web pattern or an "http" prefix gives WEB_URL, and anything else gives NONE.
        String target = url.replaceFirst("^(mailto|tel):", "");
        if (url.startsWith("mailto:") || Patterns.EMAIL_ADDRESS.matcher(target).matches()) {
            return LinkType.EMAIL_ADDRESS;
        }
        if (url.startsWith("tel:") || Patterns.PHONE.matcher(target).matches()) {
            return LinkType.PHONE;
        }
        if (Patterns.WEB_URL.matcher(url).matches() || url.startsWith("http")) {
            return LinkType.WEB_URL;
        }
        return LinkType.NONE;
    }
}
