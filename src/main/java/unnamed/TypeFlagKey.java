/*
 * Value key pairing a class with an exact flag; two keys are equal only when both match, and type
 * must be non-null since equals and hashCode dereference it.
 */
package unnamed;

public class TypeFlagKey {
  public final Class<?> type;
  public final boolean exact;

  public TypeFlagKey(Class<?> type, boolean exact) {
    this.type = type;
    this.exact = exact;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj instanceof TypeFlagKey) {
      TypeFlagKey key = (TypeFlagKey) obj;
      return key.type.equals(type) && key.exact == exact;
    }
    return false;
  }

  @Override
  public int hashCode() {
    int result = 1;
    result = result * 1000003 ^ type.hashCode();
    result = result * 1000003 ^ Boolean.valueOf(exact).hashCode();
    return result;
  }
}
