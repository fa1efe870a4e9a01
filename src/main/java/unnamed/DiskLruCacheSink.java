/*
 * Wraps an okio Sink for OkHttp's DiskLruCache; when reportError is called with an IOException, it
 * sets the cache's m field to true and does not rethrow.
 */
package unnamed;

import com.squareup.okhttp.internal.DiskLruCache;

import java.io.IOException;

import okio.Sink;

public class DiskLruCacheSink extends SafeSink {
    public final DiskLruCache cache;

    public DiskLruCacheSink(DiskLruCache diskLruCache, Sink sink) {
        super(sink);
        this.cache = diskLruCache;
    }

    @Override // unnamed.SafeSink
    public void reportError(IOException iOException) {
        this.cache.m = true;
    }
}
