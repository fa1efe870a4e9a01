/*
 * Map entry for one row of a table column: the key is the row key, and the value lives in the
 * row's inner map under columnView.this$1.d.
 */
package unnamed;

import com.google.common.base.Preconditions;
import com.google.common.collect.StandardTable;

import java.util.Map;

public class ColumnEntry extends AbstractMapEntry {

    public final StandardTable.c.b columnView;
    public final java.util.Map.Entry rowEntry;

    public ColumnEntry(StandardTable.c.b columnView, java.util.Map.Entry entry) {
        this.columnView = columnView;
        this.rowEntry = entry;
    }

    @Override
    public Object getKey() {
        return this.rowEntry.getKey();
    }

    @Override
    public Object getValue() {
        return ((Map) rowEntry.getValue()).get(columnView.this$1.d);
    }

    @Override
    public Object setValue(Object value) {
        // checkNotNull rejects a null value before the put, and the value previously stored for
        // that column in the row is returned.
        return ((Map) rowEntry.getValue()).put(columnView.this$1.d, Preconditions.checkNotNull(value));
    }
}
