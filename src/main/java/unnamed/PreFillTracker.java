/*
 * Snapshots the keys of a size map into a list and sums its values into total. For example, {A:2,
 * B:3} gives a total of 5, and isEmpty is true only when the sum is 0.
 */
package unnamed;

import com.bumptech.glide.load.engine.prefill.PreFillType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class PreFillTracker {
  public final Map<PreFillType, Integer> sizes;

  public final List<PreFillType> keys;

  public int total;

  public int currentIndex;

  public PreFillTracker(Map<PreFillType, Integer> sizes) {
    this.sizes = sizes;
    keys = new ArrayList<>(sizes.keySet());
    Iterator sizeIterator = sizes.values().iterator();

    while(sizeIterator.hasNext()) {
      Integer size = (Integer)sizeIterator.next();
      // A null value throws on unboxing, and a sum larger than int's range wraps around.
      total += size;
    }

  }

  public boolean isEmpty() {
    return total == 0;
  }
}
