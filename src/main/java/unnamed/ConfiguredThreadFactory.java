/*
 * Wraps another thread factory and adjusts each thread it makes with whichever settings are
 * non-null: name, daemon flag, priority and uncaught-exception handler. A null setting leaves the
 * wrapped factory's choice in place.
 */
package unnamed;

import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

public final class ConfiguredThreadFactory implements ThreadFactory {
  public final ThreadFactory factory;
  public final String nameFormat;
  /**
   * Counter that numbers threads for naming. It advances only when nameFormat is set, and it may
   * be shared with other users of the same AtomicLong.
   */
  public final AtomicLong threadCount;
  public final Boolean daemon;
  public final Integer priority;
  public final Thread.UncaughtExceptionHandler uncaughtHandler;

  public ConfiguredThreadFactory(
      ThreadFactory factory,
      String nameFormat,
      AtomicLong threadCount,
      Boolean daemon,
      Integer priority,
      Thread.UncaughtExceptionHandler uncaughtHandler) {
    this.factory = factory;
    this.nameFormat = nameFormat;
    this.threadCount = threadCount;
    this.daemon = daemon;
    this.priority = priority;
    this.uncaughtHandler = uncaughtHandler;
  }

  @Override
  public Thread newThread(Runnable runnable) {
    Thread thread = factory.newThread(runnable);
    if (nameFormat != null) {
      // getAndIncrement gives each thread a distinct number even across concurrent calls, so the
      // first two threads get 0 and then 1.
      thread.setName(ThreadFactoryBuilder.a(nameFormat, threadCount.getAndIncrement()));
    }
    if (daemon != null) {
      thread.setDaemon(daemon);
    }
    if (priority != null) {
      thread.setPriority(priority);
    }
    if (uncaughtHandler != null) {
      thread.setUncaughtExceptionHandler(uncaughtHandler);
    }
    return thread;
  }
}
