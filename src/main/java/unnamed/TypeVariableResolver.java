/*
 * Extends a TypeResolver.e so that any bounds passed to a(Type[]) are merged with the declared
 * bounds of one fixed type variable before reaching the superclass. The constructor passes only
 * the AtomicInteger and null to the superclass, and the inferencer argument is not used.
 */
package unnamed;

import com.google.common.reflect.TypeResolver;

import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class TypeVariableResolver extends TypeResolver.e {
    public final TypeVariable<?> variable;

    public TypeVariableResolver(TypeResolver.e inferencer, AtomicInteger tmp, TypeVariable variable) {
        super(tmp, null);
        this.variable = variable;
    }

    @Override
    public TypeVariable<?> a(Type[] bounds) {
        // LinkedHashSet keeps the given bounds first and drops duplicates. For example, [Object]
        // plus declared [Number] gives {Object, Number}, and removing Object leaves [Number]; a
        // lone Object is kept.
        Set<Type> set = new LinkedHashSet<>(Arrays.asList(bounds));
        set.addAll(Arrays.asList(this.variable.getBounds()));

        if (set.size() > 1) {
            set.remove(Object.class);
        }

        return super.a(set.toArray(new Type[0]));
    }
}
