package unnamed;

import com.google.zxing.common.BitArray;

public final class Gs1WeightDecoder extends GeneralFieldDecoder {
    public Gs1WeightDecoder(BitArray information) {
        super(information);
    }

    /**
     * Weights below 10000 get (3202); larger ones get (3203) and lose 10000, e.g. 12345 gives
     * (3203) and 2345.
     */
    @Override
    public void appendWeightCode(StringBuilder buffer, int weightSize) {
        if (weightSize < 10000) {
            buffer.append("(3202)");
        } else {
            buffer.append("(3203)");
        }

    }

    @Override
    public int adjustWeight(int remaining) {
        return remaining < 10000 ? remaining : remaining - 10000;
    }
}
