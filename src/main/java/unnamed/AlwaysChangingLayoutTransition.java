/*
 * A LayoutTransition whose isChangingLayout check reports true on every call.
 */
package unnamed;

import android.animation.LayoutTransition;

public final class AlwaysChangingLayoutTransition extends LayoutTransition {
    public AlwaysChangingLayoutTransition() {
    }

    @Override
    public boolean isChangingLayout() {
        return true;
    }
}
