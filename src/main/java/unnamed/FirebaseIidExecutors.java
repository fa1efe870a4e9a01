package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class FirebaseIidExecutors {

  /**
   * Creates a new executor which executes tasks on a different thread from the calling one.
   */
  public static Executor createExecutor() {
    // Core size 0 with max 1 means at most one worker, so tasks run one at a time in queue order;
    // the worker exits after 30 idle seconds.
    return new ThreadPoolExecutor(
        0 /* Initial pool size */,
        1 /* Max pool size */,
        30L,
        TimeUnit.SECONDS,
        new LinkedBlockingQueue<>(),
        /* threadFactory= */ (r) -> {
          Thread thread = new Thread(r, "firebase-iid-executor");
          return thread;
        });
  }

  /** Executes tasks on the calling thread. */
  public static final Executor directExecutor = r -> r.run();
}
