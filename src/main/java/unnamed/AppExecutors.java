/*
 * Holds one shared main-thread executor and a factory for background thread pools sized from the
 * processor count. Each newThreadPool call builds a separate pool that the caller owns and must
 * shut down. Tasks given to mainThreadExecutor are posted to the Android main looper and run
 * later, never inline.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class AppExecutors {
    public static final AppExecutors INSTANCE = new AppExecutors();
    /**
     * For example, with 4 processors the core size is 5 and the maximum is 9.
     */
    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    public static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    public static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;

    /**
     * The queue is an unbounded LinkedBlockingQueue, so extra tasks wait in it and the pool does
     * not add threads beyond the core size.
     */
    public static ExecutorService newThreadPool() {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(
                CORE_POOL_SIZE,
                MAXIMUM_POOL_SIZE,
                1,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        // Lets even core threads end after one idle second, so an unused pool keeps no threads
        // alive.
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    public static class MainThreadExecutor implements Executor {
        public MainThreadExecutor(Object o) {
        }

        @Override
        public void execute(Runnable command) {
            new Handler(Looper.getMainLooper()).post(command);
        }
    }

    public final Executor mainThreadExecutor = new MainThreadExecutor(null);
}
