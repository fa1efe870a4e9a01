/*
 * Chain node that appends a fixed value of a fixed bit width to a ZXing BitArray, ignoring the
 * text argument.
 */
package unnamed;

import com.google.zxing.common.BitArray;

public final class FixedBitsValue extends BitMaskNode {
    public final short value;
    public final short bitCount;

    public FixedBitsValue(BitMaskNode next, int value, int bitCount) {
        super(next);
        this.value = (short)value;
        this.bitCount = (short)bitCount;
    }

    @Override
    public void appendTo(BitArray bitArray, byte[] text) {
        bitArray.appendBits(this.value, this.bitCount);
    }

    @Override
    public String toString() {
        // Masks to bitCount bits, then sets a leading 1 that substring(1) drops so leading zeros
        // survive: value 5 with 4 bits gives 10101, printed <0101>.
        int val = this.value & (1 << this.bitCount) - 1;
        val |= 1 << this.bitCount;
        return '<' + Integer.toBinaryString(val).substring(1) + '>';
    }
}
