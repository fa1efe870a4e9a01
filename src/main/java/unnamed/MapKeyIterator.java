/*
 * Iterator adapter that yields only the keys of the map entries produced by the wrapped iterator.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;

public final class MapKeyIterator<K> extends TransformedIterator<Map.Entry<K, ?>, K> {
  public MapKeyIterator(Iterator<Map.Entry<K, ?>> iterator) {
    super(iterator);
  }

  @Override
  public K transform(Map.Entry<K, ?> entry) {
    return entry.getKey();
  }
}
