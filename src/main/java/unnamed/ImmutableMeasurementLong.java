/*
 * Immutable pairing of a long-valued measure with one long reading, where equality and hashing
 * depend only on those two parts.
 */
package unnamed;

import io.opencensus.stats.Measure.MeasureLong;
import io.opencensus.stats.Measurement.MeasurementLong;

/**
 * Implementation of {@link MeasurementLong}, which maps a {@link MeasureLong} to
 * a long value.
 */
public final class ImmutableMeasurementLong extends MeasurementLong {

    public final MeasureLong measure;
    public final long longValue;

    public ImmutableMeasurementLong(MeasureLong measure, long longValue) {
        // A null measure is refused here, so equals, hashCode and toString can dereference it
        // without checks.
        if (measure == null) {
            throw new NullPointerException("Null measure");
        }
        this.measure = measure;
        this.longValue = longValue;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Any MeasurementLong with the same measure and value is equal, whatever its concrete
        // class.
        if (o instanceof MeasurementLong) {
            MeasurementLong that = (MeasurementLong) o;
            return (this.measure.equals(that.getMeasure()))
                    && (this.longValue == that.getValue());
        }
        return false;
    }

    @Override
    public MeasureLong getMeasure() {
        return measure;
    }

    @Override
    public long getValue() {
        return longValue;
    }

    @Override
    public int hashCode() {
        // Mixes the two parts by multiplying by 1000003 and xoring, then keeps the low 32 bits.
        long h = 1;
        h *= 1000003;
        h ^= measure.hashCode();
        h *= 1000003;
        // Folds the upper 32 bits into the lower, so values that differ only in the high half
        // still change the int result.
        h ^= (longValue >>> 32) ^ longValue;
        return (int) h;
    }

    @Override
    public String toString() {
        return "MeasurementLong{"
                + "measure=" + measure + ", "
                + "value=" + longValue
                + "}";
    }

}
