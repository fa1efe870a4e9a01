/*
 * Runnable that runs a check over a list of files and, depending on its boolean result, calls one
 * of two methods on the verifier, passing the callback along.
 */
package unnamed;

import android.util.Log;

import com.google.android.play.core.internal.ac;
import com.google.android.play.core.splitinstall.b;

import java.util.List;

public final class SplitCompatVerifyRunnable implements Runnable {
  public final b callback;
  public final List files;
  public final ac verifier;

  public SplitCompatVerifyRunnable(ac verifier, List files, b callback) {
    this.verifier = verifier;
    this.files = files;
    this.callback = callback;
  }

  @Override
  public final void run() {
    boolean checkAllVerified;
    // If the check throws, the error is logged and the callback gets -11. Neither verifier method
    // is called in that case.
    try {
      checkAllVerified = verifier.c.a(this.files);
    } catch (Exception e) {
      Log.e("SplitCompat", "Error checking verified files.", e);
      this.callback.a(-11);
      return;
    }
    if (checkAllVerified) {
      this.verifier.a(this.callback);
    } else {
      this.verifier.b(this.files, this.callback);
    }
  }
}
