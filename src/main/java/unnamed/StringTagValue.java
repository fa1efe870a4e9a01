/*
 * Value class wrapping the string of an OpenCensus tag value; equality and hashing depend on that
 * string alone.
 */
package unnamed;

import io.opencensus.tags.TagValue;

public final class StringTagValue extends TagValue {
    public final String value;

    /**
     * A null value throws NullPointerException, so asString never returns null.
     */
    public StringTagValue(String value) {
        if (value != null) {
            this.value = value;
            return;
        }
        throw new NullPointerException("Null asString");
    }

    @Override // io.opencensus.tags.TagValue
    public String asString() {
        return this.value;
    }

    @Override 
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Equal to any TagValue whose asString matches, even one of a different class holding the
        // same text.
        if (o instanceof TagValue) {
            return this.value.equals(((TagValue) o).asString());
        }
        return false;
    }

    @Override 
    public int hashCode() {
        // Agrees with equals: equal strings give equal hashes.
        return this.value.hashCode() ^ 1000003;
    }

    @Override 
    public String toString() {
        StringBuilder sb = CommonHelpers.createStringBuilder("TagValue{asString=");
        sb.append(this.value);
        sb.append("}");
        return sb.toString();
    }
}
