/*
 * Value object wrapping a map from span name to its summary. Its equality, hash code and text form
 * all come from that single map.
 */
package unnamed;

import io.opencensus.trace.export.SampledSpanStore;

import java.util.Map;

public final class SampledSpanStoreSummary extends SampledSpanStore.Summary {

  public final Map<String, SampledSpanStore.PerSpanNameSummary> perSpanNameSummary;

  public SampledSpanStoreSummary(Map<String, SampledSpanStore.PerSpanNameSummary> perSpanNameSummary) {
    // Rejecting null here means the later equals, hashCode and toString calls on the map cannot
    // fail on it.
    if (perSpanNameSummary == null) {
      throw new NullPointerException("Null perSpanNameSummary");
    }
    this.perSpanNameSummary = perSpanNameSummary;
  }

  @Override
  public Map<String, SampledSpanStore.PerSpanNameSummary> getPerSpanNameSummary() {
    return perSpanNameSummary;
  }

  @Override
  public String toString() {
    return "Summary{"
        + "perSpanNameSummary=" + perSpanNameSummary
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Compares against any Summary, not just this class, so two implementations holding equal maps
    // count as equal.
    if (o instanceof SampledSpanStore.Summary) {
      SampledSpanStore.Summary that = (SampledSpanStore.Summary) o;
      return (this.perSpanNameSummary.equals(that.getPerSpanNameSummary()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    // Starting from 1, the result works out to 1000003 xor the map's hash code.
    h$ *= 1000003;
    h$ ^= perSpanNameSummary.hashCode();
    return h$;
  }

}
