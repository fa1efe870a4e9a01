/*
 * Holds the state of one Data Matrix encode: the message as ISO-8859-1 characters, a read
 * position, the codewords made so far, and the symbol chosen for them. Encoders read characters
 * from pos, append to codewords, and call updateSymbolInfo to keep the symbol large enough for the
 * codeword count.
 */
package unnamed;

import com.google.zxing.Dimension;
import com.google.zxing.datamatrix.encoder.SymbolInfo;
import com.google.zxing.datamatrix.encoder.SymbolShapeHint;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class DataMatrixEncoderContext {
    public final String msg;
    public final StringBuilder codewords;
    public int pos;
    public int newEncodation;
    public SymbolShapeHint shapeHint;
    public Dimension minSize;
    public Dimension maxSize;
    public SymbolInfo symbolInfo;
    public int padding;

    public DataMatrixEncoderContext(String msg) {
        Charset Sc = StandardCharsets.ISO_8859_1;
        byte[] bytes = msg.getBytes(Sc);
        StringBuilder sb = new StringBuilder(bytes.length);
        for (byte b : bytes) {
            char ch = (char) (b & 0xff);
            // getBytes turns a character it cannot map into '?'. So a '?' byte where msg's
            // character at the same index is not '?' marks such a character, and the message is
            // rejected.
            if (ch == '?' && msg.charAt(sb.length()) != '?') {
                throw new IllegalArgumentException("Message contains characters outside ISO-8859-1 encoding.");
            }
            sb.append(ch);
        }

        this.msg = sb.toString();
        this.shapeHint = SymbolShapeHint.FORCE_NONE;
        this.codewords = new StringBuilder(msg.length());
        this.newEncodation = -1;
    }

    /**
     * @return the number of codewords generated up to now
     */
    public int getCodewordCount() {
        return this.codewords.length();
    }

    public char getCurrentChar() {
        return this.msg.charAt(this.pos);
    }

    public int getRemainingCharacters() {
        // padding counts trailing characters left out of encoding; for example, length 10, padding
        // 2 and pos 3 leave 5.
        return this.msg.length() - this.padding - this.pos;
    }

    public boolean hasMore() {
        return this.pos < this.msg.length() - this.padding;
    }

    public void updateSymbolInfo() {
        ensureSymbolInfo(getCodewordCount());
    }

    /**
     * A new symbol is looked up only when none is set or n exceeds its data capacity, so the
     * chosen symbol only grows. The true flag makes lookup throw when no symbol within minSize and
     * maxSize fits.
     */
    public void ensureSymbolInfo(int n) {
        if (symbolInfo == null || n > symbolInfo.getDataCapacity()) {
            symbolInfo = SymbolInfo.lookup(n, shapeHint, minSize, maxSize, true);
        }
    }
}
