/*
 * Channel logger with two outputs for each message. Every message goes to ChannelTracer's static
 * logging whenever ChannelTracer.f accepts the mapped java.util.logging level. A non-DEBUG message
 * is also turned into a timestamped ChannelTrace event for the tracer when tracer.a() returns
 * true. The formatting overload builds its text only when one of these outputs will use it.
 */
package unnamed;

import com.google.common.base.Preconditions;

import io.grpc.ChannelLogger;
import io.grpc.InternalChannelz;
import io.grpc.InternalLogId;
import io.grpc.internal.ChannelTracer;
import io.grpc.internal.TimeProvider;

import java.text.MessageFormat;
import java.util.logging.Level;

/**
 * A {@link ChannelLogger} that preserves the past log messages in {@link InternalChannelz.ChannelTrace}.
 */
public final class TracingChannelLogger extends ChannelLogger {
  public final ChannelTracer tracer;
  public final TimeProvider timeProvider;

  public TracingChannelLogger(ChannelTracer tracer, TimeProvider timeProvider) {
    // Guava's checkNotNull fails at construction with a NullPointerException named "tracer" or
    // "time", not later inside log.
    this.tracer = Preconditions.checkNotNull(tracer, "tracer");
    this.timeProvider = Preconditions.checkNotNull(timeProvider, "time");
  }

  @Override
  public void log(ChannelLogLevel level, String msg) {
    InternalLogId logId = this.tracer.b;
    Level javaLevel = toJavaLevel(level);
    if (ChannelTracer.f.isLoggable(javaLevel)) {
      ChannelTracer.a(logId, javaLevel, msg);
    }

    // DEBUG messages never reach the trace, and nothing does when tracer.a() returns false.
    if (level == ChannelLogLevel.DEBUG || !tracer.a()) {
      return;
    }
    InternalChannelz.ChannelTrace.Event.Severity severity;
    // Ordinals 2 and 3 are WARNING and ERROR in ChannelLogLevel's declaration order, and every
    // other level becomes an info event.
    switch (level.ordinal()) {
      case 2:
        severity = InternalChannelz.ChannelTrace.Event.Severity.CT_WARNING;
        break;
      case 3:
        severity = InternalChannelz.ChannelTrace.Event.Severity.CT_ERROR;
        break;
      default:
        severity = InternalChannelz.ChannelTrace.Event.Severity.CT_INFO;
        break;
    }
    InternalChannelz.ChannelTrace.Event event = new InternalChannelz.ChannelTrace.Event.Builder()
        .setDescription(msg)
        .setSeverity(severity)
        .setTimestampNanos(timeProvider.currentTimeNanos())
        .build();
    tracer.b(event);
  }

  @Override
  public void log(ChannelLogLevel level, String messageFormat, Object... args) {
    Level javaLevel = toJavaLevel(level);
    // only create a message if we will use it.
    String message = (level != ChannelLogLevel.DEBUG && tracer.a())
        || ChannelTracer.f.isLoggable(javaLevel)
        ? MessageFormat.format(messageFormat, args) : null;
    log(level, message);
  }

  public static Level toJavaLevel(ChannelLogLevel level) {
    // WARNING maps to FINER and ERROR to FINE, and every other level, including DEBUG, maps to
    // FINEST.
    switch (level.ordinal()) {
      case 2:
        return Level.FINER;
      case 3:
        return Level.FINE;
      default:
        return Level.FINEST;
    }
  }
}
