/*
 * Gson object constructor whose construct call returns a new empty TreeSet each time, ordered by
 * natural element order.
 */
package unnamed;

import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.ObjectConstructor;

import java.util.TreeSet;

public class TreeSetConstructor implements ObjectConstructor {
    public TreeSetConstructor(ConstructorConstructor constructorConstructor) {
    }

    @Override
    public Object construct() {
        return new TreeSet();
    }

}
