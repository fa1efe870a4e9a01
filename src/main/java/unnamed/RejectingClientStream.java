/*
 * Client stream that fails as soon as it starts. It records outbound headers and then closure with
 * the fixed status in the stats trace, then closes the listener with that status and empty
 * metadata.
 */
package unnamed;

import io.grpc.Metadata;
import io.grpc.Status;
import io.grpc.internal.ClientStreamListener;
import io.grpc.internal.NoopClientStream;
import io.grpc.internal.StatsTraceContext;

public class RejectingClientStream extends NoopClientStream {
    public final StatsTraceContext statsTrace;
    public final Status status;

    public RejectingClientStream(StatsTraceContext statsTrace, Status status) {
        this.statsTrace = statsTrace;
        this.status = status;
    }

    @Override
    public void start(ClientStreamListener listener) {
        // Headers are recorded before the close, so the trace sees a start followed by a close.
        this.statsTrace.clientOutboundHeaders();
        this.statsTrace.streamClosed(this.status);
        listener.closed(this.status, new Metadata());
    }
}
