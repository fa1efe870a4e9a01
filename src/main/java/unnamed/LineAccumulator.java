package unnamed;

import com.google.common.annotations.GwtIncompatible;
import com.google.common.io.LineReader$a;
import com.google.errorprone.annotations.CanIgnoreReturnValue;

import java.io.IOException;

@GwtIncompatible
public abstract class LineAccumulator {

  public StringBuilder line = new StringBuilder();
  public boolean pendingCr;

  /**
   * Hands the accumulated line to the owning reader's queue of lines and starts a new one.
   *
   * @return {@code sawReturn}, unchanged
   */
  @CanIgnoreReturnValue
  public final boolean finishLine(boolean sawReturn) throws IOException {

    final String line = this.line.toString();
    ((LineReader$a) this).this$0.lines.add(line);
    // A fresh builder is safe because the old text is already copied into a String.
    this.line = new StringBuilder();
    // Clears the pending carriage-return state so it never carries into the next line.
    pendingCr = false;
    return sawReturn;
  }
}
