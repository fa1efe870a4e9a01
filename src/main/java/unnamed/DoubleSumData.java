/*
 * Immutable holder for a double sum aggregation result, equal to any SumDataDouble whose sum has
 * the same bit pattern.
 */
package unnamed;

import io.opencensus.stats.AggregationData;

public final class DoubleSumData extends AggregationData.SumDataDouble {

  public final double sum;

  public DoubleSumData(double sum) {
    this.sum = sum;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof AggregationData.SumDataDouble) {
      AggregationData.SumDataDouble that = (AggregationData.SumDataDouble) o;
      // Comparing bits makes NaN equal to NaN and 0.0 unequal to -0.0, unlike ==.
      return (Double.doubleToLongBits(this.sum) == Double.doubleToLongBits(that.getSum()));
    }
    return false;
  }

  @Override
  public double getSum() {
    return sum;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    // Folds the two halves of the long bit pattern into the int, so a sum of 0.0 hashes to
    // 1000003.
    h ^= (Double.doubleToLongBits(sum) >>> 32) ^ Double.doubleToLongBits(sum);
    return h;
  }

  @Override
  public String toString() {
    return "SumDataDouble{"
        + "sum=" + sum
        + "}";
  }
}
