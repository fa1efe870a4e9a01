/*
 * Concurrent map from keys to lists of throwables, plus a reference queue for throwables; a
 * concurrency level of 10 is only a sizing hint.
 */
package unnamed;

import java.lang.ref.ReferenceQueue;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public final class ThrowableCache {

  public final ConcurrentHashMap<ThrowableKey, List<Throwable>> throwablesByKey =
      new ConcurrentHashMap<>(
          /*initialCapacity=*/ 16,
          /*loadFactor=*/ 0.75f,
          /*concurrencyLevel=*/ 10);

  public final ReferenceQueue<Throwable> throwableQueue = new ReferenceQueue<>();
}
