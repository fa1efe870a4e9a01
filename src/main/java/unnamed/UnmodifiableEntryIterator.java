/*
 * Iterator over map entries that forwards hasNext to the wrapped iterator and passes each entry
 * from next through Maps.c; remove comes from UnmodifiableIterator, which rejects it.
 */
package unnamed;

import com.google.common.collect.Maps;
import com.google.common.collect.UnmodifiableIterator;

import java.util.Iterator;
import java.util.Map;

public final class UnmodifiableEntryIterator
    extends UnmodifiableIterator<Map.Entry<Object, Object>> {
  public final Iterator<Map.Entry<Object, Object>> iterator;

  public UnmodifiableEntryIterator(Iterator<Map.Entry<Object, Object>> iterator) {
    this.iterator = iterator;
  }

  @Override
  public boolean hasNext() {
    return iterator.hasNext();
  }

  @Override
  public Map.Entry<Object, Object> next() {
    return Maps.c(iterator.next());
  }
}
