/*
 * Glide request listener for the drawing game's end gif that limits the loaded GifDrawable to a
 * single pass.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.SyleNex.helloenglish.practice.Drawing.DrawingGame;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * The drawing game's end-screen gif: plays it once instead of looping.
 */
public class GameEndGifListener implements RequestListener<GifDrawable> {
    public final DrawingGame game;

    public GameEndGifListener(DrawingGame game) {
        this.game = game;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
        // Returning false leaves the failure to Glide's usual handling, such as an error drawable
        // set on the request.
        return false;
    }

    @Override
    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
        // A loop count of 1 plays the gif once. Returning false still lets Glide put the drawable
        // on its target.
        resource.setLoopCount(1);
        return false;
    }
}
