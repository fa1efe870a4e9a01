/*
 * Runnable that fires the shared element callbacks for the outgoing and incoming fragments with
 * the last flag false. Then, when a transition view exists, it writes that view's on-screen bounds
 * into the epicenter Rect.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;

import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransitionImpl;

public final class SharedElementTransitionRunnable2 implements Runnable{
  public final Fragment inFragment;
  public final boolean isPop;
  public final ArrayMap sharedElements;
  public final View transitionView;
  public final FragmentTransitionImpl transitionImpl;
  /**
   * This Rect is filled in place, so any holder of the same instance sees the bounds after run.
   */
  public final Rect epicenter;
  public final Fragment outFragment;

  public SharedElementTransitionRunnable2(Fragment outFragment, Fragment inFragment, boolean isPop, ArrayMap sharedElements, View transitionView, FragmentTransitionImpl transitionImpl, Rect epicenter) {
    this.outFragment = outFragment;
    this.inFragment = inFragment;
    this.isPop = isPop;
    this.sharedElements = sharedElements;
    this.transitionView = transitionView;
    this.transitionImpl = transitionImpl;
    this.epicenter = epicenter;
  }

  @Override
  public void run() {
    FragmentTransitionHelper.runSharedElementCallbacks(this.outFragment, this.inFragment, this.isPop, this.sharedElements, false);
    // When transitionView is null, epicenter is left unchanged.
    if (this.transitionView != null) {
      this.transitionImpl.getBoundsOnScreen(this.transitionView, this.epicenter);
    }
  }
}
