package unnamed;

import com.google.common.graph.MapIteratorCache;

import java.util.Map;

import org.checkerframework.checker.nullness.compatqual.NullableDecl;

/**
 * Cache in front of a map that keeps the two most recently read entries besides the base cached
 * entry.
 */
public class RecentCache<K, V> extends MapIteratorCache<K, V> {
    public static final class Entry<K, V> {
        public final K key;
        public final V value;

        public Entry(K key, V value) {
            this.key = key;
            this.value = value;
        }
    }

    @NullableDecl
    public transient Entry<K, V> previous;

    @NullableDecl
    public transient Entry<K, V> newest;

    public RecentCache(Map<K, V> delegate) {
        super(delegate);
    }

    @Override
    public V get(@NullableDecl Object key) {
        V result = getRecent(key);
        if (result != null) {
            return result;
        }

        result = delegate.get(key);
        if (result != null) {
            // Only non-null values are remembered, so a null result always goes to the delegate
            // again.
            pushRecent(new Entry<K, V>((K) key, result));
        }
        return result;
    }

    /**
     * Makes the given entry the most recent one; the former most recent one becomes the previous one.
     *
     * @param newest the new record to set as the most recent.
     */
    public final void pushRecent(Entry<K, V> newest) {
        previous = this.newest;
        this.newest = newest;
    }

    @Override
    public V getRecent(@NullableDecl Object key) {
        V result = super.getRecent(key);
        if (result != null) {
            return result;
        }

        // Keys are matched by reference (==), not equals().
        if (newest != null && newest.key == key) {
            return newest.value;
        } else if (previous != null && previous.key == key) {
            // Swap so the hit entry becomes the most recent one.
            Entry<K, V> tmp = previous;
            previous = newest;
            newest = tmp;
            return tmp.value;
        } else {
            return null;
        }
    }

    @Override
    public void clear() {
        // Clears only the cached entries; the delegate map is left unchanged.
        cachedEntry = null;
        newest = null;
        previous = null;
    }
}
