package unnamed;

import com.google.zxing.common.BitArray;

public abstract class BitMaskNode
{
	/**
	 * Shared root node with no parent and zero bits.
	 */
	public static final BitMaskNode EMPTY = new FixedBitsValue(null, 0, 0);
	public final BitMaskNode parent;

	public BitMaskNode(BitMaskNode parent)
	{
		this.parent = parent;
	}

	/**
	 * Each append returns a new node pointing back here. This node itself never changes.
	 */
	public final BitMaskNode appendBlocks(int variableBitCount, int iterationCount)
	{
		return new ByteSegmentEncoder(this, variableBitCount, iterationCount);
	}

	public final BitMaskNode appendBits(int bitCount, int segment)
	{
		return new FixedBitsValue(this, bitCount, segment);
	}

	public abstract void decodeInto(BitArray bitArray, byte[] text);
}
