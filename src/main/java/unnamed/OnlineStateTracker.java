package unnamed;

import com.google.firebase.firestore.core.OnlineState;
import com.google.firebase.firestore.util.AsyncQueue;
import com.google.firebase.firestore.util.Logger;

/**
 * Tracks the current OnlineState, forwards changes of it and logs connection failures.
 */
public class OnlineStateTracker {

  /**
   * A listener that receives new OnlineState updates.
   */
  public interface Listener2 {
  }

  public final Listener2 listener;

  /**
   * The queue this tracker was created with.
   */
  public final AsyncQueue asyncQueue;

  /**
   * The current OnlineState.
   */
  public OnlineState onlineState;

  /**
   * A count of failures, reset whenever a new state is applied.
   */
  public int failureCount;

  /**
   * A pending timer, cancelled whenever a new state is applied.
   */
  public AsyncQueue.DelayedTask timer;

  /**
   * Whether the next logged failure is reported as a warning.
   */
  public boolean firstFailure;

  /**
   * The listener must be an OnlineStateForwarder, because setOnlineState casts it.
   */
  public OnlineStateTracker(AsyncQueue asyncQueue, Listener2 listener) {
    this.asyncQueue = asyncQueue;
    this.listener = listener;
    // Starting at UNKNOWN means the first differing state always reaches the callback.
    this.onlineState = OnlineState.UNKNOWN;
    this.firstFailure = true;
  }

  /**
   * The callback fires only on a real change, so repeated applies of one state notify once.
   */
  public final void setOnlineState(OnlineState newState) {
    if (newState != this.onlineState) {
      this.onlineState = newState;
      ((OnlineStateForwarder) this.listener).callback.handleOnlineStateChange(newState);
    }
  }

  /**
   * Applying any state cancels the pending timer and clears the failure count, even when the state
   * is unchanged.
   */
  public void applyOnlineState(OnlineState newOnlineState) {
    if (this.timer != null) {
      timer.cancel();
      this.timer = null;
    }
    this.failureCount = 0;
    if (newOnlineState == OnlineState.ONLINE) {
      // Don't warn the developer about being offline going forward.
      this.firstFailure = false;
    }
    setOnlineState(newOnlineState);
  }

  /**
   * Only the first failure is a warning and later ones are debug. Once ONLINE was applied, even
   * that first failure is logged at debug.
   */
  public final void logFailure(String message) {
    String fullMessage =
        String.format(
            "Could not reach Cloud Firestore backend. %s\n"
                + "This typically indicates that your device does not have a healthy "
                + "Internet connection at the moment. The client will operate in offline mode "
                + "until it is able to successfully connect to the backend.",
            message);
    if (firstFailure) {
      Logger.warn("OnlineStateTracker", "%s", fullMessage);
      firstFailure = false;
    } else {
      Logger.debug("OnlineStateTracker", "%s", fullMessage);
    }
  }
}
