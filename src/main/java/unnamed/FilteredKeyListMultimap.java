/*
 * ListMultimap view over another ListMultimap, showing only the keys that pass a predicate. All
 * filtering comes from FilteredKeyMultimap. This type only narrows the collections returned by
 * get, removeAll and replaceValues, and the unfiltered view, to list types.
 */
package unnamed;

import com.google.common.annotations.GwtCompatible;
import com.google.common.base.Predicate;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Multimap;

import java.util.List;

import org.checkerframework.checker.nullness.compatqual.NullableDecl;

/**
 * A ListMultimap view whose keys are filtered by a predicate.
 */
@GwtCompatible
public final class FilteredKeyListMultimap<K, V> extends FilteredKeyMultimap<K, V>
        implements ListMultimap<K, V> {

    /**
     * Only a ListMultimap is accepted here, and the List casts below rely on that.
     */
    public FilteredKeyListMultimap(ListMultimap<K, V> unfiltered, Predicate<? super K> keyPredicate) {
        super(unfiltered, keyPredicate);
    }

    @Override
    public Multimap<K, V> unfiltered() {
        return (ListMultimap<K, V>) unfiltered;
    }

    @Override
    public List<V> get(K key) {
        return (List<V>) super.get(key);
    }

    @Override
    public List<V> removeAll(@NullableDecl Object key) {
        return (List<V>) super.removeAll(key);
    }

    @Override
    public List<V> replaceValues(K key, Iterable<? extends V> values) {
        return (List<V>) super.replaceValues(key, values);
    }

}
