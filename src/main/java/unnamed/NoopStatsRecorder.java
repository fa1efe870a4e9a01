package unnamed;

import io.opencensus.stats.MeasureMap;
import io.opencensus.stats.StatsRecorder;

import javax.annotation.concurrent.Immutable;

@Immutable
public final class NoopStatsRecorder extends StatsRecorder {

  /**
   * Shared stateless instance. Every call returns a new NonNegativeMeasureMap.
   */
  public static final StatsRecorder INSTANCE = new NoopStatsRecorder();

  @Override
  public MeasureMap newMeasureMap() {
    return new NonNegativeMeasureMap();
  }
}
