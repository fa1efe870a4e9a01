/*
 * Immutable Value.a that wraps one non-null Distribution; toString, equals and hashCode are all
 * derived from that distribution alone.
 */
package unnamed;

import io.opencensus.metrics.export.Distribution;
import io.opencensus.metrics.export.Value;

public final class DistributionValue extends Value.a {

    public final Distribution distribution;

    public DistributionValue(Distribution distribution) {
        // Rejecting null here lets toString, equals and hashCode use the field without null
        // checks.
        if (distribution == null) {
            throw new NullPointerException("Null value");
        }
        this.distribution = distribution;
    }

    @Override
    public String toString() {
        return "ValueDistribution{"
                + "value=" + distribution
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof Value.a) {
            return this.distribution.equals(((DistributionValue) o).distribution);
        }
        return false;
    }

    @Override
    public int hashCode() {
        int hashCode = 1;
        // The starting value of 1 times the fixed multiplier is XORed with the distribution's
        // hash, so equal distributions give equal hash codes.
        hashCode *= 0xf4243;
        hashCode ^= this.distribution.hashCode();
        return hashCode;
    }
}
