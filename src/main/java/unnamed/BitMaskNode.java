/*
 * Builds an immutable chain of encoding steps. Each append call returns a new node whose parent is
 * the receiver, so a chain only grows through the returned value, starting from EMPTY.
 */
package unnamed;

import com.google.zxing.common.BitArray;

public abstract class BitMaskNode
{
	/**
	 * EMPTY is a root with no parent that writes zero bits.
	 */
	public static final BitMaskNode EMPTY = new FixedBitsValue(null, 0, 0);
	public final BitMaskNode parent;

	public BitMaskNode(BitMaskNode parent)
	{
		this.parent = parent;
	}

	public final BitMaskNode appendBlocks(int start, int byteCount)
	{
		return new ByteSegmentEncoder(this, start, byteCount);
	}

	public final BitMaskNode appendBits(int value, int bitCount)
	{
		return new FixedBitsValue(this, value, bitCount);
	}

	public abstract void appendTo(BitArray bitArray, byte[] text);
}
