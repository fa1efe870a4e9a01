/*
 * Immutable pair of a NamedCodedTag and a boolean flag, both set once in the constructor.
 */
package unnamed;

public final class TypedFlag {
    public final NamedCodedTag value;
    public final boolean flag;

    public TypedFlag(NamedCodedTag value, boolean flag) {
        this.flag = flag;
        this.value = value;
    }
}
