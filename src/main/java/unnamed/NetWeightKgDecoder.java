package unnamed;

import com.google.zxing.common.BitArray;

/**
 * Prefixes the weight with "(3103)" and leaves the value unchanged. The second argument of
 * appendWeightCode is ignored.
 */
public final class NetWeightKgDecoder extends AbstractGs1Decoder {
    @Override
    public int adjustWeight(int i) {
        return i;
    }

    public NetWeightKgDecoder(BitArray bitArray) {
        super(bitArray);
    }

    @Override
    public void appendWeightCode(StringBuilder sb, int i) {
        sb.append("(3103)");
    }
}
