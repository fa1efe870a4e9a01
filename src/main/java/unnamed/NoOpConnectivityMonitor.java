package unnamed;

import com.bumptech.glide.manager.ConnectivityMonitor;

/**
 * Connectivity monitor whose lifecycle callbacks do nothing.
 */
public class NoOpConnectivityMonitor implements ConnectivityMonitor {
  @Override
  public void onStart() {
    // Do nothing.
  }

  @Override
  public void onStop() {
    // Do nothing.
  }

  @Override
  public void onDestroy() {
    // Do nothing.
  }
}
