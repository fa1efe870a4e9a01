/*
 * Gson object constructor that returns a new, empty LinkedTreeMap on every construct call; the
 * ConstructorConstructor passed in is not kept.
 */
package unnamed;

import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.internal.ObjectConstructor;

public class LinkedTreeMapConstructor implements ObjectConstructor {
    public LinkedTreeMapConstructor(ConstructorConstructor constructorConstructor) {
    }

    @Override
    public Object construct() {
        return new LinkedTreeMap();
    }
}
