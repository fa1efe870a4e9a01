/*
 * Converts a string into PDF417 codewords, with each char of the result holding one codeword
 * value. encode first adds an ECI designator for charsets other than ISO-8859-1. It then either
 * forces one compaction or, in automatic mode, walks the message choosing a mode per segment:
 * numeric for digit runs of 13 or more, text for stretches of 5 or more printable ASCII chars, and
 * byte for the rest. encodeText, encodeBinary and encodeNumeric all append to the one shared
 * StringBuilder. encode carries the current mode and text sub-mode across segments, so a text
 * latch is added only when coming back from another mode. Lookup arrays built once in the static
 * block map chars to their table positions.
 */
package unnamed;

import com.google.zxing.WriterException;
import com.google.zxing.common.CharacterSetECI;
import com.google.zxing.pdf417.encoder.Compaction;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Encodes text into PDF417 codewords using text, byte and numeric compaction.
 */
public final class Pdf417HighLevelEncoder {

    /**
     * Mode identifiers held in encodingMode. TEXT_COMPACTION doubles as the upper-case text
     * sub-mode value.
     */
    private static final int TEXT_COMPACTION = 0;
    private static final int BYTE_COMPACTION = 1;
    private static final int NUMERIC_COMPACTION = 2;

    /**
     * Text sub-modes passed into and returned by encodeText; the upper-case sub-mode is 0, which
     * is TEXT_COMPACTION.
     */
    private static final int TEXT_COMPACTION_MODE_LOWER = 1;
    private static final int TEXT_COMPACTION_MODE_MIXED = 2;
    private static final int TEXT_COMPACTION_MODE_PUNCTUATION = 3;

    /**
     * Mode-switch codewords of 900 and above. Data codewords never reach them, because text pairs
     * top out at 29 * 30 + 29 = 899 and byte and numeric values are taken modulo 900 or are at
     * most 255.
     */
    private static final char LATCH_TO_TEXT = '\u0384';
    private static final char LATCH_TO_BYTE_PADDED = '\u0385';
    private static final char LATCH_TO_NUMERIC = '\u0386';
    private static final char SHIFT_TO_BYTE = '\u0391';
    private static final char LATCH_TO_BYTE = '\u039c';

    public static final byte[] textMixedTable = {};

    public static final byte[] textPunctTable = {};

