/*
 * Wraps a map entry so that setValue succeeds only when owner.this$1.this$0.a returns true for the
 * entry's key and the new value. Otherwise checkArgument throws IllegalArgumentException before
 * the wrapped entry changes, and every other call goes straight to the wrapped entry.
 */
package unnamed;

import com.google.common.base.Preconditions;
import com.google.common.collect.ForwardingMapEntry;
import com.google.common.collect.Maps$j$a$a;

import java.util.Map;

public class FilteredMapEntry extends ForwardingMapEntry {
    public final Maps$j$a$a owner;
    public final Map.Entry entry;

    public FilteredMapEntry(Maps$j$a$a owner, Map.Entry entry) {
        this.owner = owner;
        this.entry = entry;
    }

    @Override
    public Object setValue(Object newValue) {
        Preconditions.checkArgument(this.owner.this$1.this$0.a(this.getKey(), newValue));
        return super.setValue(newValue);
    }

    @Override
    public Map.Entry delegate() {
        return entry;
    }
}
