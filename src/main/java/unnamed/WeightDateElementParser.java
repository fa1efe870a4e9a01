/*
 * ZXing expanded-RSS decoder that turns an 84-bit field into text: the GTIN, then a weight
 * element, then an optional date element. This class supplies the identifier digit through
 * addWeightCode and the remaining weight through checkWeight, which the library's appendWeight
 * uses, and decodes the 16-bit date itself in parseInformation.
 */
package unnamed;

import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitArray;
import com.google.zxing.oned.rss.expanded.decoders.AI01weightDecoder;

public final class WeightDateElementParser extends AI01weightDecoder {
    public final String dateIdentifier;
    public final String weightIdentifier;

    public WeightDateElementParser(BitArray information, String weightIdentifier, String dateIdentifier) {
        super(information);
        this.dateIdentifier = dateIdentifier;
        this.weightIdentifier = weightIdentifier;
    }

    @Override
    public void addWeightCode(StringBuilder buf, int weight) {
        buf.append('(');
        buf.append(this.weightIdentifier);
        // The part of the weight from 100000 up goes inside the parentheses after the identifier:
        // 312345 appends "(" + weightIdentifier + "3)".
        buf.append(weight / 100000);
        buf.append(')');
    }

    @Override
    public int checkWeight(int weight) {
        // Keeps the low five digits, so 312345 becomes 12345.
        return weight % 100000;
    }

    @Override
    public String parseInformation() throws NotFoundException {
        // Any other bit count is rejected with NotFoundException.
        if (getInformation().getSize() == 84) {
            StringBuilder buf = new StringBuilder();
            appendGtin(buf, 8);
            appendWeight(buf, 48, 20);
            // The date takes bits 68 to 83, the last 16 of the 84, right after the 20-bit weight
            // that starts at bit 48.
            int dateCode = BitFieldUtil.extractNumericValue(getGeneralDecoder().information, 68, 16);
            // A value of 38400 means no date element, and the text ends after the weight.
            if (dateCode != 38400) {
                buf.append('(');
                buf.append(this.dateIdentifier);
                buf.append(')');
                // the date is packed as day + 32 * (month - 1 + 12 * year)
                int day = dateCode % 32;
                int yearsAndMonths = dateCode / 32;
                int month = (yearsAndMonths % 12) + 1;
                int year = yearsAndMonths / 12;
                // Each part is zero-padded to at least two digits; dateCode 1993 gives day 9,
                // month 3 and year 5, which appends "050309".
                if (year / 10 == 0) {
                    buf.append('0');
                }
                buf.append(year);
                if (month / 10 == 0) {
                    buf.append('0');
                }
                buf.append(month);
                if (day / 10 == 0) {
                    buf.append('0');
                }
                buf.append(day);
                return buf.toString();
            }
            return buf.toString();
        }
        throw NotFoundException.getNotFoundInstance();
    }
}
