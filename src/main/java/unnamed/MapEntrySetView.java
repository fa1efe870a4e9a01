/*
 * Set view of a map's keys whose value equals a fixed object. Membership uses a single get, so a
 * key that is absent or maps to null is never contained. Iteration wraps the map's entry iterator.
 */
package unnamed;

import com.google.common.base.Preconditions;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;

import org.checkerframework.checker.nullness.compatqual.NullableDecl;

/*
 * Set of the map's keys whose value equals the given object.
 */
public abstract class MapEntrySetView<E> extends AbstractSet<E> {

    public final Map<E, ?> map;

    public final Object key;

    public MapEntrySetView(Map<E, ?> map, Object key) {
        // Both arguments are rejected when null, which lets contains call key.equals without a
        // null check.
        this.map = Preconditions.checkNotNull(map);
        this.key = Preconditions.checkNotNull(key);
    }

    @Override
    public boolean contains(@NullableDecl Object o) {
        return key.equals(map.get(o));
    }

    @Override
    public Iterator iterator() {
        Iterator result = map.entrySet().iterator();
        return new MapEntryIterator(this, result);
    }
}
