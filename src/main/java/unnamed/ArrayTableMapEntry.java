/*
 * A map entry tied to one fixed index of a table: getKey takes the key at that index from the key
 * list of the table's a field, while getValue and setValue pass the index to the table's a
 * methods.
 */
package unnamed;

import com.google.common.collect.ArrayTable;

public class ArrayTableMapEntry extends AbstractMapEntry {

    private final ArrayTable.d table;
    private final int index;

    public ArrayTableMapEntry(ArrayTable.d table, int index)
    {
        super();
        this.table = table;
        this.index = index;
    }

    @Override
    public Object getKey() {
        // The list is fetched from the key set on each call, and an index outside its size throws
        // IndexOutOfBoundsException.
        return table.a.keySet().asList().get(index);
    }

    @Override
    public Object getValue() {
        return table.a(index);
    }

    @Override
    public Object setValue(Object value) {
        return table.a(index,value);
    }
}
