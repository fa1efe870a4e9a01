/*
 * Map entry that forwards everything to the wrapped entry except getValue. getValue casts the
 * value to a Collection, so a value of another type throws ClassCastException, and passes it with
 * the enclosing map's mutex to PointFParser.synchronizedCollection.
 */
package unnamed;

import com.google.common.collect.ForwardingMapEntry;
import com.google.common.collect.Synchronized$SynchronizedAsMapEntries$a;

import java.util.Collection;
import java.util.Map;

public class SynchronizedMapEntry extends ForwardingMapEntry {
   public final Map.Entry entry;
   public final Synchronized$SynchronizedAsMapEntries$a owner;

   public SynchronizedMapEntry(Synchronized$SynchronizedAsMapEntries$a owner, Map.Entry delegate) {
      this.owner = owner;
      entry = delegate;
   }

   public Map.Entry delegate() {
      return entry;
   }

   public Object getValue() {
      return PointFParser.synchronizedCollection((Collection)entry.getValue(), owner.this$0.mutex);
   }
}
