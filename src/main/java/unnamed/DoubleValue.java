/*
 * Holds one double as an OpenCensus metric value, with equality and hashing based on that value.
 */
package unnamed;

import io.opencensus.metrics.export.Value;

public final class DoubleValue extends Value.b {
    public final double value;

    public DoubleValue(double value) {
        super();
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        // Compares bit patterns, so NaN equals NaN while 0.0 and -0.0 differ.
        return o != this?(o instanceof Value.b && Double.doubleToLongBits(this.value) == Double.doubleToLongBits(((DoubleValue)o).value)):true;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit pattern into 32 bits and XORs it with 1000003; for 0.0 every bit is
        // zero, giving 1000003.
        return (int)((long)(1000003 ^ (int)(Double.doubleToLongBits(this.value) >>> 32 ^ Double.doubleToLongBits(this.value))));
    }

    @Override
    public String toString() {
        return "ValueDouble{value=" + this.value + "}";
    }
}
