package unnamed;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

/**
 * Both drawables are marked non-null, so callers must always pass one.
 */
public interface DrawableCallback {
    void setPlaceholder(@NonNull Drawable placeHolder);
    void setErrorDrawable(@NonNull Drawable errorDrawable);
}
