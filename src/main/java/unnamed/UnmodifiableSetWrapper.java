/*
 * Set wrapper that throws UnsupportedOperationException from add and addAll. Every other call goes
 * to the wrapped set through delegate(), so that set still receives all other calls, including
 * removals.
 */
package unnamed;

import com.google.common.collect.ForwardingSet;

import java.util.Collection;
import java.util.Set;

public final class UnmodifiableSetWrapper extends ForwardingSet {

    private final Set wrapped;
    public UnmodifiableSetWrapper(Set wrapped)
    {
        super();
        this.wrapped = wrapped;
    }

    @Override
    public boolean add(Object object) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean addAll(Collection collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Set delegate() {
        return wrapped;
    }
}
