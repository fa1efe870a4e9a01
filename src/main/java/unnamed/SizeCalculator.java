package unnamed;

public final class SizeCalculator {

  /**
   * Returns 8 for values up to 4, otherwise twice the value.
   */
  public static int computeSize(int value) {
    // Examples: 3 or negatives give 8, 5 gives 10.
    return value <= 4 ? 8 : value * 2;
  }
}
