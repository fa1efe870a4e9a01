/*
 * Immutable value that holds a sampling probability and an ID upper bound, with toString, equals
 * and hashCode all based on those two fields.
 */
package unnamed;

public final class ProbabilitySampler extends AbstractProbabilitySampler {

    public final double probability;
    public final long idUpperBound;

    public ProbabilitySampler(double probability, long idUpperBound) {
        this.probability = probability;
        this.idUpperBound = idUpperBound;
    }

    @Override
    public String toString() {
        return "ProbabilitySampler{probability=" + probability + ", idUpperBound=" + idUpperBound + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof AbstractProbabilitySampler) {
            ProbabilitySampler that = (ProbabilitySampler) o;
            // Doubles are compared by bit pattern, so NaN equals NaN while 0.0 and -0.0 differ,
            // which matches the hashing below.
            return (Double.doubleToLongBits(this.probability) == Double.doubleToLongBits(that.probability))
                    && (this.idUpperBound == that.idUpperBound);
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h$ = 1;
        h$ *= 1000003;
        // Each 64-bit value is folded to 32 bits by XORing its high and low halves, and the
        // compound ^= narrows the long result to int.
        h$ ^= (Double.doubleToLongBits(probability) >>> 32) ^ Double.doubleToLongBits(probability);
        h$ *= 1000003;
        h$ ^= (idUpperBound >>> 32) ^ idUpperBound;
        return h$;
    }
}
