/*
 * Adapts a view wrapper to the overlay interface, so overlay add and remove calls are served by
 * the viewHost inherited from the parent wrapper.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

/**
 * Passes each added or removed view straight to viewHost.
 */
public class AttachableViewWrapper extends ViewWrapper implements ViewGroupOverlayImpl {
    /**
     * Takes the same three arguments as the parent wrapper and adds no state of its own.
     */
    public AttachableViewWrapper(Context context, ViewGroup parent, View view) {
        super(context, parent, view);
    }

    @Override
    public void add(@NonNull View view) {
        this.viewHost.attachView(view);
    }

    @Override
    public void remove(@NonNull View view) {
        this.viewHost.detachView(view);
    }
}
