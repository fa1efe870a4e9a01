package unnamed;

import com.google.common.annotations.GwtCompatible;
import com.google.common.base.Preconditions;
import com.google.common.collect.AbstractIterator;

import java.util.Queue;

/** An iterator that removes and returns the elements of a queue. */
@GwtCompatible
public class QueueIterator<T> extends AbstractIterator<T> {
  public final Queue<T> queue;

  public QueueIterator(Queue<T> queue) {
    this.queue = Preconditions.checkNotNull(queue);
  }

  @Override
  public T computeNext() {
    // Consuming: each element is removed from the queue as it is returned, and iteration ends once
    // the queue is empty. Elements added meanwhile are also returned.
    return queue.isEmpty() ? endOfData() : queue.remove();
  }
}
