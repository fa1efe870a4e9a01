/*
 * Tracks resources that are in use, keyed by Key, through weak references that all share one
 * reference queue. activate and deactivate replace or drop entries. get returns the live referent,
 * or cleans up an entry whose referent has been collected. The constructor starts a single
 * background thread that runs ResourceQueueMonitor on this object. cleanupActiveReference removes
 * an entry and, if a strong copy of a cacheable resource was kept, hands a new EngineResource to
 * the listener, so setListener must be called before such a cleanup happens.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.Preconditions;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class ActiveResources {
  /**
   * When true, references to cacheable resources also hold the underlying Resource strongly, so it
   * can still be released after the EngineResource wrapper is collected.
   */
  public final boolean isActiveResourceRetentionAllowed;
  public final Executor monitorClearedResourcesExecutor;

  @VisibleForTesting public final Map<Key, ResourceWeakReference> activeEngineResources = new HashMap<>();

  public final ReferenceQueue<EngineResource<?>> resourceReferenceQueue = new ReferenceQueue<>();
  public EngineResource.ResourceListener listener;

  public volatile boolean isShutdown;

  public ActiveResources(boolean isActiveResourceRetentionAllowed) {
    // Single-thread executor whose thread runs at background priority under the name
    // glide-active-resources.
    ExecutorService executor =
        Executors.newSingleThreadExecutor(
            new ThreadFactory() {
              @Override
              public Thread newThread(@NonNull final Runnable r) {
                return new Thread(
                    new Runnable() {
                      @Override
                      public void run() {
                        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                        r.run();
                      }
                    },
                    "glide-active-resources");
              }
            });
    this.isActiveResourceRetentionAllowed = isActiveResourceRetentionAllowed;
    this.monitorClearedResourcesExecutor = executor;

    monitorClearedResourcesExecutor.execute(new ResourceQueueMonitor(this));
  }

  public void setListener(EngineResource.ResourceListener listener) {
    // Takes the new listener's monitor before this object's; a null listener throws here.
    synchronized (listener) {
      synchronized (this) {
        this.listener = listener;
      }
    }
  }

  @Nullable
  public synchronized EngineResource<?> get(Key key) {
    ResourceWeakReference activeRef = activeEngineResources.get(key);
    if (activeRef == null) {
      return null;
    }

    EngineResource<?> active = activeRef.get();
    // A referent that has been collected but not yet processed is cleaned up now, and null is
    // still returned.
    if (active == null) {
      cleanupActiveReference(activeRef);
    }
    return active;
  }

  public synchronized void activate(Key key, EngineResource<?> resource) {
    ResourceWeakReference toPut =
        new ResourceWeakReference(
            key, resource, resourceReferenceQueue, isActiveResourceRetentionAllowed);

    ResourceWeakReference removed = activeEngineResources.put(key, toPut);
    // Clearing the replaced reference by hand does not enqueue it, and dropping its resource means
    // a later cleanup of it has nothing to release.
    if (removed != null) {
      removed.resource = null;
      removed.clear();
    }
  }

  public synchronized void deactivate(Key key) {
    ResourceWeakReference removed = activeEngineResources.remove(key);
    if (removed != null) {
      removed.resource = null;
      removed.clear();
    }
  }

  public void cleanupActiveReference(@NonNull ResourceWeakReference ref) {
    Resource<?> resource;
    synchronized (this) {
      activeEngineResources.remove(ref.key);

      // There is nothing to release when the referent was not cacheable or no strong copy was
      // kept, as when retention is off or the entry was deactivated or replaced.
      if (!ref.isCacheable || ref.resource == null) {
        return;
      }
      resource = ref.resource;
    }
    // Built and delivered outside the lock, so the listener callback does not run while holding
    // this object's monitor.
    EngineResource<?> newResource =
        new EngineResource<>(
            resource, true, false, ref.key, listener);
    listener.onResourceReleased(ref.key, newResource);
  }

  @VisibleForTesting
  public static final class ResourceWeakReference extends WeakReference<EngineResource<?>> {
    public final Key key;
    public final boolean isCacheable;

    @Nullable public Resource<?> resource;

    public ResourceWeakReference(
        @NonNull Key key,
        @NonNull EngineResource<?> referent,
        @NonNull ReferenceQueue<? super EngineResource<?>> queue,
        boolean isActiveResourceRetentionAllowed) {
      super(referent, queue);
      this.key = Preconditions.checkNotNull(key);
      // A strong copy is kept only when the referent is cacheable and retention is allowed; a
      // cacheable referent with a null resource then fails the precondition check.
      this.resource =
          referent.isCacheable && isActiveResourceRetentionAllowed
              ? Preconditions.checkNotNull(referent.resource)
              : null;
      isCacheable = referent.isCacheable;
    }
  }
}
