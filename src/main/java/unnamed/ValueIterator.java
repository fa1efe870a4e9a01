package unnamed;

import java.util.Iterator;
import java.util.Map;

/**
 * Iterates over the values of the map entries returned by a backing iterator.
 */
public final class ValueIterator extends TransformedIterator {

  public ValueIterator(Iterator backingIterator) {
    super(backingIterator);
  }

  @Override
  public Object transform(Object from) {
    // Each backing element must be a Map.Entry, otherwise this cast throws.
    return ((Map.Entry) from).getValue();
  }
}
