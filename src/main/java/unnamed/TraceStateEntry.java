/*
 * Immutable trace-state key/value pair that rejects a null key or value at construction. It equals
 * any Tracestate.Entry with an equal key and value, and its hash combines both strings.
 */
package unnamed;

import io.opencensus.trace.Tracestate;

public final class TraceStateEntry extends Tracestate.Entry {

  public final String key;
  public final String value;

  public TraceStateEntry(String key, String value) {
    // The key is checked before the value, so when both are null the message is "Null key".
    if (key == null) {
      throw new NullPointerException("Null key");
    }
    this.key = key;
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
    if (o instanceof Tracestate.Entry) {
      Tracestate.Entry that = (Tracestate.Entry) o;
      return (this.key.equals(that.getKey()))
          && (this.value.equals(that.getValue()));
    }
    return false;
  }

  @Override
  public String getKey() {
    return key;
  }

  @Override
  public String getValue() {
    return value;
  }

  @Override
  public int hashCode() {
    // Multiplying by 1000003 before each field is mixed in means swapping key and value generally
    // changes the hash.
    int h = 1;
    h *= 1000003;
    h ^= key.hashCode();
    h *= 1000003;
    h ^= value.hashCode();
    return h;
  }

  @Override
  public String toString() {
    return "Entry{"
        + "key=" + key
        + ", value=" + value
        + "}";
  }

}
