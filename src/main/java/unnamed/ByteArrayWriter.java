/*
 * Fixed-size byte buffer filled in order, one byte per bit.
 */
package unnamed;

public final class ByteArrayWriter {

    public final byte[] buffer;
    public int position;

    public ByteArrayWriter(int totalByteSize) {
        this.buffer = new byte[totalByteSize];
        this.position = 0;
    }

    /**
     * Writes repeat bytes of 1 or 0; going past the buffer end throws
     * ArrayIndexOutOfBoundsException.
     */
    public void appendBit(boolean bit, int repeat) {
        for (int i = 0; i < repeat; i++) {
            buffer[position++] = bit ? (byte) 1 : (byte) 0;
        }
    }

}
