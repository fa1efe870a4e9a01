/*
 * Immutable string value for an OpenCensus metric attachment, with equality based on the value.
 */
package unnamed;

import io.opencensus.metrics.data.AttachmentValue;

/** String {@link AttachmentValue}. */
public final class StringAttachmentValue extends AttachmentValue.AttachmentValueString {

  public final String value;

  public StringAttachmentValue(String value) {
    if (value == null) {
      throw new NullPointerException("Null value");
    }
    this.value = value;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Equality accepts any AttachmentValueString, not just this class, and compares the getValue
    // results.
    if (o instanceof AttachmentValue.AttachmentValueString) {
      AttachmentValue.AttachmentValueString that = (AttachmentValue.AttachmentValueString) o;
      return this.value.equals(that.getValue());
    }
    return false;
  }

  @Override
  public String getValue() {
    return value;
  }

  @Override
  public int hashCode() {
    // The value's hash is mixed with a fixed prime: for the value "a", whose hash is 97, the
    // result is 1000003 ^ 97 = 999970.
    int h = 1;
    h *= 1000003;
    h ^= value.hashCode();
    return h;
  }

  @Override
  public String toString() {
    return "AttachmentValueString{"
        + "value=" + value
        + "}";
  }

}
