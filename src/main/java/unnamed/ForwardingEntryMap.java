/*
 * Wraps a map and forwards every call to it, except entrySet. That method returns one cached set
 * whose entries are produced from the key set on each iteration. The set's other operations,
 * inherited from Guava's Maps.EntrySet, resolve through map(), which is this wrapper, so they also
 * go through the forwarding methods.
 */
package unnamed;

import com.google.common.annotations.GwtCompatible;
import com.google.common.collect.ForwardingMap;
import com.google.common.collect.Maps;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.checkerframework.checker.nullness.compatqual.MonotonicNonNullDecl;

/**
 * A forwarding map whose entry set is built lazily from its key set.
 */
@GwtCompatible
public final class ForwardingEntryMap<K, V> extends ForwardingMap<K, V> {

    /**
     * The wrapped map; delegate() returns it for every forwarded call.
     */
    public final Map<K, V> map;
    /**
     * Holds the entry set after the first entrySet call; it stays null until then.
     */
    public
    @MonotonicNonNullDecl
    Set<Entry<K, V>> entries;

    public ForwardingEntryMap(Map<K, V> map) {
        this.map = map;
    }

    @Override
    public Map<K, V> delegate() {
        return this.map;
    }

    @Override
    public Set<Entry<K, V>> entrySet() {
        // The first call creates and stores the set; later calls return that same instance.
        Set<Entry<K, V>> cached = this.entries;
        if (cached != null) {
            return cached;
        }
        return this.entries = new ForwardingEntryMap.EntrySet();
    }

    public final class EntrySet extends Maps.EntrySet<K, V> {
        /**
         * Private constructor, so only the enclosing map creates the set.
         */
        private EntrySet() {
        }

        @Override
        public Map<K, V> map() {
            // Returns the wrapper rather than the delegate, so size, contains and remove route
            // through the forwarding map.
            return ForwardingEntryMap.this;
        }

        @Override
        public Iterator<Entry<K, V>> iterator() {
            // Walks the current key set and turns each key into a KeyedEntry built from the
            // iterator and the key, so entries follow keySet order.
            return new TransformedIterator(ForwardingEntryMap.this.keySet().iterator()) {

                @Override
                public Object transform(Object key) {
                    return new KeyedEntry(this, key);
                }
            };
        }
    }
}
