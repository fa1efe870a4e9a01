package unnamed;

import com.google.common.base.Preconditions;

import io.grpc.ConnectivityState;

import java.util.ArrayList;
import java.util.concurrent.Executor;

import javax.annotation.Nonnull;
import javax.annotation.concurrent.NotThreadSafe;

/**
 * Keeps track of connectivity state and runs callbacks when the state changes from a given
 * {@code source}.
 */
@NotThreadSafe
public final class ConnectivityStateTracker {

  public volatile ConnectivityState state = ConnectivityState.IDLE;
  public ArrayList<ExecutorCallback> listeners = new ArrayList<>();

  /**
   * Registers {@code callback} to be run when state changes from the {@code source} to
   * something else, via the {@code executor}. If the state has already changed, the callback will
   * be run immediately.
   *
   * @param callback  the callback to run
   * @param executor  the executor to use
   * @param source    the state to trigger the callback
   */
  public void addCallback(
      Runnable callback, Executor executor, ConnectivityState source) {
    Preconditions.checkNotNull(callback, "callback");
    Preconditions.checkNotNull(executor, "executor");
    Preconditions.checkNotNull(source, "source");
    ExecutorCallback entry = new ExecutorCallback(callback, executor);
    // If the state has already left source, the callback runs at once. Otherwise it waits in
    // listeners for the next state change.
    if (state != source) {
      entry.executor.execute(entry.runnable);
    } else {
      listeners.add(entry);
    }
  }

  /**
   * Set the state of this tracker, and fires callback if necessary.
   *
   * @param newState the new state
   */
  public void setState(@Nonnull ConnectivityState newState) {
    Preconditions.checkNotNull(newState, "newState");
    // Updates to the same state are ignored. Once the state is SHUTDOWN it never changes again, so
    // no listener fires after that.
    if (state != newState && state != ConnectivityState.SHUTDOWN) {
      state = newState;
      if (listeners.isEmpty()) {
        return;
      }
      // The list is swapped out before running, so each callback runs at most once. One added from
      // inside a callback joins the new list, not this loop.
      ArrayList<ExecutorCallback> runCallbacks = listeners;
      listeners = new ArrayList<>();
      for (ExecutorCallback callback : runCallbacks) {
        callback.executor.execute(callback.runnable);
      }
    }
  }

  public static final class ExecutorCallback {
    public final Runnable runnable;
    public final java.util.concurrent.Executor executor;

    public ExecutorCallback(Runnable runnable, java.util.concurrent.Executor executor) {
      this.runnable = runnable;
      this.executor = executor;
    }
  }
}
