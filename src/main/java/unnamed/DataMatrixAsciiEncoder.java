/*
 * Encodes a Data Matrix context's message in a mode that turns each character into one or more
 * small values and packs every three values into two codewords. encode reads characters into a
 * value buffer and tracks how many codewords the buffer would add, so the context can pick a
 * symbol size. It stops at the end of input, or at a triplet boundary when the mode check returns
 * another mode. flushCodewords then writes the buffered triplets and sets newEncodation to 0.
 */
package unnamed;

import com.google.zxing.datamatrix.encoder.HighLevelEncoder;

public class DataMatrixAsciiEncoder implements Encoder2 {
    // Packs the first three values of sb into two codewords.
    public static void encodeTriplet(DataMatrixEncoderContext dataMatrixEncoderContext, StringBuilder sb) {
        // Every value is below 40, so a triplet forms one base-40 number plus one, e.g. "ABC"
        // gives 14, 15, 16 and 14*1600+15*40+16+1 = 23017, written as 89 and 233 (23017 / 256 and
        // 23017 % 256).
        char charAt = (char) ((sb.charAt(0) * 1600) + (sb.charAt(1) * 40) + sb.charAt(2) + 1);
        StringBuilder sb2 = new StringBuilder();
        sb2.append((char) (charAt / 256));
        sb2.append((char) (charAt % 256));
        dataMatrixEncoderContext.codewords.append(sb2.toString());
        sb.delete(0, 3);
    }

    @Override // unnamed.Encoder2
    public int getEncodingMode() {
        return 1;
    }

    @Override // unnamed.Encoder2
    public void encode(DataMatrixEncoderContext dataMatrixEncoderContext) {
        StringBuilder sb = new StringBuilder();
        while (dataMatrixEncoderContext.hasMore()) {
            char currentChar = dataMatrixEncoderContext.getCurrentChar();
            // pos moves forward before encoding, so after the last character it sits just past it,
            // and backtrack steps back from there.
            dataMatrixEncoderContext.pos++;
            // encodeChar returns how many values this character added, which backtrack needs in
            // order to remove it again.
            int encodeChar = encodeChar(currentChar, sb);
            // Only complete triplets count, e.g. 7 buffered values give 2 triplets, that is 4
            // codewords.
            int unwritten = (sb.length() / 3) * 2;
            int codewordCount = dataMatrixEncoderContext.getCodewordCount() + unwritten;
            dataMatrixEncoderContext.ensureSymbolInfo(codewordCount);
            int available = dataMatrixEncoderContext.symbolInfo.getDataCapacity() - codewordCount;
            if (!dataMatrixEncoderContext.hasMore()) {
                StringBuilder sb2 = new StringBuilder();
                // At end of input, a buffer with two leftover values is cut back by one character
                // unless exactly two codewords are free.
                if (sb.length() % 3 == 2 && (available < 2 || available > 2)) {
                    encodeChar = backtrack(dataMatrixEncoderContext, sb, sb2, encodeChar);
                }
                // This reduces to: keep removing characters while one value is left over, unless
                // exactly one codeword is free and the last character used at most three values.
                while (sb.length() % 3 == 1 && ((encodeChar <= 3 && available != 1) || encodeChar > 3)) {
                    encodeChar = backtrack(dataMatrixEncoderContext, sb, sb2, encodeChar);
                }
                break;
            }
            // The mode check runs only when the buffer holds whole triplets, so switching away
            // never splits a triplet.
            if (sb.length() % 3 == 0 && HighLevelEncoder.a(dataMatrixEncoderContext.msg, dataMatrixEncoderContext.pos, getEncodingMode()) != getEncodingMode()) {
                dataMatrixEncoderContext.newEncodation = 0;
                break;
            }
        }
        flushCodewords(dataMatrixEncoderContext, sb);
    }

