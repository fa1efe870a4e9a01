/*
 * Narrows PredicateFilteredMultimap to the set-valued interface. Each override casts the inherited
 * collection result to a Set. That cast holds because the constructor accepts only a SetMultimap,
 * and createEntries draws its entries from that map's entry set.
 */
package unnamed;

import com.google.common.annotations.GwtCompatible;
import com.google.common.base.Predicate;
import com.google.common.collect.SetMultimap;
import com.google.common.collect.Sets;

import java.util.Map;
import java.util.Set;

// A SetMultimap view holding only the entries that match a predicate
@GwtCompatible
public final class FilteredSetMultimapImpl<K, V> extends PredicateFilteredMultimap<K, V> implements SetMultimapView<K, V>
{
    public FilteredSetMultimapImpl(SetMultimap<K, V> unfiltered, Predicate<? super Map.Entry<K, V>> predicate)
    {
        super(unfiltered, predicate);
    }

    @Override
    public SetMultimap<K, V> unfiltered()
    {
        // Safe to cast only because the constructor parameter is typed SetMultimap.
        return (SetMultimap<K, V>) unfiltered;
    }

    @Override
    public Set<V> get(K key)
    {
        return (Set<V>) super.get(key);
    }

    @Override
    public Set<V> removeAll(Object key)
    {
        return (Set<V>) super.removeAll(key);
    }

    @Override
    public Set<V> replaceValues(K key, Iterable<? extends V> values)
    {
        return (Set<V>) super.replaceValues(key, values);
    }

    @Override
    public Set<Map.Entry<K, V>> entries()
    {
        return (Set<Map.Entry<K, V>>) super.entries();
    }

    @Override
    public Set<Map.Entry<K, V>> createEntries()
    {
        // Sets.filter returns a live view, so later changes to the wrapped multimap show up in
        // these entries.
        return Sets.filter(((SetMultimap<K, V>) unfiltered).entries(), predicate);
    }
}
