/*
 * Decides whether an OpenCensus span is sampled: it is kept if its parent context or any parent
 * link is already sampled, and otherwise it is chosen by its trace id. The concrete class must be
 * ProbabilitySampler, because both methods cast this to read its probability and idUpperBound
 * fields.
 */
package unnamed;

import io.opencensus.trace.Sampler;
import io.opencensus.trace.Span;
import io.opencensus.trace.SpanContext;
import io.opencensus.trace.SpanId;
import io.opencensus.trace.TraceId;

import java.util.List;

import javax.annotation.Nullable;
import javax.annotation.concurrent.Immutable;

@Immutable
public abstract class AbstractProbabilitySampler extends Sampler {

  @Override
  public final String getDescription() {
    // Prints six decimals, so a probability of 0.25 reads as ProbabilitySampler{0.250000}.
    return String.format("ProbabilitySampler{%.6f}", ((ProbabilitySampler)this).probability);
  }

  @Override
  public final boolean shouldSample(
      @Nullable SpanContext parentContext,
      @Nullable Boolean hasRemoteParent,
      TraceId traceId,
      SpanId spanId,
      String name,
      @Nullable List<Span> parentLinks) {
    // hasRemoteParent, spanId and name play no part in the decision.
    if (parentContext != null && parentContext.getTraceOptions().isSampled()) {
      return true;
    }
    if (parentLinks != null) {
      for (Span parentLink : parentLinks) {
        if (parentLink.getContext().getTraceOptions().isSampled()) {
          return true;
        }
      }
    }
    // Compare the absolute lower long of the trace id to the upper bound.
    return Math.abs(traceId.getLowerLong()) < ((ProbabilitySampler)this).idUpperBound;
  }
}
