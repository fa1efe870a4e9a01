/*
 * Gives Gson an ObjectConstructor that makes a new, empty, untyped ArrayDeque on every construct
 * call; the ConstructorConstructor passed in is not kept.
 */
package unnamed;

import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.ObjectConstructor;

import java.util.ArrayDeque;

public class ArrayDequeConstructor implements ObjectConstructor {
    public ArrayDequeConstructor(ConstructorConstructor constructorConstructor) {
    }


    @Override
    public Object construct() {
        return new ArrayDeque();
    }
}
