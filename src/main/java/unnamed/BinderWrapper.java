/*
 * Wraps an IBinder as a window identity whose equality and hash code both come from the binder, so
 * two wrappers of the same binder compare equal.
 */
package unnamed;

import android.os.IBinder;

public class BinderWrapper implements WindowIdentity {
    public final IBinder binder;

    public BinderWrapper(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof BinderWrapper) && ((BinderWrapper) o).binder.equals(binder);
    }

    @Override
    public int hashCode() {
        return binder.hashCode();
    }
}
