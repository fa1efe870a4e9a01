/*
 * Records one throwable as suppressed by another through Throwable.addSuppressed.
 */
package unnamed;

public final class ThrowableSuppressorImpl extends ThrowableSuppressor {
  @Override
  public final void addSuppressed(Throwable exception, Throwable suppression) {
    exception.addSuppressed(suppression);
  }
}
