package unnamed;

import com.google.common.annotations.GwtIncompatible;
import com.google.common.math.LongMath;
import com.google.common.util.concurrent.RateLimiter;

import java.util.concurrent.TimeUnit;

/**
 * Permits are granted by reserving time. nextFreeTicketMicros is when the next request may
 * proceed, and idle time is banked as storedPermits, up to maxPermits.
 */
@GwtIncompatible
public abstract class SmoothRateLimiter extends RateLimiter {
  public long nextFreeTicketMicros = 0L;
  public double storedPermits;
  public double maxPermits;
  public double stableIntervalMicros;

  private SmoothRateLimiter(RateLimiter.a stopwatch) {
    super(stopwatch);
  }

  /**
   * Updates {@code storedPermits} and {@code nextFreeTicketMicros} based on the current time.
   */
  public void refill(long nowMicros) {
    // Nothing is banked while the next ticket is still in the future.
    if (nowMicros <= nextFreeTicketMicros) {
      return;
    }
    // For example, 1000 microseconds idle at a 200-microsecond cool-down banks 5 permits, capped
    // at maxPermits.
    double newPermits = (nowMicros - nextFreeTicketMicros) / coolDownIntervalMicros();
    storedPermits = Math.min(maxPermits, storedPermits + newPermits);

    nextFreeTicketMicros = nowMicros;
  }

  @Override
  public final void a(double permitsPerSecond, long nowMicros) {
    refill(nowMicros);
    // Refill runs first, so time already passed is banked at the old rate. For example, 5 permits
    // per second gives 200000 microseconds per permit.
    double stableIntervalMicros = TimeUnit.SECONDS.toMicros(1L) / permitsPerSecond;
    this.stableIntervalMicros = stableIntervalMicros;
    doSetRate(permitsPerSecond, stableIntervalMicros);
  }

  public abstract void doSetRate(double permitsPerSecond, double stableIntervalMicros);

  @Override
  public final double a() {
    return TimeUnit.SECONDS.toMicros(1L) / stableIntervalMicros;
  }

  @Override
  public final long b(int requiredPermits, long nowMicros) {
    refill(nowMicros);
    // The caller waits only until the ticket time from before this request; this request's cost is
    // pushed onto the next caller.
    long returnValue = nextFreeTicketMicros;
    double storedPermitsToSpend =
        Math.min(requiredPermits, this.storedPermits);
    double freshPermits = requiredPermits - storedPermitsToSpend;
    // For example, with 3 permits requested and 1 stored on the bursty limiter at 200000: 0 for
    // the stored permit plus 2 * 200000 = 400000 microseconds.
    long waitMicros =
        storedPermitsToWaitTime(this.storedPermits, storedPermitsToSpend)
            + (long) (freshPermits * stableIntervalMicros);

    // Saturates at Long.MAX_VALUE instead of wrapping on huge waits.
    this.nextFreeTicketMicros = LongMath.saturatedAdd(this.nextFreeTicketMicros, waitMicros);
    this.storedPermits -= storedPermitsToSpend;
    return returnValue;
  }

  @Override
  public final long a(long nowMicros) {
    return nextFreeTicketMicros;
  }

  /**
   * Returns the number of microseconds during cool down that we have to wait to get a new permit.
   */
  public abstract double coolDownIntervalMicros();

  /**
   * Returns the number of microseconds that taking {@code permitsToTake} out of the
   * {@code storedPermits} costs.
   *
   * @param storedPermits The number of stored permits
   * @param permitsToTake The number of stored permits to take
   * @return the number of microseconds to wait
   */
  public abstract long storedPermitsToWaitTime(
      double storedPermits, double permitsToTake);

  /**
   * Rate limiter that keeps up to {@code maxBurstSeconds} worth of unused permits.
   */
  public static final class BurstyRateLimiter extends SmoothRateLimiter {
    public final double maxBurstSeconds;

    public BurstyRateLimiter(RateLimiter.a stopwatch, double maxBurstSeconds) {
      super(stopwatch);
      this.maxBurstSeconds = maxBurstSeconds;
    }

