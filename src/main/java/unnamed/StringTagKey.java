/*
 * Tag key defined only by its name: equality and hashing use the name alone, so any TagKey with an
 * equal name compares equal.
 */
package unnamed;

import io.opencensus.tags.TagKey;

/**
 * {@link TagKey} identified by its name.
 */
public final class StringTagKey extends TagKey {
    public final String name;

    public StringTagKey(String name) {
        // A null name is refused here, so later methods use name without checks.
        if (name == null) {
            throw new NullPointerException("Null name");
        } else {
            this.name = name;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (o instanceof TagKey) {
            TagKey that = (TagKey)o;
            return this.name.equals(that.getName());
        } else {
            return false;
        }
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public int hashCode() {
        // XOR with a fixed constant keeps equal names hashing alike.
        return name.hashCode() ^ 1000003;
    }

    @Override
    public String toString() {
        return CommonHelpers.appendToString(CommonHelpers.createStringBuilder("TagKey{name="), this.name, "}");
    }
}
