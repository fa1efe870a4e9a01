/*
 * Turns a bit sequence of at least 48 bits into bracketed text: a GTIN from appendGtin, then
 * "(393" plus a 2-bit digit and ")", then a 10-bit number as three digits, then a general-purpose
 * field from bit 60 on. Inputs shorter than 48 bits are rejected as not found.
 */
package unnamed;

import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitArray;

public final class Ai393xInformationParser
  extends AbstractGtinDecoder
{
  public Ai393xInformationParser(BitArray information)
  {
    super(information);
  }
  
  @Override
  public String parseInformation()
    throws NotFoundException, FormatException
  {
    if (getInformation().getSize() < 48) {
      throw NotFoundException.getNotFoundInstance();
    }
    StringBuilder builder = new StringBuilder();
    appendGtin(builder, 8);
    // The two bits at 48 and 49 give the last digit of the bracketed identifier, which is 0 to 3.
    int lastAiDigit = getGeneralDecoder().extractNumericValue(48, 2);
    builder.append("(393");
    builder.append(lastAiDigit);
    builder.append(')');
    int firstThreeDigits = getGeneralDecoder().extractNumericValue(50, 10);
    // Pad the value to three digits with leading zeros
    if (firstThreeDigits / 100 == 0) {
      builder.append('0');
    }
    // For example, 7 gets both zeros and prints as 007, and 45 gets one zero and prints as 045.
    if (firstThreeDigits / 10 == 0) {
      builder.append('0');
    }
    builder.append(firstThreeDigits);
    builder.append(getGeneralDecoder().decodeGeneralPurposeField(60, null).newString);
    return builder.toString();
  }
}