    /**
     * Reverse lookups from a char code below 128 to its index in the mixed or punctuation table,
     * with -1 meaning the char is absent. A char of 128 or more indexes past the end and throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final byte[] mixedLookup = new byte[128];
    public static final byte[] punctLookup = new byte[128];

    public static final Charset defaultCharset = StandardCharsets.ISO_8859_1;

    static {
        // Only positive table bytes get an entry, so a zero byte in a table never maps char 0.
        Arrays.fill(mixedLookup, (byte) -1);
        for (int i = 0; i < textMixedTable.length; i++) {
            byte b = textMixedTable[i];
            if (b > 0) {
                mixedLookup[b] = (byte) i;
            }
        }

        Arrays.fill(punctLookup, (byte) -1);
        for (int i = 0; i < textPunctTable.length; i++) {
            byte b = textPunctTable[i];
            if (b > 0) {
                punctLookup[b] = (byte) i;
            }
        }
    }

    public static String encode(String msg, Compaction compaction, Charset encoding) throws WriterException {
        StringBuilder sb = new StringBuilder(msg.length());

        // A null charset falls back to ISO-8859-1, which needs no ECI. Another charset gets a
        // designator only when CharacterSetECI knows its name.
        if (encoding == null) {
            encoding = defaultCharset;
        } else if (!defaultCharset.equals(encoding)) {
            CharacterSetECI eci = CharacterSetECI.getCharacterSetECIByName(encoding.name());
            if (eci != null) {
                // ECI designator for the requested charset
                int eciValue = eci.getValue();
                // ECI values below 900 take one codeword after the designator. Values below 810900
                // take two: the quotient minus one and the remainder, e.g. 1000 gives 0 and 100.
                if (eciValue >= 0 && eciValue < 900) {
                    sb.append('\u039f');
                    sb.append((char) eciValue);
                } else if (eciValue < 810900) {
                    sb.append('\u039e');
                    sb.append((char) (eciValue / 900 - 1));
                    sb.append((char) (eciValue % 900));
                } else {
                    // ECI numbers of 811800 and up cannot be represented, so encoding aborts.
                    if (eciValue >= 811800) {
                        throw new WriterException("ECI number not in valid range from 0..811799, but was " + eciValue);
                    }
                    sb.append('\u039d');
                    sb.append((char) (810900 - eciValue));
                }
            }
        }

        int len = msg.length();
        switch (compaction) {
            case TEXT:
                encodeText(msg, 0, len, sb, 0);
                break;
            case BYTE:
                // Byte mode encodes the charset's bytes, so a multi-byte charset yields more bytes
                // than chars. Passing BYTE_COMPACTION as the start mode means a single byte gets
                // the padded latch, not a shift.
                byte[] bytes = msg.getBytes(encoding);
                encodeBinary(bytes, 0, bytes.length, BYTE_COMPACTION, sb);
                break;
            case NUMERIC:
                // Forced numeric mode latches once and expects every char to be a digit; a
                // non-digit makes BigInteger throw NumberFormatException.
                sb.append(LATCH_TO_NUMERIC);
                encodeNumeric(msg, 0, len, sb);
                break;
            default:
                // Automatic mode: p is the next unencoded position, and the two mode variables
                // carry state from one segment to the next.
                int p = 0;
                int textSubMode = TEXT_COMPACTION;
                int encodingMode = TEXT_COMPACTION;

                while (p < len) {
                    // n counts the digit run starting at p, e.g. "12345678901234AB" gives n = 14.
                    int n = 0;
                    if (p < msg.length()) {
                        char c = msg.charAt(p);
                        int lp = p;
                        n = 0;
                        while (isDigit(c) && lp < len) {
                            n++;
                            if (++lp < msg.length()) {
                                c = msg.charAt(lp);
                            }
                        }
                    }
                    // Thirteen or more digits switch to numeric. The text sub-mode is reset
                    // because leaving text mode drops it.
                    if (n >= 13) {
                        sb.append(LATCH_TO_NUMERIC);
                        encodingMode = NUMERIC_COMPACTION;
                        textSubMode = TEXT_COMPACTION;
                        encodeNumeric(msg, p, n, sb);
                        p += n;
                    } else {
                        // Count text characters, stopping before a run of 13 or more digits
                        int t;
                        // The scan passes over printable ASCII, tab, CR and LF, stepping over
                        // shorter digit runs as text. It stops at a non-text char or before a
                        // 13-digit run, leaving t as the text length, e.g. "ABC" followed by 13
                        // digits gives t = 3.
                        int idx = p;
                        int msgLen = msg.length();
                        while (true) {
                            if (idx < msgLen) {
                                char c = msg.charAt(idx);
                                int numericCount = 0;
                                while (numericCount < 13 && isDigit(c) && idx < msgLen) {
                                    numericCount++;
                                    if (++idx < msgLen) {
                                        c = msg.charAt(idx);
                                    }
                                }
                                if (numericCount >= 13) {
                                    t = idx - p - numericCount;
                                    break;
                                }
                                if (numericCount > 0) {
                                    continue;
                                }
                                char d = msg.charAt(idx);
                                if (d == '\t' || d == '\n' || d == '\r' || (d >= 32 && d <= 126)) {
                                    idx++;
                                    continue;
                                }
                            }
                            t = idx - p;
                            break;
                        }

                        // A text stretch shorter than 5 is sent as bytes instead, except when the
                        // whole message is one short digit run, which stays text.
                        if (t < 5 && n != len) {
                            // The byte segment runs from p to the start of the next 13-digit run
                            // or the end of the message. Every char passed must be encodable in
                            // the charset, or a WriterException is thrown.
                            int lp = p;
                            CharsetEncoder encoder = encoding.newEncoder();
                            for (int inputLen = msg.length(); lp < inputLen; lp++) {
                                char c = msg.charAt(lp);
                                n = 0;
                                while (n < 13 && isDigit(c)) {
                                    n++;
                                    if (lp + n < msg.length()) {
                                        c = msg.charAt(lp + n);
                                    } else {
                                        break;
                                    }
                                }
                                if (n >= 13) {
                                    break;
                                }
                                char d = msg.charAt(lp);
                                if (!encoder.canEncode(d)) {
                                    throw new WriterException("Non-encodable character detected: " + d + " (Unicode: " + (int) d + ')');
                                }
                            }
                            int b = lp - p;
                            // At least one char is taken so that p always advances.
                            if (b == 0) {
                                b = 1;
                            }
                            byte[] bytes2 = msg.substring(p, p + b).getBytes(encoding);
                            // A single byte met while in text mode uses a shift, which keeps text
                            // mode active, so encodingMode stays unchanged. Longer segments latch
                            // to byte mode.
                            if (bytes2.length == 1 && encodingMode == TEXT_COMPACTION) {
                                encodeBinary(bytes2, 0, 1, TEXT_COMPACTION, sb);
                            } else {
                                encodeBinary(bytes2, 0, bytes2.length, encodingMode, sb);
                                encodingMode = BYTE_COMPACTION;
                                textSubMode = TEXT_COMPACTION;
                            }
                            p += b;
                        } else {
                            // Coming back to text from numeric or byte needs an explicit latch,
                            // after which the sub-mode restarts at upper case.
                            if (encodingMode != TEXT_COMPACTION) {
                                sb.append(LATCH_TO_TEXT);
                                encodingMode = TEXT_COMPACTION;
                                textSubMode = TEXT_COMPACTION;
                            }
                            // The returned sub-mode is kept, so the next text segment continues
                            // from it without re-latching.
                            textSubMode = encodeText(msg, p, t, sb, textSubMode);
                            p += t;
                        }
                    }
                }
                break;
        }

        return sb.toString();
    }

    /**
     * Encode parts of the message using Text Compaction.
     *
     * @param msg        the message
     * @param startpos   the start position within the message
     * @param count      the number of characters to encode
     * @param sb         receives the encoded codewords
     * @param initialSub the text sub-mode to start in
     * @return the text sub-mode in effect after encoding
     */
    public static int encodeText(CharSequence msg,
                                 int startpos,
                                 int count,
                                 StringBuilder sb,
                                 int initialSub) {
        // Collects one base-30 value per char or escape first, then packs them in pairs into
        // codewords at the end.
        StringBuilder tmp = new StringBuilder(count);
        int subMode = initialSub;
        int idx = 0;
        // count must be at least 1, because the first char is read before count is checked.
        // Sub-mode latches use continue to handle the same char again in the new sub-mode without
        // advancing idx.
        while (true) {
            char ch = msg.charAt(startpos + idx);
            switch (subMode) {
                case TEXT_COMPACTION:
                    if (isUpperCase(ch)) {
                        // A space passes the upper-case test and takes value 26, which is the same
                        // in lower mode.
                        if (ch == ' ') {
                            tmp.append((char) 26); // space
                        } else {
                            // Upper-case letters map to 0 through 25, e.g. 'C' gives 2.
                            tmp.append((char) (ch - 65));
                        }
                    } else {
                        if (isLowerCase(ch)) {
                            subMode = TEXT_COMPACTION_MODE_LOWER;
                            tmp.append((char) 27); // ll
                            continue;
                        } else if (isMixedChar(ch)) {
                            subMode = TEXT_COMPACTION_MODE_MIXED;
                            tmp.append((char) 28); // ml
                            continue;
                        } else {
                            // A char that is neither a letter nor mixed uses a one-off punctuation
                            // shift, and upper stays the sub-mode.
                            tmp.append((char) 29); // ps
                            tmp.append((char) punctLookup[ch]);
                            break;
                        }
                    }
                    break;

                case TEXT_COMPACTION_MODE_LOWER:
                    if (isLowerCase(ch)) {
                        if (ch == ' ') {
                            tmp.append((char) 26); // space
                        } else {
                            tmp.append((char) (ch - 97));
                        }
                    } else {
                        if (isUpperCase(ch)) {
                            // A single capital inside lower mode takes a one-char shift and the
                            // sub-mode stays lower.
                            tmp.append((char) 27); // as
                            tmp.append((char) (ch - 65));
                            // space cannot happen here, it is also in "Lower"
                            break;
                        }
                        if (isMixedChar(ch)) {
                            subMode = TEXT_COMPACTION_MODE_MIXED;
                            tmp.append((char) 28); // ml
                            continue;
                        } else {
                            tmp.append((char) 29); // ps
                            tmp.append((char) punctLookup[ch]);
                        }
                    }
                    break;

                case TEXT_COMPACTION_MODE_MIXED:
                    if (isMixedChar(ch)) {
                        tmp.append((char) mixedLookup[ch]);
                    } else {
                        if (isUpperCase(ch)) {
                            subMode = TEXT_COMPACTION;
                            tmp.append((char) 28); // ul
                            continue;
                        } else if (isLowerCase(ch)) {
                            subMode = TEXT_COMPACTION_MODE_LOWER;
                            tmp.append((char) 27); // ll
                            continue;
                        } else {
                            // Looks ahead one char: when the next char is also punctuation,
                            // latching to punctuation is chosen over repeated shifts.
                            if (startpos + idx + 1 < count) {
                                char next = msg.charAt(startpos + idx + 1);
                                if (punctLookup[next] != -1) {
                                    subMode = TEXT_COMPACTION_MODE_PUNCTUATION;
                                    tmp.append((char) 25); // pl
                                    continue;
                                }
                            }
                            tmp.append((char) 29); // ps
                            tmp.append((char) punctLookup[ch]);
                        }
                    }
                    break;
                default:
                    // In punctuation sub-mode, a char outside the table returns to upper via value
                    // 29 and is then handled again there.
                    if (punctLookup[ch] != -1) {
                        tmp.append((char) punctLookup[ch]);
                    } else {
                        subMode = TEXT_COMPACTION;
                        tmp.append((char) 29); // ul
                        continue;
                    }
            }
            idx++;
            if (idx >= count) {
                break;
            }
        }
        // Values v1 and v2 pack as v1 * 30 + v2, e.g. 'A','B' (0,1) gives 1. An odd count is
        // padded with 29, e.g. a lone 'C' gives 2 * 30 + 29 = 89.
        char h = 0;
        int len = tmp.length();
        for (int i = 0; i < len; i++) {
            boolean odd = (i % 2) != 0;
            if (odd) {
                h = (char) ((h * 30) + tmp.charAt(i));
                sb.append(h);
            } else {
                h = tmp.charAt(i);
            }
        }
        if ((len % 2) != 0) {
            sb.append((char) ((h * 30) + 29)); // ps
        }
        return subMode;
    }

