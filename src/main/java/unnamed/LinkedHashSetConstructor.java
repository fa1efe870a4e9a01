/*
 * Gson object constructor that returns a new, empty, insertion-ordered LinkedHashSet on each call;
 * its constructor argument is ignored.
 */
package unnamed;

import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.ObjectConstructor;

import java.util.LinkedHashSet;

public class LinkedHashSetConstructor implements ObjectConstructor<Object> {


    public LinkedHashSetConstructor(ConstructorConstructor constructorConstructor) {
    }

    @Override
    public Object construct() {
        return new LinkedHashSet<>();
    }
}
