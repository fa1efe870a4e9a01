package unnamed;

import android.graphics.Path;

import com.airbnb.lottie.animation.content.Content;

/**
 * Implementations of {@link Content} which produce a {@link android.graphics.Path} are considered to
 * be path like content and implement this interface to expose interop with other Path like
 * content.
 */
public interface PathContent extends Content {

    /**
     * Returns the path this content produces, for combining with other paths.
     */
    Path getPath();
}
