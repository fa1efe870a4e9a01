/*
 * Gson object constructor that returns a new, empty ConcurrentHashMap on each call; the
 * constructor argument is ignored and no state is kept.
 */
package unnamed;

import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.ObjectConstructor;

import java.util.concurrent.ConcurrentHashMap;

public class ConcurrentHashMapConstructor implements ObjectConstructor {
    public ConcurrentHashMapConstructor(ConstructorConstructor constructorConstructor) {
    }

    @Override // com.google.gson.internal.ObjectConstructor
    public Object construct() {
        return new ConcurrentHashMap<>();
    }
}
