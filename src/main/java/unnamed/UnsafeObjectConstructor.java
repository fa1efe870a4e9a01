/*
 * Gson object constructor that creates instances of the raw class through UnsafeAllocator without
 * running any constructor. A failure is wrapped in a RuntimeException that names the type and
 * suggests registering an InstanceCreator.
 */
package unnamed;

import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.ObjectConstructor;
import com.google.gson.internal.UnsafeAllocator;

import java.lang.reflect.Type;

public class UnsafeObjectConstructor implements ObjectConstructor {
    public final UnsafeAllocator allocator;
    public final Class rawClass;
    public final Type rawType;

    public UnsafeObjectConstructor(ConstructorConstructor constructorConstructor, Class rawClass, Type rawType) {
        this.rawClass = rawClass;
        this.rawType = rawType;
        // The allocator is created once per instance and reused by every construct call.
        this.allocator = UnsafeAllocator.create();
    }

    @Override // com.google.gson.internal.ObjectConstructor
    public Object construct() {
        try {
            // Objects made this way skip constructors and field initializers, so their fields
            // start at default values until Gson fills them.
            return this.allocator.newInstance(this.rawClass);
        } catch (Exception e) {
            StringBuilder cannot_invoke_constructor = new StringBuilder();
            cannot_invoke_constructor.append("Unable to invoke no-args constructor for ");
            cannot_invoke_constructor.append(this.rawType);
            cannot_invoke_constructor.append(". ");
            cannot_invoke_constructor.append("Register an InstanceCreator with Gson for this type may fix this problem.");
            throw new RuntimeException(cannot_invoke_constructor.toString(), e);
        }
    }
}
