/*
 * Base for a hash function built from several others. Each new hasher fans out to one hasher per
 * constituent function, and these are wrapped in a CompositeHasher that also holds a reference
 * back to this function.
 */
package unnamed;

import com.google.common.base.Preconditions;
import com.google.common.hash.HashFunction;
import com.google.common.hash.Hasher;
import com.google.errorprone.annotations.Immutable;

@Immutable
public abstract class CompositeHashFunction extends AbstractHashFunction {
  public final HashFunction[] functions;

  /**
   * Any null constituent is rejected up front with a NullPointerException. The array itself is
   * stored as passed.
   */
  public CompositeHashFunction(HashFunction... functions) {
    for (HashFunction function : functions) {
      Preconditions.checkNotNull(function);
    }
    this.functions = functions;
  }

  /**
   * Constructs a hasher by delegating to the constituent hash functions to create hashers and
   * wrapping those hashers in a composite hasher.
   */
  @Override
  public Hasher newHasher() {
    // The hashers line up index by index with functions.
    Hasher[] hashers = new Hasher[functions.length];
    for (int i = 0; i < hashers.length; ++i) {
      hashers[i] = functions[i].newHasher();
    }
    return new CompositeHasher(this, hashers);
  }

  @Override
  public Hasher newHasher(int expectedInputSize) {
    // Negative sizes are rejected before any constituent hasher is created. Otherwise each
    // constituent gets the same size hint.
    Preconditions.checkArgument(expectedInputSize >= 0);
    Hasher[] hashers = new Hasher[functions.length];
    for (int i = 0; i < hashers.length; ++i) {
      hashers[i] = functions[i].newHasher(expectedInputSize);
    }
    return new CompositeHasher(this, hashers);
  }
}
