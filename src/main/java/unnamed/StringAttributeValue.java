/*
 * OpenCensus string attribute value that wraps a non-null string and bases equals, hashCode and
 * toString on that string.
 */
package unnamed;

import io.opencensus.trace.AttributeValue;

public final class StringAttributeValue extends AttributeValue.AttributeValueString {

  public final String stringValue;

  public StringAttributeValue(String stringValue) {
    if (stringValue == null) {
      throw new NullPointerException("Null stringValue");
    }
    this.stringValue = stringValue;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Only another StringAttributeValue can be equal, so a different AttributeValueString subclass
    // holding the same text is not.
    if (o instanceof StringAttributeValue) {
      return stringValue.equals(((StringAttributeValue) o).stringValue);
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= stringValue.hashCode();
    return h$;
  }

  @Override
  public String toString() {
    return "AttributeValueString{stringValue=" + stringValue + "}";
  }
}
