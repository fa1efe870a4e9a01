/*
 * Makes a span current in the gRPC context for the lifetime of the scope. Closing it restores the
 * earlier context and ends the span only when enterSpan is set.
 */
package unnamed;

import io.opencensus.common.Scope;
import io.opencensus.trace.Span;
import io.opencensus.trace.unsafe.ContextUtils;

/**
 * Implementation of the {@link io.opencensus.common.Scope} for a span.
 */
public final class SpanScope implements Scope {

    public final Span span;
    public final boolean enterSpan;
    public final io.grpc.Context previousContext;

    public SpanScope(Span span, boolean enterSpan) {
        this.span = span;
        this.enterSpan = enterSpan;
        io.grpc.Context origContext = io.grpc.Context.current();
        this.previousContext = ContextUtils.withValue(origContext, span).attach();
    }

    @Override
    public void close() {
        // Scopes must be closed in reverse order of opening so this detach matches its attach.
        io.grpc.Context.current().detach(previousContext);
        if (enterSpan) {
            span.end();
        }
    }
}
