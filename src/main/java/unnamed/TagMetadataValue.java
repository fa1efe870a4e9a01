/*
 * OpenCensus TagMetadata holding one TagTtl that cannot be null; equality, hash and text form all
 * come from that single value.
 */
package unnamed;

import io.opencensus.tags.TagMetadata;

public final class TagMetadataValue extends TagMetadata {
    public final TagTtl tagTtl;

    public TagMetadataValue(TagTtl tagTtl) {
        // A null TTL is rejected with a NullPointerException, so the other methods can use tagTtl
        // without checks.
        if (tagTtl != null) {
            this.tagTtl = tagTtl;
            return;
        }
        throw new NullPointerException("Null tagTtl");
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof TagMetadata) {
            // Compares against any TagMetadata through getTagTtl, not only instances of this
            // class.
            return this.tagTtl.equals(((TagMetadata) obj).getTagTtl());
        }
        return false;
    }

    @Override
    public TagTtl getTagTtl() {
        return this.tagTtl;
    }

    @Override
    public int hashCode() {
        // XOR with 1000003 mixes a constant into the TTL's hash, and equal metadata still produce
        // equal hashes.
        return this.tagTtl.hashCode() ^ 1000003;
    }

    @Override
    public String toString() {
        StringBuilder builder = Helpers.newStringBuilder("TagMetadata{tagTtl=");
        builder.append(this.tagTtl);
        builder.append("}");
        return builder.toString();
    }
}
