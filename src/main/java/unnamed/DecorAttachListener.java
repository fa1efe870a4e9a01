/*
 * Runs teardown on an AppCompatDelegateImpl when its content frame is detached from the window;
 * attaching does nothing. The steps run in a fixed order, and each field is checked for null
 * before it is used.
 */
package unnamed;

import androidx.appcompat.app.AppCompatDelegateImpl;
import androidx.appcompat.widget.ContentFrameLayout;

public class DecorAttachListener implements ContentFrameLayout.OnAttachListener {
    public final AppCompatDelegateImpl delegate;

    public DecorAttachListener(AppCompatDelegateImpl delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onAttachedFromWindow() {
    }

    @Override
    public void onDetachedFromWindow() {
        if (delegate.j != null) {
            delegate.j.dismissPopups();
        }
        if (delegate.o != null) {
            // Callback p is removed from the decor view before o is dismissed and reset.
            delegate.c.getDecorView().removeCallbacks(delegate.p);
            if (delegate.o.isShowing()) {
                // An IllegalArgumentException from dismiss() is swallowed, so o is still cleared
                // and the later steps still run.
                try {
                    delegate.o.dismiss();
                } catch (IllegalArgumentException e) {
                    // ignored
                }
            }
            delegate.o = null;
        }
        delegate.a();
        // Only panel 0 is looked up, and its j is closed only when both the state and j are
        // non-null.
        AppCompatDelegateImpl.PanelFeatureState st = delegate.b(0);
        if (st != null && st.j != null) {
            st.j.close();
        }
    }
}
