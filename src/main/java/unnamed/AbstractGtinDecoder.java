/*
 * Writes a GTIN field into a text buffer: the "(01)" prefix, a leading 9, four zero-padded
 * three-digit groups, then a mod-10 check digit over the 13 digits after the prefix.
 */
package unnamed;

import com.google.zxing.common.BitArray;
import com.google.zxing.oned.rss.expanded.decoders.AbstractExpandedDecoder;

public abstract class AbstractGtinDecoder extends AbstractExpandedDecoder {

  public AbstractGtinDecoder(BitArray information) {
    super(information);
  }

  public final void appendGtin(StringBuilder buf, int currentPos) {
    buf.append("(01)");
    int initialPosition = buf.length();
    buf.append('9');

    appendGtinBody(buf, currentPos, initialPosition);
  }

  public final void appendGtinBody(StringBuilder buf, int currentPos, int initialPosition) {
    for (int i = 0; i < 4; ++i) {
      int currentBlock = this.getGeneralDecoder().a(currentPos, 10);
      // Values under 100, and again under 10, get a leading zero so each group is three digits;
      // for example, 7 becomes "007".
      if (currentBlock / 100 == 0) {
        buf.append('0');
      }
      if (currentBlock / 10 == 0) {
        buf.append('0');
      }
      buf.append(currentBlock);

      currentPos += 10;
    }

    int checkDigit = 0;
    for (int i = 0; i < 13; i++) {
      int digit = buf.charAt(i + initialPosition) - '0';
      checkDigit += (i & 0x01) == 0 ? 3 * digit : digit;
    }
    // Even offsets weigh 3, so a weighted sum of 57 gives 3, while 60 gives 10, which the next
    // step turns into 0.
    checkDigit = 10 - (checkDigit % 10);
    if (checkDigit == 10) {
      checkDigit = 0;
    }
    buf.append(checkDigit);
  }
}