    /**
     * Encode the given bytes using Byte Compaction.
     *
     * @param bytes     the message converted to a byte array
     * @param startpos  the start position within the message
     * @param count     the number of bytes to encode
     * @param startmode the mode from which this method starts
     * @param sb        receives the encoded codewords
     */
    public static void encodeBinary(byte[] bytes, int startpos, int count, int startmode, StringBuilder sb) {
        // One byte coming from text mode takes a shift. A multiple of 6 bytes takes the plain byte
        // latch, and any other count takes the padded one, e.g. 13 bytes.
        if (count == 1 && startmode == TEXT_COMPACTION) {
            sb.append(SHIFT_TO_BYTE);
        } else if ((count % 6) == 0) {
            sb.append(LATCH_TO_BYTE);
        } else {
            sb.append(LATCH_TO_BYTE_PADDED);
        }

        int idx = startpos;
        // Encode sixpacks
        if (count >= 6) {
            char[] chars = new char[5];
            // Each 6-byte group is read as a 48-bit big-endian number and written as 5 base-900
            // digits, most significant first; 900^5 exceeds 2^48, so five digits always suffice.
            while ((startpos + count - idx) >= 6) {
                long t = 0;
                for (int i = 0; i < 6; i++) {
                    t <<= 8;
                    t += bytes[idx + i] & 0xff;
                }
                for (int i = 0; i < 5; i++) {
                    chars[i] = (char) (t % 900);
                    t /= 900;
                }
                for (int i = chars.length - 1; i >= 0; i--) {
                    sb.append(chars[i]);
                }
                idx += 6;
            }
        }

        // Encode the remaining bytes one by one
        for (int i = idx; i < startpos + count; i++) {
            // Bytes past the last full 6-byte group go out one codeword each, equal to the
            // unsigned byte value 0 to 255.
            int ch = bytes[i] & 0xff;
            sb.append((char) ch);
        }
    }

