package unnamed;

import com.google.zxing.FormatException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.DataMask;
import com.google.zxing.qrcode.decoder.Version;

public final class QrMatrixParser
{
    public final BitMatrix matrix;
    public boolean mirrored;
    public QrFormatInfo formatInfo;
    public Version version;

    /**
     * Size must be at least 21 and one more than a multiple of 4, for example 21, 25 or 29.
     */
    public QrMatrixParser(final BitMatrix matrix) throws FormatException {
        final int height;
        height = matrix.getHeight();
        if (height < 21 || (height & 0x3) != 0x1) {
            throw FormatException.getFormatInstance();
        }
        this.matrix = matrix;
    }

    /**
     * Shifts the bits left and appends this module as the new low bit. For example, 0b10 with a
     * dark module gives 0b101.
     */
    public final int readBit(final int x, final int y, final int bits) {
        // A mirrored matrix is read with its coordinates swapped
        if (mirrored ? matrix.get(y, x) : matrix.get(x, y)) {
            return bits << 1 | 1;
        }
        return bits << 1;
    }

    /**
     * Does nothing until format info is read, because the mask index comes from it.
     */
    public void applyMask() {
        if (formatInfo == null) {
            return;
        }
        final DataMask value = DataMask.values()[formatInfo.dataMask];
        final int height = matrix.getHeight();
        value.unmaskBitMatrix(matrix, height);
    }

    /**
     * Transposes in place. Each off-diagonal pair is visited once, and both cells are flipped only
     * when they differ.
     */
    public void mirror() {
        int n;
        for (int x = 0; x < this.matrix.getWidth(); x = n) {
            int y;
            n = y = x + 1;
            for (; y < this.matrix.getHeight(); ++y) {
                if (this.matrix.get(x, y) != this.matrix.get(y, x)) {
                    this.matrix.flip(y, x);
                    this.matrix.flip(x, y);
                }
            }
        }
    }

    public QrFormatInfo readFormatInfo() throws FormatException {
        // Returns the cached result after the first successful read.
        final QrFormatInfo formatInfo = this.formatInfo;
        if (formatInfo != null) {
            return formatInfo;
        }
        int otherBits = 0;
        int topLeftBits = 0;
        for (int i = 0; i < 6; ++i) {
            topLeftBits = this.readBit(i, 8, topLeftBits);
        }
        // First copy: row 8 columns 0-5, then (7,8), (8,8), (8,7), then column 8 rows 5 to 0.
        int readBits = this.readBit(8, 7, this.readBit(8, 8, this.readBit(7, 8, topLeftBits)));
        for (int j = 5; j >= 0; --j) {
            readBits = this.readBit(8, j, readBits);
        }
        final int height = this.matrix.getHeight();
        final int jMin = height - 7;
        // Second copy: column 8 upward over the bottom 7 modules, then row 8 across the last 8
        // columns.
        for (int j = height - 1; j >= jMin; --j) {
            otherBits = this.readBit(8, j, otherBits);
        }
        for (int i = height - 8; i < height; ++i) {
            otherBits = this.readBit(i, 8, otherBits);
        }
        final QrFormatInfo decoded = QrFormatInfo.decode(readBits, otherBits);
        // If the first decode fails, both copies are retried after XOR with 0x5412.
        this.formatInfo = decoded == null ? QrFormatInfo.decode(readBits ^ 0x5412, otherBits ^ 0x5412) : decoded;
        final QrFormatInfo result = this.formatInfo;
        if (result == null) {
            throw FormatException.getFormatInstance();
        }
        return result;
    }

    public Version readVersion() throws FormatException {
        final Version version = this.version;
        if (version != null) {
            return version;
        }
        final int height = this.matrix.getHeight();
        // Version is (size - 17) / 4, so 25 gives 2. Versions up to 6 are taken from the size
        // alone.
        final int n = (height - 17) / 4;
        if (n <= 6) {
            return Version.getVersionForNumber(n);
        }
        final int minIndex = height - 11;
        int j = 5;
        int bottomLeftBits = 0;
        int topRightBits = 0;
        // Reads the 6 by 3 block beside the top-right finder. It is accepted only if its dimension
        // matches the size.
        for (int k = 5; k >= 0; --k) {
            for (int i = height - 9; i >= minIndex; --i) {
                topRightBits = this.readBit(i, k, topRightBits);
            }
        }
        final Version a = Version.a(topRightBits);
        if (a != null && a.getDimensionForVersion() == height) {
            this.version = a;
            return a;
        }
        // Falls back to the block beside the bottom-left finder. A failure or mismatch there
        // rejects the matrix.
        for (; j >= 0; --j) {
            for (int i = height - 9; i >= minIndex; --i) {
                bottomLeftBits = this.readBit(j, i, bottomLeftBits);
            }
        }
        final Version a2 = Version.a(bottomLeftBits);
        if (a2 == null || a2.getDimensionForVersion() != height) {
            throw FormatException.getFormatInstance();
        }
        this.version = a2;
        return a2;
    }
}
