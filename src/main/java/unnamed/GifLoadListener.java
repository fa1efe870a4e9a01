/*
 * Glide request listener for letter-reveal gifs whose looping depends on the type given at
 * construction.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.SyleNex.helloenglish.practice.LetterRevealGame.LetterRevealGame;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * A letter-reveal gif: type 0 loops, any higher type plays once.
 */
public class GifLoadListener implements RequestListener<GifDrawable> {
    public final LetterRevealGame game;
    public final int type;

    public GifLoadListener(LetterRevealGame game, int type) {
        this.game = game;
        this.type = type;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
        // Returning false leaves the failure to Glide's usual handling.
        return false;
    }

    @Override
    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
        // Only a type above 0 changes the loop count. For example, type 2 plays once, while type 0
        // or any negative type keeps the gif's own looping.
        if (type > 0) {
            resource.setLoopCount(1);
        }
        // Returning false lets Glide set the drawable on its target as usual.
        return false;
    }
}
