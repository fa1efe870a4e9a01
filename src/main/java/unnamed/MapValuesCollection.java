/*
 * Values view of a filtered multimap. It reads through the filtered multimap and writes to the
 * unfiltered one beneath it. Size, contains and iteration go through the filtered multimap.
 * Removals scan the unfiltered entries and delete only those that pass the multimap's entry
 * predicate, so entries hidden by the filter are never removed.
 */
package unnamed;

import com.google.common.annotations.GwtCompatible;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Iterables;
import com.google.common.collect.Maps;
import com.google.j2objc.annotations.Weak;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import org.checkerframework.checker.nullness.compatqual.NullableDecl;

/** Values view of a filtered multimap. */
@GwtCompatible
public final class MapValuesCollection<K, V> extends AbstractCollection<V> {
    @Weak public final FilteredMultimap<K, V> multimap;

    public MapValuesCollection(FilteredMultimap<K, V> multimap) {
        this.multimap = Preconditions.checkNotNull(multimap);
    }

    @Override
    public void clear() {
        multimap.clear();
    }

    @Override
    public boolean contains(@NullableDecl Object o) {
        return multimap.containsValue(o);
    }

    @Override
    public Iterator<V> iterator() {
        Iterator<Map.Entry<K, V>> items = multimap.entries().iterator();
        return new EntryValueIterator(items);
    }

    @Override
    public boolean remove(@NullableDecl Object o) {
        // At most one entry is removed: the first entry that passes the filter and whose value
        // equals o. Objects.equal allows null. For visible values a, b, a with o = a, only the
        // first a goes, and true is returned.
        Predicate<? super Map.Entry<K, V>> entryPredicate = multimap.entryPredicate();
        Iterator<Map.Entry<K, V>> unfilteredItr = multimap.unfiltered().entries().iterator();
        while (unfilteredItr.hasNext()) {
            Map.Entry<K, V> entry = unfilteredItr.next();
            if (entryPredicate.apply(entry) && Objects.equal(entry.getValue(), o)) {
                // Removing through the unfiltered iterator deletes the entry from the backing
                // multimap without a second lookup.
                unfilteredItr.remove();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean removeAll(Collection<?> c) {
        // One pass over the unfiltered entries removes each entry that passes the filter and
        // satisfies Maps.b(Predicates.in(c)). It returns true if anything was removed.
        return Iterables.removeIf(multimap.unfiltered().entries(),
                Predicates.and(multimap.entryPredicate(), Maps.b(Predicates.in(c))));
    }

    @Override
    public boolean retainAll(Collection<?> c) {
        // Same pass with the inner condition negated. Entries that fail the filter stay whatever c
        // holds, so an empty c clears only visible entries.
        return Iterables.removeIf(multimap.unfiltered().entries(),
                Predicates.and(multimap.entryPredicate(), Maps.b(Predicates.not(Predicates.in(c)))));
    }

    @Override
    public int size() {
        return multimap.size();
    }
}
