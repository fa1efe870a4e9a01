/*
 * Builds Lottie keyframes from JSON. An animated keyframe is an object with start and end values,
 * easing control points, path control points, a hold flag and a start frame. A static property
 * becomes a single keyframe holding only its value. Easing curves are built with
 * PathInterpolatorCompat and shared through a class-wide cache of weak references, keyed by a hash
 * of the clamped control points.
 */
package unnamed;

import android.graphics.PointF;
import android.util.JsonReader;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;
import androidx.collection.SparseArrayCompat;
import androidx.core.view.animation.PathInterpolatorCompat;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.utils.MiscUtils;
import com.airbnb.lottie.utils.Utils;
import com.airbnb.lottie.value.Keyframe;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class KeyframeParser {
  /**
   * Shared by every hold keyframe and by every keyframe that lacks either control point.
   */
  public static final Interpolator linearInterpolator = new LinearInterpolator();
  /**
   * Created lazily in getCachedInterpolator. Weak references let interpolators that nothing uses
   * any more be garbage collected.
   */
  public static SparseArrayCompat<WeakReference<Interpolator>> pathInterpolatorCache;

  @Nullable
  public static WeakReference<Interpolator> getCachedInterpolator(int hash) {
    // Locking on the class object guards both the lazy creation and each lookup against parallel
    // parsing threads.
    synchronized (KeyframeParser.class) {
      if (pathInterpolatorCache == null) {
        pathInterpolatorCache = new SparseArrayCompat<WeakReference<Interpolator>>();
      }
      return pathInterpolatorCache.get(hash);
    }
  }

  public static void cacheInterpolator(int hash, WeakReference<Interpolator> interpolator) {
    synchronized (KeyframeParser.class) {
      // This relies on getCachedInterpolator having created the map first; parseKeyframe always
      // looks up a hash before caching it.
      pathInterpolatorCache.put(hash, interpolator);
    }
  }

  public static <T> Keyframe<T> parseKeyframe(
      JsonReader reader, LottieComposition composition, float scale, ValueParser<T> valueParser,
      boolean animated)
      throws IOException {
    if (animated) {
      T startValue = null;
      T endValue = null;
      PointF cp1 = null;
      PointF cp2 = null;
      PointF pathCp1 = null;
      PointF pathCp2 = null;
      float startFrame = 0f;
      Interpolator interpolator = null;
      boolean hold = false;
      reader.beginObject();
      while (reader.hasNext()) {
        switch (reader.nextName()) {
          case "s":
            startValue = valueParser.parse(reader, scale);
            break;
          case "e":
            endValue = valueParser.parse(reader, scale);
            break;
          case "o":
            cp1 = PointFParser.parsePoint(reader, scale);
            break;
          case "to":
            pathCp1 = PointFParser.parsePoint(reader, scale);
            break;
          case "i":
            cp2 = PointFParser.parsePoint(reader, scale);
            break;
          case "ti":
            pathCp2 = PointFParser.parsePoint(reader, scale);
            break;
          case "h":
            hold = reader.nextInt() == 1;
            break;
          case "t":
            startFrame = (float) reader.nextDouble();
            break;
          default:
            reader.skipValue();
        }
      }
      reader.endObject();

      // A hold keyframe copies its start value into its end value, so the value stays fixed until
      // the next keyframe.
      if (hold) {
        interpolator = linearInterpolator;
        endValue = startValue;
      } else if (cp1 != null && cp2 != null) {
        // Control point x is clamped to plus or minus scale and y to plus or minus 100. Dividing
        // by scale below keeps x within minus 1 to 1; with scale 2, an x of 3 becomes 2 and then
        // 1.0.
        cp1.x = MiscUtils.clamp(cp1.x, -scale, scale);
        cp1.y = MiscUtils.clamp(cp1.y, -100.0f, 100.0f);
        cp2.x = MiscUtils.clamp(cp2.x, -scale, scale);
        cp2.y = MiscUtils.clamp(cp2.y, -100.0f, 100.0f);
        int hash = Utils.hashFor(cp1.x, cp1.y, cp2.x, cp2.y);
        WeakReference<Interpolator> interpolatorRef =
            getCachedInterpolator(hash);
        // A cached reference can exist while its interpolator has already been collected, so a
        // null get result is also treated as a cache miss.
        if (interpolatorRef != null) {
          interpolator = interpolatorRef.get();
        }
        if (interpolatorRef == null || interpolator == null) {
          interpolator = PathInterpolatorCompat.create(
              cp1.x / scale, cp1.y / scale, cp2.x / scale, cp2.y / scale);
          // A failed cache write is ignored; the newly built interpolator is still used for this
          // keyframe.
          try {
            cacheInterpolator(hash, new WeakReference<>(interpolator));
          } catch (ArrayIndexOutOfBoundsException e) {
            // Caching failed; the interpolator is still used.
          }
        }
      } else {
        interpolator = linearInterpolator;
      }
      Keyframe<T> keyframe =
          new Keyframe<T>(composition, startValue, endValue, interpolator, startFrame,
              null);
      // The path control points are kept on the keyframe apart from the timing curve.
      keyframe.pathCp1 = pathCp1;
      keyframe.pathCp2 = pathCp2;
      return keyframe;
    }
    // A static property becomes a single keyframe holding only its value.
    T value = valueParser.parse(reader, scale);
    return new Keyframe<>(value);
  }
}
