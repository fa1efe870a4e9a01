/*
 * Bit-mask node that appends a run of bytes from a shared byte array, each as 8 bits, preceded by
 * headers made of a 5-bit 31 marker and a length field; toString shows the inclusive index range,
 * so start 5 with 3 bytes gives <5::7>.
 */
package unnamed;

import com.google.zxing.common.BitArray;

public final class ByteSegmentEncoder extends BitMaskNode {

    public final short start;

    public final short byteCount;

    public ByteSegmentEncoder(BitMaskNode previous, int start, int byteCount) {
        super(previous);
        this.start = (short) start;
        this.byteCount = (short) byteCount;
    }

    @Override
    public void appendTo(BitArray bitArray, byte[] bArr) {
        int i = 0;
        while (true) {
            short count = this.byteCount;
            if (i >= count) {
                return;
            }
            // a length header precedes the first byte, and again at byte 31 for segments of 32..62 bytes
            if (i == 0 || (i == 31 && count <= 62)) {
                // Trace: 10 bytes write 31 then 10 in 5 bits; 40 bytes write 31 and 31 before byte
                // 0, then 31 and 9 before byte 31; 100 bytes write 31 then 69 in 16 bits, once.
                bitArray.appendBits(31, 5);
                int length = this.byteCount;
                if (length > 62) {
                    bitArray.appendBits(length - 31, 16);
                } else if (i == 0) {
                    bitArray.appendBits(Math.min(length, 31), 5);
                } else {
                    bitArray.appendBits(length - 31, 5);
                }
            }
            bitArray.appendBits(bArr[this.start + i], 8);
            i++;
        }
    }

    @Override
    public String toString() {
        return "<" + ((int) this.start) + "::" + ((this.start + this.byteCount) - 1) + '>';
    }
}
