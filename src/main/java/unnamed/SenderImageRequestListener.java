/*
 * Glide listener for the support chat's sender avatar: a failed load sets senderImageLayout to
 * GONE, a ready one sets it to VISIBLE.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.SyleNex.chat.support.CAChatWithSupport;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Shows the sender's avatar frame only once the avatar has loaded.
 */
public class SenderImageRequestListener implements RequestListener<Drawable> {
    public final CAChatWithSupport support;

    public SenderImageRequestListener(CAChatWithSupport support) {
        this.support = support;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        support.senderImageLayout.setVisibility(View.GONE);
        // Returning false lets Glide go on with its usual failure handling on the target.
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        support.senderImageLayout.setVisibility(View.VISIBLE);
        // Returning false lets Glide still set the drawable on the target.
        return false;
    }
}
