/*
 * Value class holding the bucket boundary list of an OpenCensus histogram; equality, hashing and
 * text form all depend on that list alone.
 */
package unnamed;

import io.opencensus.stats.BucketBoundaries;

import java.util.List;

public final class ImmutableBucketBoundaries extends BucketBoundaries {
    public final List<Double> boundaries;

    /**
     * A null list throws NullPointerException, so getBoundaries never returns null.
     */
    public ImmutableBucketBoundaries(List<Double> boundaries) {
        if (boundaries != null) {
            this.boundaries = boundaries;
            return;
        }
        throw new NullPointerException("Null boundaries");
    }

    @Override 
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Matches any BucketBoundaries, not just this class, by comparing the two boundary lists.
        if (o instanceof BucketBoundaries) {
            return this.boundaries.equals(((BucketBoundaries) o).getBoundaries());
        }
        return false;
    }

    @Override // io.opencensus.stats.BucketBoundaries
    public List<Double> getBoundaries() {
        return this.boundaries;
    }

    @Override 
    public int hashCode() {
        // Takes the list's hash and XORs it with a fixed constant, so equal lists still give equal
        // hashes, as equals requires.
        return this.boundaries.hashCode() ^ 1000003;
    }

    @Override 
    public String toString() {
        StringBuilder sb = CommonHelpers.createStringBuilder("BucketBoundaries{boundaries=");
        sb.append(this.boundaries);
        sb.append("}");
        return sb.toString();
    }
}
