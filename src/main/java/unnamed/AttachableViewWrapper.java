package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

/**
 * Passes view attach and detach events straight to viewHost.
 */
public class AttachableViewWrapper extends ViewWrapper implements ViewCallback {
    public AttachableViewWrapper(Context context, ViewGroup parent, View view) {
        super(context, parent, view);
    }

    @Override
    public void onViewAttached(@NonNull View view) {
        this.viewHost.attachView(view);
    }

    @Override
    public void onViewDetached(@NonNull View view) {
        this.viewHost.detachView(view);
    }
}
