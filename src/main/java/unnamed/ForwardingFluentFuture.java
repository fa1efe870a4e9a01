/*
 * Wraps any ListenableFuture as a FluentFuture by passing every call straight to the wrapped
 * future. This covers cancel, the status checks, both get forms and addListener, so results,
 * exceptions and listeners are the delegate's own. No state is kept apart from the delegate.
 */
package unnamed;

import com.google.common.annotations.GwtCompatible;
import com.google.common.base.Preconditions;
import com.google.common.util.concurrent.FluentFuture;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A FluentFuture which forwards all its method calls to another future.
 */
@GwtCompatible
public final class ForwardingFluentFuture<V> extends FluentFuture<V> {
  public final ListenableFuture<V> delegate;

  public ForwardingFluentFuture(ListenableFuture<V> delegate) {
    // A null delegate fails here with NullPointerException rather than on first use.
    this.delegate = Preconditions.checkNotNull(delegate);
  }

  @Override
  public boolean cancel(boolean mayInterruptIfRunning) {
    // Cancelling the wrapper cancels the delegate, and the result reports whether the delegate was
    // cancelled.
    return delegate.cancel(mayInterruptIfRunning);
  }

  @Override
  public boolean isCancelled() {
    return delegate.isCancelled();
  }

  @Override
  public boolean isDone() {
    return delegate.isDone();
  }

  @Override
  public V get() throws InterruptedException, ExecutionException {
    return delegate.get();
  }

  @Override
  public V get(long timeout, TimeUnit unit)
      throws InterruptedException, ExecutionException, TimeoutException {
    // Timeouts, interruption and failures all come from the delegate's own get.
    return delegate.get(timeout, unit);
  }

  @Override
  public void addListener(Runnable listener, Executor exec) {
    // Listeners are registered on the delegate, so they run when it completes.
    delegate.addListener(listener, exec);
  }
}
