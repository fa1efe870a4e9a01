/*
 * Adapts framework action providers on a support menu item so that, on API 16 and later,
 * support-library visibility listeners can observe them. The outer class overrides the factory
 * method a to build the inner wrapper, passing its own b field as the context. The inner wrapper
 * forwards visibility queries, action-view creation and refresh requests to the object held in d,
 * and relays visibility changes from d back to a support listener.
 */
package unnamed;

import android.content.Context;
import android.view.ActionProvider;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.RequiresApi;
import androidx.annotation.RestrictTo;
import androidx.appcompat.view.menu.MenuItemWrapperICS;
import androidx.core.internal.view.SupportMenuItem;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
@RequiresApi(16)
public class ActionProviderMenuItemWrapper extends MenuItemWrapperICS {

    public ActionProviderMenuItemWrapper(Context context, SupportMenuItem item) {
        super(context, item);
    }

    /**
     * Called for each framework provider to be wrapped; returning the inner class rather than the
     * base a type is what adds visibility-listener support.
     */
    @Override
    public MenuItemWrapperICS.a a(ActionProvider provider) {
        return new ActionProviderMenuItemWrapper.ActionProviderWrapper(this.b, provider);
    }

    public class ActionProviderWrapper extends a implements ActionProvider.VisibilityListener {
        public androidx.core.view.ActionProvider.VisibilityListener visibilityListener;

        public ActionProviderWrapper(Context context, ActionProvider provider) {
            super(context, provider);
        }

        public boolean isVisible() {
            return this.d.isVisible();
        }

        /**
         * Framework callback from d; a change is dropped silently while no support listener is
         * set.
         */
        public void onActionProviderVisibilityChanged(boolean visible) {
            if (this.visibilityListener != null) {
                this.visibilityListener.onActionProviderVisibilityChanged(visible);
            }

        }

        public View onCreateActionView(MenuItem item) {
            return this.d.onCreateActionView(item);
        }

        public boolean overridesItemVisibility() {
            return this.d.overridesItemVisibility();
        }

        public void refreshVisibility() {
            this.d.refreshVisibility();
        }

        /**
         * The wrapper registers itself on d only when a listener is supplied, so passing null
         * unregisters it from d and callbacks stop at the source.
         */
        public void setVisibilityListener(androidx.core.view.ActionProvider.VisibilityListener listener) {
            this.visibilityListener = listener;
            this.d.setVisibilityListener(listener != null ? this : null);
        }
    }
}
