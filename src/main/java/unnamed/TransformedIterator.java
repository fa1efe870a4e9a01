/*
 * Iterator that wraps another iterator and converts each element through the subclass's transform
 * each time next() is called. A null delegate fails at construction. hasNext and remove go
 * straight to the delegate, so remove deletes from the underlying source.
 */
package unnamed;

import com.google.common.annotations.GwtCompatible;
import com.google.common.base.Preconditions;

import java.util.Iterator;

@GwtCompatible
public abstract class TransformedIterator<F, T> implements Iterator<T> {
    public final Iterator<? extends F> delegate;

    public abstract T transform(F f);

    public TransformedIterator(Iterator<? extends F> iterator) {
        this.delegate = Preconditions.checkNotNull(iterator);
    }

    @Override
    public final boolean hasNext() {
        return this.delegate.hasNext();
    }

    @Override
    public final T next() {
        return transform(this.delegate.next());
    }

    @Override
    public final void remove() {
        this.delegate.remove();
    }
}
