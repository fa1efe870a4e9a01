/*
 * Composite in-memory cache key for a Glide load: two keys match only when model, signature, size,
 * transformations, resource class, transcode class and options all match. The hash is computed
 * lazily from the same eight values and cached in a field. The key refuses to contribute to
 * disk-cache digests.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.util.Preconditions;

import java.security.MessageDigest;
import java.util.Map;

public class EngineKey implements Key {
    public final Class<?> resourceClass;
    /**
     * Cached hash where 0 means not yet computed, so a key whose real hash is 0 recomputes it on
     * every call.
     */
    public int hash;
    public final int width;
    public final int height;
    public final Object model;
    public final Options options;
    public final Key signature;
    public final Class<?> transcodeClass;
    public final Map<Class<?>, Transformation<?>> transformations;

    /**
     * Every reference argument is null-checked before it is stored; width and height are taken
     * without any range check.
     */
    public EngineKey(Object model, Key signature, int width, int height, Map<Class<?>, Transformation<?>> transformations, Class<?> resourceClass, Class<?> transcodeClass, Options options) {
        this.model = Preconditions.checkNotNull(model);
        this.signature = Preconditions.checkNotNull(signature, "Signature must not be null");
        this.width = width;
        this.height = height;
        this.transformations = Preconditions.checkNotNull(transformations);
        this.resourceClass = Preconditions.checkNotNull(resourceClass, "Resource class must not be null");
        this.transcodeClass = Preconditions.checkNotNull(transcodeClass, "Transcode class must not be null");
        this.options = Preconditions.checkNotNull(options);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof EngineKey)) {
            return false;
        }
        EngineKey engineKey = (EngineKey) o;
        // A single differing field makes the keys unequal; width and height are compared as plain
        // ints, the rest with equals.
        if (!this.model.equals(engineKey.model) || !this.signature.equals(engineKey.signature) || this.height != engineKey.height || this.width != engineKey.width || !this.transformations.equals(engineKey.transformations) || !this.resourceClass.equals(engineKey.resourceClass) || !this.transcodeClass.equals(engineKey.transcodeClass) || !this.options.equals(engineKey.options)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier fold, in the same field order each time. Example: model hash 1
        // and signature hash 2 give 1*31+2=33, then width 100 gives 33*31+100=1123 before height
        // is folded in; overflow simply wraps.
        if (this.hash == 0) {
            this.hash = this.model.hashCode();
            this.hash = (this.hash * 31) + this.signature.hashCode();
            this.hash = (this.hash * 31) + this.width;
            this.hash = (this.hash * 31) + this.height;
            this.hash = (this.hash * 31) + this.transformations.hashCode();
            this.hash = (this.hash * 31) + this.resourceClass.hashCode();
            this.hash = (this.hash * 31) + this.transcodeClass.hashCode();
            this.hash = (this.hash * 31) + this.options.hashCode();
        }
        return this.hash;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = CommonHelpers.createStringBuilder("EngineKey{model=");
        stringBuilder.append(this.model);
        stringBuilder.append(", width=");
        stringBuilder.append(this.width);
        stringBuilder.append(", height=");
        stringBuilder.append(this.height);
        stringBuilder.append(", resourceClass=");
        stringBuilder.append(this.resourceClass);
        stringBuilder.append(", transcodeClass=");
        stringBuilder.append(this.transcodeClass);
        stringBuilder.append(", signature=");
        stringBuilder.append(this.signature);
        // This shows the cached field, which reads 0 until hashCode has been called.
        stringBuilder.append(", hashCode=");
        stringBuilder.append(this.hash);
        stringBuilder.append(", transformations=");
        stringBuilder.append(this.transformations);
        stringBuilder.append(", options=");
        stringBuilder.append(this.options);
        stringBuilder.append('}');
        return stringBuilder.toString();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Any attempt to feed this key into a disk-cache digest ends with this exception, so it
        // can serve only as an in-memory key.
        throw new UnsupportedOperationException();
    }
}
