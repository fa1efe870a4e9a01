/*
 * Wraps a byte array so it compares and hashes by content, which lets byte strings act as map
 * keys. Factories build one from UTF-8 text or from a copied slice of a larger buffer.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

public final class ByteSequence {
    private static final ByteSequence EMPTY = new ByteSequence(new byte[0]);
    public final byte[] bytes;
    /**
     * Lazily computed hash, where 0 means not yet computed; this is why hashCode never stores 0.
     */
    public volatile int hash;

    public static ByteSequence ofUtf8(String string) {
        try {
            return new ByteSequence(string.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("UTF-8 not supported.", e);
        }
    }

    /**
     * Copies length bytes starting at offset into a new array, so later writes to alldata do not
     * reach the result. System.arraycopy throws if the range falls outside alldata.
     */
    public static ByteSequence copyRange(byte[] alldata, int offset, int length) {
        byte[] copy = new byte[length];
        System.arraycopy(alldata, offset, copy, 0, length);
        return new ByteSequence(copy);
    }

    public ByteSequence(byte[] bytes) {
        this.hash = 0;
        this.bytes = bytes;
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ByteSequence)) {
            return false;
        }
        ByteSequence byteSequence = (ByteSequence) obj;
        byte[] data = this.bytes;
        int length = data.length;
        byte[] otherData = byteSequence.bytes;
        if (length != otherData.length) {
            return false;
        }
        // Compares byte by byte after the length check, so two empty sequences are equal.
        for (int i = 0; i < length; i++) {
            if (data[i] != otherData[i]) {
                return false;
            }
        }
        return true;
    }

    public int hashCode() {
        int cached = this.hash;
        if (cached != 0) {
            return cached;
        }
        byte[] data = this.bytes;
        int length = data.length;
        // Seeding with the length makes a single zero byte hash to 1*31+0 = 31 rather than 0.
        int result = length;
        for (int i = 0; i < length; i++) {
            result = (result * 31) + data[i];
        }
        // A computed 0 becomes 1 so the cache check above can tell it apart from the unset state;
        // for example, an empty array computes 0 and stores 1.
        if (result == 0) {
            result = 1;
        }
        // Racing threads may each compute the hash, but they all store the same value.
        this.hash = result;
        return result;
    }
}
