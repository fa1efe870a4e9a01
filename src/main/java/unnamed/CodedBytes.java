/*
 * Immutable pair of a version number and a byte array; the array reference is stored as passed,
 * not copied.
 */
package unnamed;

public final class CodedBytes {
    public final byte[] payload;
    public final int version;

    public CodedBytes(int version, byte[] payload) {
        this.version = version;
        this.payload = payload;
    }
}
