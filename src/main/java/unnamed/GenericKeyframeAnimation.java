package unnamed;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.value.Keyframe;

import java.util.List;

/**
 * Keyframe animation whose keyframe and output types are the same.
 */

public abstract class GenericKeyframeAnimation<T> extends BaseKeyframeAnimation<T, T> {
  /**
   * Keyframes hold values of T, and interpolation also yields T.
   */
  public GenericKeyframeAnimation(List<? extends Keyframe<T>> keyframes) {
    super(keyframes);
  }
}
