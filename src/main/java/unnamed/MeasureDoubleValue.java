/*
 * Immutable value pairing a double measure with one recorded double, with equality and hashing
 * that treat any MeasurementDouble with the same measure and bit-identical value as equal.
 */
package unnamed;

import io.opencensus.stats.Measure;
import io.opencensus.stats.Measurement;

public final class MeasureDoubleValue extends Measurement.MeasurementDouble {
    public final Measure.MeasureDouble measure;
    public final double value;

    @Override
    public final Measure.MeasureDouble getMeasure() {
        return this.measure;
    }

    @Override
    public final double getValue() {
        return this.value;
    }

    public MeasureDoubleValue(Measure.MeasureDouble measureDouble, double d) {
        // A null measure is rejected at construction, so the other methods call it without checks.
        if (measureDouble == null) {
            throw new NullPointerException("Null measure");
        }
        this.measure = measureDouble;
        this.value = d;
    }

    @Override
    public final int hashCode() {
        // The value's 64-bit pattern is folded to 32 bits by XOR-ing its high and low halves
        // before being mixed with the measure's hash.
        return (int) (((this.measure.hashCode() ^ 1000003) * 1000003) ^ ((Double.doubleToLongBits(this.value) >>> 32) ^ Double.doubleToLongBits(this.value)));
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof Measurement.MeasurementDouble) {
            Measurement.MeasurementDouble measurementDouble = (Measurement.MeasurementDouble) obj;
            // Comparing bit patterns makes NaN equal NaN but keeps 0.0 and -0.0 unequal, which
            // matches hashCode.
            return this.measure.equals(measurementDouble.getMeasure()) && Double.doubleToLongBits(this.value) == Double.doubleToLongBits(measurementDouble.getValue());
        }
        return false;
    }

    @Override
    public final String toString() {
        return CommonHelpers.createStringBuilder("MeasurementDouble{measure=").append(this.measure).append(", value=").append(this.value).append("}").toString();
    }
}
