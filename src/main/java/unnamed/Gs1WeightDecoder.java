/*
 * ZXing expanded decoder variant that writes application identifier 3202 for weights under 10000
 * and 3203 otherwise, subtracting 10000 from the larger ones: 12345 becomes (3203) with 2345.
 */
package unnamed;

import com.google.zxing.common.BitArray;
import com.google.zxing.oned.rss.expanded.decoders.AI013x0xDecoder;

public final class Gs1WeightDecoder extends AI013x0xDecoder {
    public Gs1WeightDecoder(BitArray information) {
        super(information);
    }

    @Override
    public void addWeightCode(StringBuilder buffer, int weight) {
        if (weight < 10000) {
            buffer.append("(3202)");
        } else {
            buffer.append("(3203)");
        }

    }

    @Override
    public int checkWeight(int weight) {
        return weight < 10000 ? weight : weight - 10000;
    }
}
