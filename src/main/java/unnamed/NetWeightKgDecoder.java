package unnamed;

import com.google.zxing.common.BitArray;
import com.google.zxing.oned.rss.expanded.decoders.AI013x0xDecoder;

/**
 * Prefixes the weight with "(3103)" and leaves the value unchanged. The second argument of
 * addWeightCode is ignored.
 */
public final class NetWeightKgDecoder extends AI013x0xDecoder {
    @Override
    public int checkWeight(int weight) {
        return weight;
    }

    public NetWeightKgDecoder(BitArray bitArray) {
        super(bitArray);
    }

    @Override
    public void addWeightCode(StringBuilder sb, int weight) {
        sb.append("(3103)");
    }
}
