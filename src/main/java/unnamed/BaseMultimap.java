/*
 * Skeletal Multimap that builds its queries, bulk edits and equality on two primitives: the
 * per-key collection from get and the asMap view. Each view (asMap, keySet, keys, entries, values)
 * is produced by an abstract factory on its first request and then held in a transient field, so
 * repeated calls return one instance. The inner classes are entry and value views whose operations
 * call back into the enclosing multimap. Interface methods not defined here, such as get, size,
 * removeAll and clear, are left to subclasses.
 */
package unnamed;

import com.google.common.annotations.GwtCompatible;
import com.google.common.base.Preconditions;
import com.google.common.collect.Iterators;
import com.google.common.collect.Multimap;
import com.google.common.collect.Multimaps;
import com.google.common.collect.Multiset;
import com.google.common.collect.Sets;
import com.google.errorprone.annotations.CanIgnoreReturnValue;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.checkerframework.checker.nullness.compatqual.MonotonicNonNullDecl;
import org.checkerframework.checker.nullness.compatqual.NullableDecl;

@GwtCompatible
public abstract class BaseMultimap<K, V> implements Multimap<K, V> {

    /**
     * Null until keySet first runs, then set once and reused. Like the other caches it is
     * transient, so it is not serialized.
     */
    @MonotonicNonNullDecl
    public transient Set<K> keySetCache;

    @MonotonicNonNullDecl
    public transient Multiset<K> keysCache;

    @MonotonicNonNullDecl
    public transient Collection<Map.Entry<K, V>> entriesCache;

    @MonotonicNonNullDecl
    public transient Collection<V> valuesCache;

    @MonotonicNonNullDecl
    public transient Map<K, Collection<V>> asMapCache;

    public abstract Collection<Map.Entry<K, V>> createEntries();

    public abstract Set<K> createKeySet();

    public abstract Multiset<K> createKeys();

    public abstract Iterator<Map.Entry<K, V>> entryIterator();

    @Override
    public boolean containsEntry(@NullableDecl Object key, @NullableDecl Object value) {

        // asMap gives null for a key it lacks, which short-circuits to false without testing the
        // value.
        Collection<V> collection = asMap().get(key);
        return collection != null && collection.contains(value);
    }

    @Override
    @CanIgnoreReturnValue
    public boolean remove(@NullableDecl Object key, @NullableDecl Object value) {
        Collection<V> collection = asMap().get(key);
        return collection != null && collection.remove(value);
    }

    @Override
    @CanIgnoreReturnValue
    public boolean put(@NullableDecl K key, @NullableDecl V value) {
        // The result is whatever the per-key collection's add returns, so a set-backed collection
        // would report false for a duplicate value.
        return get(key).add(value);
    }

    @Override
    @CanIgnoreReturnValue
    public boolean putAll(Multimap<? extends K, ? extends V> multimap) {
        // |= keeps every put running and makes the result true once any one of them changed the
        // map. For example, (a,1),(a,1) into set-backed storage gives true, then false, so the
        // result is true.
        boolean changed = false;
        for (Map.Entry<? extends K, ? extends V> entry : multimap.entries()) {
            changed |= put(entry.getKey(), entry.getValue());
        }
        return changed;
    }

    @Override
    @CanIgnoreReturnValue
    public Collection<V> replaceValues(@NullableDecl K key, Iterable<? extends V> values) {
        // Checked before removeAll, so a null values argument throws before the key's old values
        // are dropped.
        Preconditions.checkNotNull(values);
        Collection<V> oldValues = removeAll(key);
        putAll(key, values);
        return oldValues;
    }

    public abstract Collection<V> valuesCreator();

    @Override
    public Collection<V> values() {
        // Read into a local so the null test and the return see one reference; the first call
        // creates the view and stores it.
        Collection<V> valuesCache = this.valuesCache;
        if (valuesCache == null) {
            this.valuesCache = valuesCache = valuesCreator();
        }
        return valuesCache;
    }

