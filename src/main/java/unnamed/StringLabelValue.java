/*
 * An immutable LabelValue holding a nullable string. Equality compares getValue with any
 * LabelValue, treating two nulls as equal, and the hash follows the same value.
 */
package unnamed;

import io.opencensus.metrics.LabelValue;

import javax.annotation.Nullable;

public final class StringLabelValue extends LabelValue {

  @Nullable public final String value;

  public StringLabelValue(@Nullable String value) {
    this.value = value;
  }

  @Override
  @Nullable
  public String getValue() {
    return value;
  }

  @Override
  public String toString() {
    return "LabelValue{" + "value=" + value + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Matching any LabelValue, not only this class, lets different implementations holding the
    // same string compare equal.
    if (o instanceof LabelValue) {
      LabelValue that = (LabelValue) o;
      return ((this.value == null) ? (that.getValue() == null) : this.value.equals(that.getValue()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // A null value leaves the hash at 1000003, and equal strings always produce equal hashes.
    int h = 1000003;
    h ^= (value == null) ? 0 : this.value.hashCode();
    return h;
  }
}