    public final int backtrack(DataMatrixEncoderContext dataMatrixEncoderContext, StringBuilder sb, StringBuilder sb2, int i) {
        int length = sb.length();
        // Drops the i values of the last character from the end of sb.
        sb.delete(length - i, length);
        // Stepping pos back makes that character be read again later; its values are re-encoded
        // into the scratch buffer sb2 only to learn their count.
        dataMatrixEncoderContext.pos--;
        int encodeChar = encodeChar(dataMatrixEncoderContext.getCurrentChar(), sb2);
        dataMatrixEncoderContext.symbolInfo = null;
        return encodeChar;
    }

    public void flushCodewords(DataMatrixEncoderContext dataMatrixEncoderContext, StringBuilder sb) {
        int length = sb.length();
        int i = (length / 3) * 2;
        int i2 = length % 3;
        int codewordCount = dataMatrixEncoderContext.getCodewordCount() + i;
        dataMatrixEncoderContext.ensureSymbolInfo(codewordCount);
        int dataCapacity = dataMatrixEncoderContext.symbolInfo.getDataCapacity() - codewordCount;
        // Two leftover values get a 0 padding value to complete the last triplet, e.g. 5 values
        // become 6 and are written as 4 codewords.
        if (i2 == 2) {
            sb.append('\0');
            while (sb.length() >= 3) {
                encodeTriplet(dataMatrixEncoderContext, sb);
            }
            if (dataMatrixEncoderContext.hasMore()) {
                dataMatrixEncoderContext.codewords.append((char) 254);
            }
        } else if (dataCapacity == 1 && i2 == 1) {
            while (sb.length() >= 3) {
                encodeTriplet(dataMatrixEncoderContext, sb);
            }
            if (dataMatrixEncoderContext.hasMore()) {
                dataMatrixEncoderContext.codewords.append((char) 254);
            }
            dataMatrixEncoderContext.pos--;
        } else if (i2 == 0) {
            while (sb.length() >= 3) {
                encodeTriplet(dataMatrixEncoderContext, sb);
            }
            // With no leftover, 254 is appended if the symbol still has room or input remains.
            if (dataCapacity > 0 || dataMatrixEncoderContext.hasMore()) {
                dataMatrixEncoderContext.codewords.append((char) 254);
            }
        } else {
            // Any other case, one leftover value with free capacity other than one, is treated as
            // an impossible state.
            throw new IllegalStateException("Unexpected case. Please report!");
        }
        dataMatrixEncoderContext.newEncodation = 0;
    }

    /**
     * Appends the character's values to sb and returns how many it added. Space is 3, digits are 4
     * to 13 and capitals are 14 to 39, each as one value; other characters up to 127 take a set
     * value (0, 1 or 2) and then an offset, e.g. 'a' gives 2 then 1.
     */
    public int encodeChar(char c, StringBuilder sb) {
        if (c == ' ') {
            sb.append((char) 3);
            return 1;
        }
        if (c >= '0' && c <= '9') {
            sb.append((char) ((c - '0') + 4));
            return 1;
        } else if (c >= 'A' && c <= 'Z') {
            sb.append((char) ((c - 'A') + 14));
            return 1;
        } else if (c < ' ') {
            sb.append('\0');
            sb.append(c);
            return 2;
        } else if (c >= '!' && c <= '/') {
            sb.append((char) 1);
            sb.append((char) (c - '!'));
            return 2;
        } else if (c >= ':' && c <= '@') {
            sb.append((char) 1);
            sb.append((char) ((c - ':') + 15));
            return 2;
        } else if (c >= '[' && c <= '_') {
            sb.append((char) 1);
            sb.append((char) ((c - '[') + 22));
            return 2;
        } else if (c >= '`' && c <= 127) {
            sb.append((char) 2);
            sb.append((char) (c - '`'));
            return 2;
        } else {
            sb.append((char) 1);
            sb.append((char) 30);
            // Characters above 127 add 1 and 30, then encode the character minus 128, e.g. 201
            // gives 1, 30 and then 'I' as 22, three values in all.
            return encodeChar((char) (c - 128), sb) + 2;
        }
    }
}
