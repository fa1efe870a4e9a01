/*
 * Describes a fixed-length aggregation window for a stats view as an immutable, non-null Duration
 * with value equality.
 */
package unnamed;

import io.opencensus.common.Duration;
import io.opencensus.stats.View;

import javax.annotation.concurrent.Immutable;

@Deprecated
@Immutable
public final class DurationAggregationWindow extends View.AggregationWindow.Interval {
    public final Duration duration;

    public DurationAggregationWindow(Duration duration) {
        super();
        // Rejecting null here lets equals, hashCode and toString use duration without checks.
        if(duration == null) {
            throw new NullPointerException("Null duration");
        } else {
            this.duration = duration;
        }
    }

    @Override
    public Duration getDuration() {
        return this.duration;
    }

    @Override
    public String toString() {
        return "Interval{duration=" + this.duration + "}";
    }

    @Override
    public boolean equals(Object o) {
        if(o == this) {
            return true;
        } else if(o instanceof View.AggregationWindow.Interval) {
            View.AggregationWindow.Interval other = (View.AggregationWindow.Interval)o;
            return this.duration.equals(other.getDuration());
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Mixes in only the duration, matching equals, which compares nothing else.
        return 1000003 ^ this.duration.hashCode();
    }
}