    /**
     * Built over the entries() iterator; ValuesView.iterator returns this.
     */
    public Iterator<V> valueIterator() {
        Iterator<Map.Entry<K, V>> entryIterator = entries().iterator();
        return new EntryValueIterator(entryIterator);
    }

    public abstract Map<K, Collection<V>> createAsMap();

    @Override
    public Map<K, Collection<V>> asMap() {
        Map<K, Collection<V>> asMapCache = this.asMapCache;
        if (asMapCache == null) {
            this.asMapCache = asMapCache = createAsMap();
        }
        return asMapCache;
    }

    @Override
    public Set<K> keySet() {
        Set<K> keySetCache = this.keySetCache;
        if (keySetCache == null) {
            this.keySetCache = keySetCache = createKeySet();
        }
        return keySetCache;
    }

    @Override
    public Collection<Map.Entry<K, V>> entries() {
        Collection<Map.Entry<K, V>> entriesCache = this.entriesCache;
        if (entriesCache == null) {
            this.entriesCache = entriesCache = createEntries();
        }
        return entriesCache;
    }

    /**
     * Entry view whose iteration comes from the subclass's entryIterator.
     */
    public class EntryCollection extends Multimaps.b<K, V> {
        @Override
        public Iterator<Map.Entry<K, V>> iterator() {
            return entryIterator();
        }
    }

    public class EntrySet extends EntryCollection implements Set<Map.Entry<K, V>> {
        public EntrySet() {
            super();
        }

        @Override
        public int hashCode() {
            return Sets.a(this);
        }

        @Override
        public boolean equals(@NullableDecl Object obj) {
            return Sets.a(this, obj);
        }
    }

    @Override
    @CanIgnoreReturnValue
    public boolean putAll(@NullableDecl K key, Iterable<? extends V> values) {
        // An empty input returns false without calling get, so no per-key collection is asked for.
        // For example, putAll(k, emptyList) is false.
        Preconditions.checkNotNull(values);

        if (values instanceof Collection) {
            Collection<? extends V> valueCollection = (Collection<? extends V>) values;
            return !valueCollection.isEmpty() && get(key).addAll(valueCollection);
        } else {
            // Iterables that are not collections are checked with hasNext instead of isEmpty
            // before their elements are copied one by one.
            Iterator<? extends V> valueItr = values.iterator();
            return valueItr.hasNext() && Iterators.addAll(get(key), valueItr);
        }
    }

    @Override
    public Multiset<K> keys() {
        Multiset<K> keysCache = this.keysCache;
        if (keysCache == null) {
            this.keysCache = keysCache = createKeys();
        }
        return keysCache;
    }

    /**
     * Live values view: contains, clear, iteration and size all go to the enclosing multimap, so
     * clearing it empties the whole multimap.
     */
    public class ValuesView extends AbstractCollection<V> {
        @Override
        public void clear() {
            BaseMultimap.this.clear();
        }

        @Override
        public boolean contains(@NullableDecl Object v) {
            return BaseMultimap.this.containsValue(v);
        }

        @Override
        public Iterator<V> iterator() {
            return BaseMultimap.this.valueIterator();
        }

        @Override
        public int size() {
            return BaseMultimap.this.size();
        }
    }

    @Override
    public boolean containsValue(@NullableDecl Object value) {
        // Scans each key's collection in turn and stops at the first match.
        for (Collection<V> collection : asMap().values()) {
            if (collection.contains(value)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hash and equality both come from asMap, so this multimap equals any Multimap whose asMap
        // is equal, whatever its class.
        return asMap().hashCode();
    }

    @Override
    public boolean equals(@NullableDecl Object object) {
        if (object == this) {
            return true;
        }
        if (object instanceof Multimap) {
            Multimap<?, ?> that = (Multimap<?, ?>) object;
            return this.asMap().equals(that.asMap());
        }
        return false;
    }

    @Override
    public String toString() {
        return asMap().toString();
    }

    @Override
    public boolean isEmpty() {
        // Depends on the subclass's size.
        return size() == 0;
    }
}