    @Override
    public void doSetRate(double permitsPerSecond, double stableIntervalMicros) {
      // Stored permits keep their share of capacity across rate changes; for example, 2 of 4
      // becomes 5 of 10. The first set, with an old max of 0, starts empty.
      double oldMaxPermits = this.maxPermits;
      maxPermits = maxBurstSeconds * permitsPerSecond;
      if (oldMaxPermits == Double.POSITIVE_INFINITY) {
        this.storedPermits = maxPermits;
      } else {
        storedPermits =
            (oldMaxPermits == 0.0)
                ? 0.0
                : storedPermits * maxPermits / oldMaxPermits;
      }
    }

    @Override
    public long storedPermitsToWaitTime(
        double storedPermits, double permitsToTake) {
      // Stored permits cost no wait, so a burst of up to maxPermits passes at once.
      return 0L;
    }

    @Override
    public double coolDownIntervalMicros() {
      return stableIntervalMicros;
    }
  }

  /**
   * Rate limiter whose wait per stored permit rises above a threshold while it is cold.
   */
  public static final class WarmUpRateLimiter extends SmoothRateLimiter {
    public final long warmupPeriodMicros;
    /**
     * The slope of the line from the stable interval (when permits == thresholdPermits), to the
     * cold interval (when permits == maxPermits)
     */
    public double slope;
    public double thresholdPermits;
    public double coldFactor;

    public WarmUpRateLimiter(RateLimiter.a stopwatch,
        long warmupPeriod,
        TimeUnit timeUnit,
        double coldFactor) {
      super(stopwatch);
      this.warmupPeriodMicros = timeUnit.toMicros(warmupPeriod);
      this.coldFactor = coldFactor;
    }

    @Override
    public void doSetRate(double permitsPerSecond, double stableIntervalMicros) {
      double oldMaxPermits = maxPermits;
      double coldIntervalMicros = stableIntervalMicros * coldFactor;
      // For example, a 2 s warm-up, stable interval 200000 and coldFactor 3 give threshold 5,
      // maxPermits 5 + 4000000 / 800000 = 10, and slope 400000 / 5 = 80000.
      thresholdPermits = 0.5 * warmupPeriodMicros / stableIntervalMicros;
      maxPermits =
          thresholdPermits + 2.0 * warmupPeriodMicros / (stableIntervalMicros + coldIntervalMicros);
      slope = (coldIntervalMicros - stableIntervalMicros) / (maxPermits - thresholdPermits);
      if (oldMaxPermits == Double.POSITIVE_INFINITY) {
        storedPermits = 0.0;
      } else {
        // Unlike the bursty limiter, the first rate set starts full, which means cold.
        storedPermits =
            (oldMaxPermits == 0.0)
                ? maxPermits
                : storedPermits * maxPermits / oldMaxPermits;
      }
    }

    @Override
    public long storedPermitsToWaitTime(
        double storedPermits, double permitsToTake) {
      // With the example rate, 10 stored and 3 taken gives ((600000) + (360000)) * 3 / 2 = 1440000
      // microseconds. Permits below the threshold cost the stable interval.
      double availablePermitsAboveThreshold = storedPermits - thresholdPermits;
      long waitMicros = 0;
      if (availablePermitsAboveThreshold > 0.0) {
        double permitsAboveThresholdToTake = Math.min(availablePermitsAboveThreshold, permitsToTake);
        // area under the sloped interval line for the permits above the threshold (a trapezoid)
        double length =
            (stableIntervalMicros + availablePermitsAboveThreshold * slope)
                + (stableIntervalMicros + (availablePermitsAboveThreshold - permitsAboveThresholdToTake) * slope);
        waitMicros = (long) (permitsAboveThresholdToTake * length / 2.0);
        permitsToTake -= permitsAboveThresholdToTake;
      }
      waitMicros += (long) (stableIntervalMicros * permitsToTake);
      return waitMicros;
    }

    @Override
    public double coolDownIntervalMicros() {
      // Refilling from 0 to maxPermits takes exactly warmupPeriodMicros; for example, 2000000 / 10
      // = 200000 per permit.
      return warmupPeriodMicros / maxPermits;
    }
  }
}
