/*
 * Holds a pair of Double bounds and derives the midpoint and width from them, rendering both
 * bounds through a format string. The setters change the bounds in place, and nothing checks that
 * min is not above max.
 */
package alma.obsprep.util;

import java.util.IllegalFormatException;

public class DoubleRange implements Range<Double> {
	private Double min; 
	private Double max;
	protected String defaultFormat = "%.2f - %.2f";
	
	public DoubleRange(final Double min, final Double max) {
		setMax(max);
		setMin(min);
	}
	
	/* (non-Javadoc)
	 * @see alma.obsprep.util.Range#max()
	 */
	@Override
	public Double max() {
		return max;
	}

	/* (non-Javadoc)
	 * @see alma.obsprep.util.Range#mid()
	 */
	@Override
	public Double mid() {
		// Both bounds are unboxed, so a null bound throws NullPointerException here and in
		// range(); for example, min 1.0 and max 3.0 give 2.0.
		return ((max + min) / 2);
	}

	/* (non-Javadoc)
	 * @see alma.obsprep.util.Range#min()
	 */
	@Override
	public Double min() {
		return min;
	}

	/* (non-Javadoc)
	 * @see alma.obsprep.util.Range#range()
	 */
	@Override
	public Double range() {
		return (max - min);
	}
	
	@Override
	public String toString() {
		return format(defaultFormat);
	}
	
	public String format(final String format) {
		String formatter;
		try {
			// The first placeholder gets min and the second gets max. The fallback call is not
			// guarded, so a bad pattern set through setDefaultFormat still throws.
			formatter = String.format(format, min, max);
		} catch (final IllegalFormatException ie) {
			formatter = String.format(defaultFormat, min, max);
		}
		return formatter;
	}
	
	public void setMin(final Double min) {
		this.min = min;
	}
	
	public void setMax(final Double max) {
		this.max = max;
	}
	
	public void setDefaultFormat(final String newFormat) {
		defaultFormat = newFormat;
	}
}
