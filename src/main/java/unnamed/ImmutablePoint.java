/*
 * Immutable pairing of a metric value with the timestamp it was taken at. Equality and hashing
 * depend only on these two parts, and both are required to be non-null at construction.
 */
package unnamed;

import io.opencensus.common.Timestamp;
import io.opencensus.metrics.export.Point;
import io.opencensus.metrics.export.Value;

/**
 * Implementation of {@link Point}, which represents a {@link Value} happened at a
 * {@link Timestamp}.
 */
public final class ImmutablePoint extends Point {

    public final Value value;
    public final Timestamp timestamp;

    public ImmutablePoint(Value value, Timestamp timestamp) {
        // Both fields are checked here, so later methods can call them without null checks.
        if (value == null) {
            throw new NullPointerException("Null value");
        }
        this.value = value;
        if (timestamp == null) {
            throw new NullPointerException("Null timestamp");
        }
        this.timestamp = timestamp;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Any Point with an equal value and timestamp matches, whatever its concrete class.
        if (o instanceof Point) {
            Point that = (Point) o;
            return (this.value.equals(that.getValue()))
                    && (this.timestamp.equals(that.getTimestamp()));
        }
        return false;
    }

    @Override
    public Timestamp getTimestamp() {
        return timestamp;
    }

    @Override
    public Value getValue() {
        return value;
    }

    @Override
    public int hashCode() {
        // The int arithmetic may overflow and wrap around; that is harmless for a hash. Each part
        // is mixed in by multiplying by 1000003 and xoring.
        int h = 1;
        h *= 1000003;
        h ^= value.hashCode();
        h *= 1000003;
        h ^= timestamp.hashCode();
        return h;
    }

    @Override
    public String toString() {
        return "Point{"
                + "value=" + value + ", "
                + "timestamp=" + timestamp
                + "}";
    }

}
