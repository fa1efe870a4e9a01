/*
 * Both put overloads discard the measure and the value and only note whether the value was below
 * zero, then return this so calls can be chained. record with tags warns once per call if a
 * negative value was seen, and record without tags does nothing.
 */
package unnamed;

import io.opencensus.internal.Utils;
import io.opencensus.stats.Measure;
import io.opencensus.stats.MeasureMap;
import io.opencensus.tags.TagContext;

import java.util.logging.Level;
import java.util.logging.Logger;

// Non recording version of MeasureMap that logs a warning when a negative value was put.
public final class NonNegativeMeasureMap extends MeasureMap {

    public static final Logger logger = Logger.getLogger(NonNegativeMeasureMap.class.getName());

    /**
     * Once a negative value is put, this flag stays true for the life of the map, so every later
     * record(tags) warns; zero never sets it.
     */
    public boolean hasNegativeValue = false;

    @Override
    public MeasureMap put(Measure.MeasureDouble measure, double value) {
        if (value < 0) {
            hasNegativeValue = true;
        }
        return this;
    }

    @Override
    public MeasureMap put(Measure.MeasureLong measure, long value) {
        if (value < 0) {
            hasNegativeValue = true;
        }
        return this;
    }

    @Override
    public void record(TagContext tags) {
        // A null tags argument fails here, before the flag is checked.
        Utils.checkNotNull(tags, "tags");
        if (hasNegativeValue) {
            logger.log(Level.WARNING, "Dropping values, value to record must be non-negative.");
        }
    }

    @Override
    public void record() {
    }
}
