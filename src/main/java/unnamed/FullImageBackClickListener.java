/*
 * Tap handler for the chat support screen's back control over a full-size image; it only sets the
 * shared fullImageLayout to GONE.
 */
package unnamed;

import android.view.View;

import com.SyleNex.chat.support.CAChatWithSupport;

/**
 * Closes the full-screen image.
 */
public class FullImageBackClickListener implements View.OnClickListener {
    public final CAChatWithSupport support;

    public FullImageBackClickListener(CAChatWithSupport support) {
        this.support = support;
    }

    @Override
    public void onClick(View v) {
        support.fullImageLayout.setVisibility(View.GONE);
    }
}
