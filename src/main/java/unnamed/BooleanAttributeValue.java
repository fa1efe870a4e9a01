/*
 * Immutable non-null Boolean wrapper used as an OpenCensus attribute value, with equality and
 * hashing based on the wrapped value and a fixed text form.
 */
package unnamed;

import io.opencensus.trace.AttributeValue;

public final class BooleanAttributeValue extends AttributeValue.a {

  public final Boolean value;

  public BooleanAttributeValue(Boolean value) {
    // Null is rejected here, so equals and hashCode can dereference value without further checks.
    if (value == null) {
      throw new NullPointerException("Null booleanValue");
    }
    this.value = value;
  }

  @Override
  public String toString() {
    return "AttributeValueBoolean{booleanValue=" + value + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof AttributeValue.a) {
      return this.value.equals(((BooleanAttributeValue) o).value);
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= value.hashCode();
    return h;
  }
}
