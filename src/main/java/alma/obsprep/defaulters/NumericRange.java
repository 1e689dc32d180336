/*
 * Tests whether a boxed number lies between two double bounds, each open or closed; Float and
 * Integer values are widened to double before the test, and toString prints the range in interval
 * notation.
 */
package alma.obsprep.defaulters;

/**
 * NumericRange is a numeric-field-specific implementation of Range.
 */
public class NumericRange implements Range {

  private final double lower;
  private final boolean lowerIn;
  private final double upper;
  private final boolean upperIn;

  /**
   * Create a numeric range between lower and upper; lowerIn and upperIn tell
   * whether the respective bound belongs to the range.
   */
  public NumericRange(double lower, double upper, boolean lowerIn, boolean upperIn) {
    this.lower = lower;
    this.upper = upper;
    this.lowerIn = lowerIn;
    this.upperIn = upperIn;
  }

  /**
   * Strictly inside passes; a bound passes only when flagged in, so for (0,10] the value 0 fails
   * and 10 passes.
   */
  private boolean isValid(Double d) {
    double val = d.doubleValue();
    if (((lower < val && val < upper) || (lowerIn && val == lower) ||
        (upperIn && val == upper))) {
      return true;
    }
    return false;
  }

  private boolean isValid(Float f) {
    return isValid(Double.valueOf(f.doubleValue()));
  }

  private boolean isValid(Integer i) {
    return isValid(Double.valueOf(i.doubleValue()));
  }

  /**
   * Only Double, Float and Integer are accepted; any other type, Long included, throws.
   */
  public boolean isValid(Object o) {
    if (o instanceof Double) {
      return isValid((Double)o);
    }
    else if (o instanceof Float) {
      return isValid((Float)o);
    }
    else if (o instanceof Integer) {
      return isValid((Integer)o);
    }
    throw new IllegalArgumentException("Unknown type: " + o.getClass().getName());
  }

  public String toString() {
    StringBuilder sb = new StringBuilder();
    // For example lower 0, upper 10, lowerIn true and upperIn false prints [0.0,10.0).
    sb.append(lowerIn ? "[" : "(").append(lower).append(",").append(upper).append(upperIn ? "]" : ")");
    return sb.toString();
  }
}
