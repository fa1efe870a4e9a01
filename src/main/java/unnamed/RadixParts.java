package unnamed;

import com.google.common.annotations.GwtCompatible;

/**
 * The parts necessary to parse a string as an integer (radix and the string itself).
 */
@GwtCompatible()
public final class RadixParts {
  public final String digits;
  public final int radix;

  public RadixParts(String digits, int radix) {
    this.digits = digits;
    this.radix = radix;
  }

  /**
   * Splits an integer string into the portion that represents the actual numeric
   * value, and the radix to be used when parsing
   */
  public static RadixParts parseRadix(String number) {
    if (number.length() == 0) {
      throw new NumberFormatException("empty string");
    }
    char firstChar = number.charAt(0);

    int radix;
    // "0x" is tested before the lone leading zero, or "0x1F" would be read as octal.
    if (number.startsWith("0x") || number.startsWith("0X")) {
      number = number.substring(2);
      radix = 16;
    } else if (firstChar == '#') {
      number = number.substring(1);
      radix = 16;
    } else if (firstChar == '0' && number.length() > 1) {
      number = number.substring(1);
      radix = 8;
    } else {
      radix = 10;
    }
    return new RadixParts(number, radix);
  }
}
