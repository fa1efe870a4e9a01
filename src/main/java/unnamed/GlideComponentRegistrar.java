package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

/**
 * Registers components with a Glide instance.
 */
@Deprecated
public interface GlideComponentRegistrar {
  /**
   * @param context     A {@link android.content.Context}.
   * @param glide       A {@link Glide} instance that components will be added to.
   * @param registry    The registry that components will be added to.
   */
  void registerComponents(@NonNull Context context, @NonNull Glide glide,
      @NonNull Registry registry);
}
