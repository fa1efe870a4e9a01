/*
 * Hash function built on a javax.crypto Mac. The constructor creates and initializes one prototype
 * Mac from the algorithm name and key, derives the output size from it and tests once whether it
 * can be cloned; newHasher then hands each caller its own Mac, cloned from the prototype or
 * freshly created, wrapped in a single-use hasher.
 */
package unnamed;

import com.google.common.base.Preconditions;
import com.google.common.hash.HashCode;
import com.google.common.hash.Hasher;
import com.google.errorprone.annotations.Immutable;

import java.nio.ByteBuffer;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;

/** Hash function backed by a {@link Mac}. */
@Immutable
public final class MacHashFunction extends AbstractHashFunction {
  public final Mac prototype;
  public final Key key;
  public final String toString;
  public final int bits;

  public MacHashFunction(String algorithmName, Key key, String toString) {
    this.prototype = createMac(algorithmName, key);
    this.key = Preconditions.checkNotNull(key);
    this.toString = Preconditions.checkNotNull(toString);
    // MAC length is in bytes, e.g. a 32-byte MAC gives 256 bits.
    this.bits = prototype.getMacLength() * Byte.SIZE;
    // A specific Mac instance either is or isn't cloneable
    boolean supportsClone = false;
    try {
      prototype.clone();
      supportsClone = true;
    } catch (CloneNotSupportedException e) {
    }
    this.cloneable = supportsClone;
  }

  /**
   * A missing algorithm becomes IllegalStateException and an unusable key
   * IllegalArgumentException.
   */
  public static Mac createMac(String algorithmName, Key key) {
    try {
      Mac mac = Mac.getInstance(algorithmName);
      mac.init(key);
      return mac;
    } catch (NoSuchAlgorithmException impossible) {
      throw new IllegalStateException(impossible);
    } catch (InvalidKeyException e) {
      throw new IllegalArgumentException(e);
    }
  }

  @Override
  public int bits() {
    return bits;
  }

  @Override
  public Hasher newHasher() {
    if (cloneable) {
      try {
        // The prototype is never updated, so each clone starts from a freshly initialized state.
        Mac mac = (Mac) prototype.clone();
        return new MacHasher(mac);
      } catch (CloneNotSupportedException ignore) {
        /* fall through */
      }
    }
    // Fallback when cloning is unsupported: a new Mac with the same algorithm and key.
    return new MacHasher(createMac(prototype.getAlgorithm(), key));
  }

  public final boolean cloneable;

  @Override
  public String toString() {
    return toString;
  }

  public static final class MacHasher extends AbstractByteHasher {
    public final Mac mac;
    /**
     * Set by hash; afterwards each update or hash call fails the state check.
     */
    public boolean done;

    public MacHasher(Mac mac) {
      this.mac = mac;
    }

    @Override
    public void update(byte b) {
      checkNotDone();
      mac.update(b);
    }

    @Override
    public void update(byte[] b) {
      checkNotDone();
      mac.update(b);
    }

    @Override
    public void update(byte[] b, int off, int len) {
      checkNotDone();
      mac.update(b, off, len);
    }

    @Override
    public void update(ByteBuffer b) {
      checkNotDone();
      Preconditions.checkNotNull(b);
      mac.update(b);
    }

    public final void checkNotDone() {
      Preconditions.checkState(!done, "Cannot re-use a Hasher after calling hash() on it");
    }

    @Override
    public HashCode hash() {
      checkNotDone();
      // Marked before finishing, so a second hash call fails even though doFinal would reset the
      // Mac.
      done = true;
      return HashCode.a(mac.doFinal());
    }
  }
}
