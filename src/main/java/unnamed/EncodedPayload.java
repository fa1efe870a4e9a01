/*
 * Pairs an integer code with a byte array payload in two final fields.
 */
package unnamed;

public final class EncodedPayload
{
    public final int code;
    public final byte[] payload;
    
    public EncodedPayload(final int code, final byte[] payload) {
        this.code = code;
        this.payload = payload;
    }
}
