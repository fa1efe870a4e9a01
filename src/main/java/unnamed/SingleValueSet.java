/*
 * Presents the value a map holds under one key as a set. Each call reads the map afresh, so the
 * set follows later changes to the map.
 */
package unnamed;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterators;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;

import org.checkerframework.checker.nullness.compatqual.NullableDecl;

/**
 * A set holding at most the one value that the map currently stores under the key.
 */
public final class SingleValueSet<E> extends AbstractSet<E> {
    public final Map<?, E> map;
    public final Object key;

   /**
    * Both the map and the key must be non-null; checkNotNull throws NullPointerException
    * otherwise.
    */
   public SingleValueSet(Map<?, E> map, Object key) {
        this.map = Preconditions.checkNotNull(map);
        this.key = Preconditions.checkNotNull(key);
    }

    @NullableDecl
    public final E getValue() {
        // Reads the map on every call; nothing is cached.
        return this.map.get(this.key);
    }

    @Override
    public boolean contains(@NullableDecl Object object) {
        E value = this.getValue();
        // A missing key and a key mapped to null both make the set empty, so contains is false.
        return value != null && value.equals(object);
    }

    @Override
    public Iterator iterator() {
        E value = this.getValue();
        // The iterator holds the value read at this call and does not see later map changes.
        return value == null ? ImmutableSet.of().iterator() : Iterators.singletonIterator(value);
    }

    @Override
    public int size() {
        // The size is only ever 0 or 1.
        return this.getValue() == null ? 0 : 1;
    }
}