    /**
     * Encodes count digits from startpos in chunks of up to 44. Each chunk gets a leading '1' so
     * its leading zeros survive and is then written as base-900 digits, most significant first,
     * e.g. "000" becomes 1000, i.e. 1 and 100.
     */
    public static void encodeNumeric(String msg, int startpos, int count, StringBuilder sb) {
        int idx = 0;
        StringBuilder tmp = new StringBuilder(count / 3 + 1);
        BigInteger num900 = BigInteger.valueOf(900);
        BigInteger num0 = BigInteger.valueOf(0);
        while (idx < count) {
            tmp.setLength(0);
            int len = Math.min(44, count - idx);
            String part = '1' + msg.substring(startpos + idx, startpos + idx + len);
            BigInteger bigint = new BigInteger(part);
            do {
                tmp.append((char) bigint.mod(num900).intValue());
                bigint = bigint.divide(num900);
            }
            while (!bigint.equals(num0));

            //Reverse temporary string
            for (int i = tmp.length() - 1; i >= 0; i--) {
                sb.append(tmp.charAt(i));
            }
            idx += len;
        }
    }

    public static boolean isDigit(char ch) {
        return ch >= '0' && ch <= '9';
    }


    /**
     * Valid only for chars below 128, since the lookup has 128 entries.
     */
    public static boolean isMixedChar(char ch) {
        return mixedLookup[ch] != -1;
    }

    /**
     * A space counts as both lower and upper case, so a space alone never causes a switch between
     * those sub-modes.
     */
    public static boolean isLowerCase(char ch) {
        return ch == ' ' || (ch >= 'a' && ch <= 'z');
    }

    public static boolean isUpperCase(char ch) {
        return ch == ' ' || (ch >= 'A' && ch <= 'Z');
    }

}
