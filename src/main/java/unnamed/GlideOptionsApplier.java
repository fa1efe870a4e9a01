package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.GlideBuilder;

/**
 * An interface that allows applying options to {@link GlideBuilder}.
 */
@Deprecated
public interface GlideOptionsApplier {

  /**
   * Implementations set options on the given builder; neither argument may be null.
   */
  void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder);
}
