/*
 * Builds Glide engine keys from a model, signature, size, transformations, resource and transcode
 * classes and options, passing them straight through in the same order.
 */
package unnamed;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.Transformation;

import java.util.Map;

public class EngineKeyFactory {
    public EngineKey buildEngineKey(
        Object model,
        Key signature,
        int width,
        int height,
        Map<Class<?>, Transformation<?>> transformations,
        Class<?> resourceClass,
        Class<?> transcodeClass,
        Options options) {
        return new EngineKey(
            model, signature, width, height, transformations, resourceClass, transcodeClass, options);
    }
}
