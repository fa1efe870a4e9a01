/*
 * Wraps a task so that it runs with a span as the current one. Any throwable is recorded on the
 * span, and the span is ended afterwards only if endSpan is set.
 */
package unnamed;

import io.grpc.Context;
import io.opencensus.trace.Span;
import io.opencensus.trace.unsafe.ContextUtils;

public final class TracingRunnable implements Runnable {

  public final Span span;
  public final Runnable runnable;
  public final boolean endSpan;

  public TracingRunnable(Span span, Runnable runnable, boolean endSpan, AccessMarker marker) {
    this.span = span;
    this.runnable = runnable;
    this.endSpan = endSpan;
  }

  @Override
  public void run() {
    // Attaching returns the previous context, which the finally block restores, so the span is
    // current only while the task runs.
    Context scope = ContextUtils.withValue(Context.current(), span).attach();
    try {
      runnable.run();
    } catch (Throwable t) {
      TracingHelpers.setErrorStatus(span, t);
      // Runtime exceptions and errors are rethrown as they are; any other throwable is wrapped in
      // a RuntimeException.
      if (t instanceof RuntimeException) {
        throw (RuntimeException) t;
      }
      if (t instanceof Error) {
        throw (Error) t;
      }
      throw new RuntimeException("unexpected", t);
    } finally {
      Context.current().detach(scope);
      if (endSpan) {
        span.end();
      }
    }
  }

}
