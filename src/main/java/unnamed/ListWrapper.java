/*
 * Passes listIterator(index) on to the inherited field a and returns that iterator unchanged.
 */
package unnamed;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.ListIterator;

public final class ListWrapper extends Lists.d {

    public ListWrapper(List slowList) {
        super(slowList);
    }

    @Override
    public ListIterator listIterator(int index) {
        return this.a.listIterator(index);
    }
}
