/*
 * Wraps an iterator of map entries in Guava's AbstractIterator, so hasNext and next are driven by
 * computeNext. computeNext consumes the source entries until one passes the value test, and
 * signals the end through endOfData once the source runs out.
 */
package unnamed;

import com.google.common.collect.AbstractIterator;

import java.util.Iterator;
import java.util.Map;

public class FilteredEntryKeyIterator extends AbstractIterator {
    public final Iterator entries;

    public FilteredEntryKeyIterator(GraphNodeConnections.FilterSpec owner, Iterator entries) {
        this.entries = entries;
    }

    // Yields the keys whose value is the PLACEHOLDER marker or a ValueWrapper
    @Override
    public Object computeNext() {
        while(this.entries.hasNext()) {
            Map.Entry entry = (Map.Entry)this.entries.next();
            Object value = entry.getValue();
            if (value == GraphNodeConnections.PLACEHOLDER || value instanceof GraphNodeConnections.ValueWrapper) {
                return entry.getKey();
            }
        }

        return this.endOfData();
    }
}
