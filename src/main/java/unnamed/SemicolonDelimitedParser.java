/*
 * ZXing ResultParser base whose two static helpers call the library's prefixed-field matchers with
 * ';' as the field terminator, one returning all matching values and the other a single value.
 */
package unnamed;

import com.google.zxing.client.result.ResultParser;

public abstract class SemicolonDelimitedParser extends ResultParser {
    public static String[] splitSemicolonValues(String prefix, String rawText, boolean trim) {
        return matchPrefixedField(prefix, rawText, (char) ';', trim);
    }

    public static String getSemicolonValue(String prefix, String rawText, boolean trim) {
        return matchSinglePrefixedField(prefix, rawText, (char) ';', trim);
    }
}
