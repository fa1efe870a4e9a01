/*
 * Runnable that makes sure the activity's support fragment manager holds a headless stop-listener
 * fragment under a fixed tag, then hands the stored callback to that fragment. It has to run where
 * fragment transactions may be executed, since it calls executePendingTransactions.
 */
package unnamed;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.firebase.firestore.core.ActivityScope;

public final class ActivityStopRunnable implements Runnable {
  /**
   * The same tag is used to look up and to add the fragment, so repeated runs reuse one fragment
   * instead of stacking new ones.
   */
  private static final String ACTIVITY_STOP_CALLBACK_FRAGMENT_TAG = "FirestoreOnStopObserverSupportFragment";

  public final Runnable callback;
  public final FragmentActivity activity;

  public ActivityStopRunnable(FragmentActivity activity, Runnable callback) {
    this.activity = activity;
    this.callback = callback;
  }

  @Override
  public void run() {
    FragmentManager fragmentManager = this.activity.getSupportFragmentManager();

    // If there is no listener fragment already added to this activity, then create one.
    ActivityScope.StopListenerSupportFragment stopListenerFragment =
            ActivityScope.a(ActivityScope.StopListenerSupportFragment.class,
                    fragmentManager.findFragmentByTag(ACTIVITY_STOP_CALLBACK_FRAGMENT_TAG),
                    ACTIVITY_STOP_CALLBACK_FRAGMENT_TAG);

    // A fragment that is being removed is treated as missing, so the callback is never attached to
    // a fragment on its way out.
    if (stopListenerFragment == null || stopListenerFragment.isRemoving()) {
      stopListenerFragment = new ActivityScope.StopListenerSupportFragment();
      // commitAllowingStateLoss lets the add go through even after state is saved, and
      // executePendingTransactions applies it now so the next lookup finds it.
      fragmentManager.beginTransaction().add(stopListenerFragment, ACTIVITY_STOP_CALLBACK_FRAGMENT_TAG).commitAllowingStateLoss();
      fragmentManager.executePendingTransactions();
    }

    // Add our callback to the listener fragment.
    stopListenerFragment.a.a(this.callback);
  }
}
