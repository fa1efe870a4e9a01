package unnamed;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * ViewOverlayImpl that also adds and removes views.
 */
public interface ViewGroupOverlayImpl extends ViewOverlayImpl {
    void add(@NonNull View view);

    void remove(@NonNull View view);
}
