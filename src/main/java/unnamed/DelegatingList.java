/*
 * List wrapper built from a list through Lists.a. Its listIterator(index) forwards the call to the
 * inherited field a.
 */
package unnamed;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.ListIterator;

public final class DelegatingList extends Lists.a {
    public DelegatingList(List list) {
        super(list);
    }

    @Override
    public ListIterator listIterator(int index) {
        return this.a.listIterator(index);
    }
}
