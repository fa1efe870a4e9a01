/*
 * Glide cache key for a decoded and transformed resource: two keys match when source key,
 * signature, target width and height, transformation, decoded class and options all match. equals
 * and hashCode serve in-memory lookups, while updateDiskCacheKey feeds the same fields into a
 * message digest for the disk cache. The array pool lends a scratch buffer for the dimensions, and
 * a static LRU map shares class-name bytes across all keys.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.util.LruCache;
import com.bumptech.glide.util.Util;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public final class ResourceCacheKey implements Key {

    /**
     * Supplies the scratch byte array and takes no part in equality or hashing.
     */
    public final ArrayPool arrayPool;
    public final Key sourceKey;
    public final Key signature;
    public final int width;
    public final int height;
    /**
     * May be null; equals, hashCode and the digest each handle that case.
     */
    public final Transformation<?> transformation;
    public final Class<?> resourceClass;
    public final Options options;

    public ResourceCacheKey(
            ArrayPool arrayPool,
            Key sourceKey,
            Key signature,
            int width,
            int height,
            Transformation<?> transformation,
            Class<?> decodedResourceClass,
            Options options) {
        this.arrayPool = arrayPool;
        this.sourceKey = sourceKey;
        this.signature = signature;
        this.width = width;
        this.height = height;
        this.transformation = transformation;
        this.resourceClass = decodedResourceClass;
        this.options = options;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ResourceCacheKey) {
            ResourceCacheKey other = (ResourceCacheKey) o;
            return height == other.height
                    && width == other.width
                    && Util.bothNullOrEqual(transformation, other.transformation)
                    && resourceClass.equals(other.resourceClass)
                    && sourceKey.equals(other.sourceKey)
                    && signature.equals(other.signature)
                    && options.equals(other.options);
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = sourceKey.hashCode();
        result = 31 * result + signature.hashCode();
        result = 31 * result + width;
        result = 31 * result + height;
        // A null transformation adds no term to the hash, unlike every other field.
        if (transformation != null) {
            result = 31 * result + transformation.hashCode();
        }
        result = 31 * result + resourceClass.hashCode();
        result = 31 * result + options.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return CommonHelpers.createStringBuilder("ResourceCacheKey{sourceKey=").append(this.sourceKey)
                .append(", signature=")
                .append(this.signature)
                .append(", width=")
                .append(this.width)
                .append(", height=")
                .append(this.height)
                .append(", decodedResourceClass=")
                .append(this.resourceClass)
                .append(", transformation='")
                .append(this.transformation)
                .append('\'')
                .append(", options=")
                .append(this.options)
                .append('}')
                .toString();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Eight bytes hold the two ints; the buffer is borrowed from the pool and given back at
        // the end of the method.
        byte[] dimensions = arrayPool.getExact(8, byte[].class);

        // ByteBuffer writes big-endian, so width 100 and height 50 become 00 00 00 64 00 00 00 32.
        ByteBuffer.wrap(dimensions).putInt(width).putInt(height).array();
        // The digest depends on input order, so reordering these updates would change every disk
        // key and miss existing entries.
        signature.updateDiskCacheKey(messageDigest);
        sourceKey.updateDiskCacheKey(messageDigest);
        messageDigest.update(dimensions);
        if (transformation != null) {
            transformation.updateDiskCacheKey(messageDigest);
        }
        options.updateDiskCacheKey(messageDigest);

        // Class-name bytes are cached so repeated keys for the same class skip getName and
        // encoding; CHARSET comes from Key.
        byte[] resourceClassBytes = classBytesCache.get(resourceClass);
        if (resourceClassBytes == null) {
            resourceClassBytes = resourceClass.getName().getBytes(CHARSET);
            classBytesCache.put(resourceClass, resourceClassBytes);
        }
        messageDigest.update(resourceClassBytes);

        arrayPool.put(dimensions);
    }

    /**
     * Shared by every key and bounded at 50 by Glide's LruCache, which counts each entry as one by
     * default.
     */
    public static final LruCache<Class<?>, byte[]> classBytesCache = new LruCache<>(50L);
}
