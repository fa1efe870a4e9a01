/*
 * Hide listener for the visibility animator that carries a floating action button and that
 * button's visibility-changed listener, both set once in the constructor.
 */
package unnamed;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class FabVisibilityCallback implements VisibilityAnimator.HideListener {
  public final FloatingActionButton button;
  public final FloatingActionButton.OnVisibilityChangedListener listener;

  public FabVisibilityCallback(final FloatingActionButton button,
                        final FloatingActionButton.OnVisibilityChangedListener listener) {
    this.button = button;
    this.listener = listener;
  }
}
