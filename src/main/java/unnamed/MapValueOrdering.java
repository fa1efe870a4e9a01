/*
 * Ordering that compares two keys by the values the map holds for them, using valueComparator;
 * with map {x=3, y=1} and natural order, y sorts before x.
 */
package unnamed;

import com.google.common.collect.Ordering;

import java.util.Comparator;
import java.util.Map;

public final class MapValueOrdering extends Ordering {
    public final Map map;
    public final Comparator valueComparator;

    public MapValueOrdering(Comparator comparator, Map map) {
        this.valueComparator = comparator;
        this.map = map;
    }

    @Override
    public int compare(Object obj, Object obj2) {
        return this.valueComparator.compare(this.map.get(obj), this.map.get(obj2));
    }
}
