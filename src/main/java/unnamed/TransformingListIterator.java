/*
 * List-iterator adapter that runs transform on elements read in either direction from a wrapped
 * list iterator. Index queries pass straight through, while add and set throw.
 */
package unnamed;

import com.google.common.annotations.GwtCompatible;

import java.util.ListIterator;

@GwtCompatible
public abstract class TransformingListIterator<F, T> extends TransformedIterator<F, T> implements ListIterator<T> {
  @Override
  public void add(T t) {
    // Elements cannot be inserted through this view, and set throws in the same way.
    throw new UnsupportedOperationException();
  }

  @Override
  public final boolean hasPrevious() {
    return ((ListIterator) this.delegate).hasPrevious();
  }

  @Override
  public final int nextIndex() {
    return ((ListIterator) this.delegate).nextIndex();
  }

  @Override
  public final T previous() {
    // Stepping backwards applies the same transform as stepping forwards, so previous() and next()
    // yield the same value for a given position.
    return transform((F) ((ListIterator) this.delegate).previous());
  }

  @Override
  public final int previousIndex() {
    return ((ListIterator) this.delegate).previousIndex();
  }

  @Override
  public void set(T t) {
    throw new UnsupportedOperationException();
  }

  /**
   * The superclass stores the iterator as its delegate, and each method above casts it back to
   * ListIterator.
   */
  public TransformingListIterator(ListIterator<? extends F> iterator) {
    super(iterator);
  }
}
