package unnamed;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * Adds view attach and detach notifications to DrawableCallback.
 */
public interface ViewCallback extends DrawableCallback {
    void onViewAttached(@NonNull View view);

    void onViewDetached(@NonNull View view);
}
