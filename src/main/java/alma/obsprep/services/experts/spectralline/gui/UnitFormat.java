package alma.obsprep.services.experts.spectralline.gui;

import java.text.AttributedCharacterIterator;
import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.util.SortedSet;
import java.util.TreeSet;

import lombok.Getter;
import lombok.NonNull;

/**
 * The UnitFormat class provides a way to maintain magnitude and units for
 * numbers that span multiple scales.  This class adjusts the output
 * to the appropriate stage, and can generate {@code Format} objects you
 * can use with e.g. {@code JFormattedTextFields}. 
 *
 */
public class UnitFormat extends Format {
	/**
	 * Kept sorted by ascending magnitude whatever the order of adding. compareTo treats equal
	 * magnitudes as equal, so a second unit with an existing magnitude is dropped.
	 */
	final private SortedSet<UnitOfMagnitude> units = new TreeSet<>();

	/**
	 * Adds a unit of magnitude using a string formatted {@code DecimalFormat} pattern.
	 * 
	 * @param magnitude the magnitude
	 * @param pattern the pattern
	 */
	public void addUnitOfMagnitude(final double magnitude, final String pattern) {
		addUnitOfMagnitude(magnitude, new DecimalFormat(pattern));
	}

	/**
	 * Adds a unit of magnitude using a pre-constructed {@code DecimalFormat} object.
	 * 
	 * @param magnitude the magnitude
	 * @param format the format
	 */
	public void addUnitOfMagnitude(final double magnitude, final DecimalFormat format) {
		units.add(new UnitOfMagnitude(magnitude, format));
	}

	/* (non-Javadoc)
	 * @see java.text.Format#format(java.lang.Object, java.lang.StringBuffer, java.text.FieldPosition)
	 */
	@Override
	public StringBuffer format(final Object obj, final StringBuffer toAppendTo, final FieldPosition pos) {
		// A non-Number throws ClassCastException; null passes the cast and is rejected by the
		// @NonNull check in bestUnitForObject.
		final Number num = (Number) obj; // Throw exception if not a number
		final UnitOfMagnitude uom = bestUnitForObject(num);
		final Number adj = uom.adjust(num);
		return uom.getFormat().format(adj, toAppendTo, pos);
	}

	/* (non-Javadoc)
	 * @see java.text.Format#formatToCharacterIterator(java.lang.Object)
	 */
	@Override
	public AttributedCharacterIterator formatToCharacterIterator(final Object obj) {
		final Number num = (Number) obj; // Throw exception if not a number
		final UnitOfMagnitude uom = bestUnitForObject(num);
		final Number adj = uom.adjust(num);
		return uom.getFormat().formatToCharacterIterator(adj);
	}

	/* (non-Javadoc)
	 * @see java.text.Format#parseObject(java.lang.String, java.text.ParsePosition)
	 */
	@Override
	public Object parseObject(final String source, final ParsePosition pos) {
		// Parsing always throws, so this format serves display only.
		throw new UnsupportedOperationException();
	}

	/**
	 * Picks the unit with the largest magnitude not above the value, scanning up from the
	 * smallest. Values below the smallest magnitude fall back to the smallest unit, and so do
	 * zero, negatives and NaN. With fileSizes(), 1536 picks 1024, giving 1.5 and "1.5 KB", while
	 * -2048 gives "-2048 bytes". Throws IllegalStateException when no unit was added.
	 */
	private UnitOfMagnitude bestUnitForObject(@NonNull final Number number) {
		final UnitOfMagnitude result;
		if (units.isEmpty()) throw new IllegalStateException();
		final double value = number.doubleValue();
		UnitOfMagnitude smallestUnit = units.first();
		UnitOfMagnitude chosenUnit = smallestUnit;
		for (final UnitOfMagnitude unit: units) {
			if (value >= unit.getMagnitude()) chosenUnit = unit;
			else break;
		}
		result = chosenUnit;

		return result;
	}

	/**
	 * The unit of magnitude is a simple structure class that contains
	 * a scale and a format.
	 *
	 */
	private static class UnitOfMagnitude implements Comparable<UnitOfMagnitude> {
		/**
		 * This represents the scale of the unit.  A scale of one means that no adjustment need
		 * be applied (or that the adjustment is the identity function).  A scale of
		 * 1 KiB, for example, would be 1024.
		 */
		@Getter private final double magnitude;

		/**
		 * This represents the format that should be shown for this unit.
		 */
		@Getter private final DecimalFormat format ;

		/**
		 * Simple constructor for {@code UnitOfMagnitude} objects.
		 * 
		 * @param magnitude the magnitude (scale)
		 * @param format the format to show.
		 */
		public UnitOfMagnitude(final double magnitude, final DecimalFormat format) {
			this.magnitude = magnitude;
			this.format = format;
		}

		/**
		 * Given a number, adjust it into the correct units-of-magnitude by dividing by that
		 * unit.
		 * 
		 * @param num the number to adjust.
		 * @return the adjusted number.
		 */
		public Number adjust(final Number num) {
			// The result is always a Double, even for integer input.
			return num.doubleValue() / magnitude;
		}

		/* (non-Javadoc)
		 * @see java.lang.Comparable#compareTo(java.lang.Object)
		 */
		@Override
		public int compareTo(final UnitOfMagnitude o) {
			if (magnitude < o.magnitude) return -1;
			else if (magnitude == o.magnitude) return 0;
			else return 1;
		}
	}

	public static UnitFormat uvLimit(final String initialPrefix) {
		final UnitFormat result = new UnitFormat();
		// Input is in kλ. 0.5 is below 1.0, so it is divided by 0.001 and becomes 500 λ.
		result.addUnitOfMagnitude(0.001, initialPrefix + "\u03BB");
		result.addUnitOfMagnitude(1.0, initialPrefix + " k\u03BB");
		return result;
	}
	
	public static UnitFormat fileSizes() {
		final UnitFormat result = new UnitFormat();
		result.addUnitOfMagnitude(1.0, "###0 bytes");
		result.addUnitOfMagnitude(1024.0, "###0.# KB");
		result.addUnitOfMagnitude(1024.0 * 1024.0, "###0.# MB");
		result.addUnitOfMagnitude(1024.0 * 1024.0 * 1024.0, "###0.# GB");
		return result;
	}

	public static UnitFormat length() {
		final UnitFormat result = new UnitFormat();
		// Input is in metres; 0.0025 divides by 0.001 to 2.5 mm.
		result.addUnitOfMagnitude(0.000001, "###0.# \u00B5m");
		result.addUnitOfMagnitude(0.001, "###0.# mm");
		result.addUnitOfMagnitude(1, "###0.# m");
		result.addUnitOfMagnitude(1000, "###0.# km");
		return result;
	}

	public static UnitFormat frequency() {
		final UnitFormat result = new UnitFormat();
		// Input is in Hz. The MHz and GHz patterns force six decimals, so 230.538e9 shows as
		// "230.538000 GHz".
		result.addUnitOfMagnitude(0.000001, "###0.###### \u00B5Hz");
		result.addUnitOfMagnitude(0.001, "###0.###### mHz");
		result.addUnitOfMagnitude(1, "###0.####### Hz");
		result.addUnitOfMagnitude(1000, "###0.###### kHz");
		result.addUnitOfMagnitude(1000000, "###0.000000 MHz");
		result.addUnitOfMagnitude(1000000000, "###0.000000 GHz");
		result.addUnitOfMagnitude(1000000000000.0, "###0.###### THz");
		return result;
	}

	public static UnitFormat frequency(final String initialPrefix) {
		final UnitFormat result = new UnitFormat();
		result.addUnitOfMagnitude(0.000001, initialPrefix + " \u00B5Hz");
		result.addUnitOfMagnitude(0.001, initialPrefix + " mHz");
		result.addUnitOfMagnitude(1, initialPrefix + " Hz");
		result.addUnitOfMagnitude(1000, initialPrefix + " kHz");
		result.addUnitOfMagnitude(1000000, initialPrefix + " MHz");
		result.addUnitOfMagnitude(1000000000, initialPrefix + " GHz");
		result.addUnitOfMagnitude(1000000000000.0, initialPrefix + " THz");
		return result;
	}

	public static UnitFormat fluxDensity(final String initialPrefix) {
		final UnitFormat result = new UnitFormat();
		result.addUnitOfMagnitude(0.000000001, initialPrefix + " nJy");
		result.addUnitOfMagnitude(0.000001, initialPrefix + " \u00B5Jy");
		result.addUnitOfMagnitude(0.001, initialPrefix + " mJy");
		result.addUnitOfMagnitude(1, initialPrefix + " Jy");
		result.addUnitOfMagnitude(1000.0, initialPrefix + " kJy");
		return result;
	}


	public static UnitFormat fluxDensity() {
		return fluxDensity("###0.###");
	}

	public static UnitFormat energy() {
		final UnitFormat result = new UnitFormat();
		// Input is in joules, with one unit per factor of 1000 from yJ to YJ.
		result.addUnitOfMagnitude(0.000000000000000000000001, "###0.### yJ");
		result.addUnitOfMagnitude(0.000000000000000000001, "###0.### zJ");
		result.addUnitOfMagnitude(0.000000000000000001, "###0.### aJ");
		result.addUnitOfMagnitude(0.000000000000001, "###0.### fJ");
		result.addUnitOfMagnitude(0.000000000001, "###0.### pJ");
		result.addUnitOfMagnitude(0.000000001, "###0.### nJ");
		result.addUnitOfMagnitude(0.000001, "###0.### \u00B5J");
		result.addUnitOfMagnitude(0.001, "###0.### mJ");
		result.addUnitOfMagnitude(1, "###0.### J");
		result.addUnitOfMagnitude(1000.0, "###0.### kJ");
		result.addUnitOfMagnitude(1000000.0, "###0.### MJ");
		result.addUnitOfMagnitude(1000000000.0, "###0.### GJ");
		result.addUnitOfMagnitude(1000000000000.0, "###0.### TJ");
		result.addUnitOfMagnitude(1000000000000000.0, "###0.### PJ");
		result.addUnitOfMagnitude(1000000000000000000.0, "###0.### EJ");
		result.addUnitOfMagnitude(1000000000000000000000.0, "###0.### ZJ");
		result.addUnitOfMagnitude(1000000000000000000000000.0, "###0.### YJ");
		return result;
	}

	public static UnitFormat velocity() {
		final UnitFormat result = new UnitFormat();
		result.addUnitOfMagnitude(1, "###0.### m/s");
		result.addUnitOfMagnitude(1000, "###0.### km/s");
		return result;
	}
	
	public static UnitFormat velocity(final String initialPrefix) {
		final UnitFormat result = new UnitFormat();
		result.addUnitOfMagnitude(1, initialPrefix + " m/s");
		result.addUnitOfMagnitude(1000, initialPrefix + " km/s");
		return result;
	}

	public static UnitFormat properMotion() {
		final UnitFormat result = new UnitFormat();
		// Input is in mas/yr; 90000 is at least 60000, so it shows as 1.5 arcmin/yr.
		result.addUnitOfMagnitude(1, "###0.### mas/yr");
		result.addUnitOfMagnitude(1000, "###0.### arcsec/yr");
		result.addUnitOfMagnitude(60 * 1000, "###0.### arcmin/yr");
		result.addUnitOfMagnitude(60 * 60 * 1000, "###0.### deg/yr");
		return result;
	}

	public static UnitFormat temperature(@NonNull final String format) {
		final UnitFormat result = new UnitFormat();
		// Input is in kelvin. No unit lies above K, so 2500 shows as 2500 K.
		result.addUnitOfMagnitude(0.000000000000000000000001, format + " yK");
		result.addUnitOfMagnitude(0.000000000000000000001, format + " zK");
		result.addUnitOfMagnitude(0.000000000000000001, format + " aK");
		result.addUnitOfMagnitude(0.000000000000001, format + " fK");
		result.addUnitOfMagnitude(0.000000000001, format + " pK");
		result.addUnitOfMagnitude(0.000000001, format + " nK");
		result.addUnitOfMagnitude(0.000001, format + " \u00B5K");
		result.addUnitOfMagnitude(0.001, format + " mK");
		result.addUnitOfMagnitude(1, format + " K");
		return result;
	}

	public static UnitFormat temperature() {
		return temperature("###0.###");
	}

	public static UnitFormat debyeSquared() {
		final UnitFormat result = new UnitFormat();
		// With a single unit, every value, however small, is formatted with this pattern.
		result.addUnitOfMagnitude(1.0, "###0.### D\u00B2");
		return result;
	}

        public static UnitFormat sexagesimalArc() {
		final UnitFormat result = new UnitFormat();
		// Input is in degrees. Units are added largest first, but the set reorders them: 0.5 is at
		// least 1/60 and below 1, so it shows as 0.5 / (1/60) = 30′.
		result.addUnitOfMagnitude(1.0, "###0.###\u00B0");
		result.addUnitOfMagnitude(1.0 / 60.0, "#0.###\u2032");
		result.addUnitOfMagnitude(1.0 / 3600.0, "#0.###\u2033");
		result.addUnitOfMagnitude(1.0 / (3600.0 * 1000.0), "#0.### mas");
		result.addUnitOfMagnitude(1.0 / (3600.0 * 1000.0 * 1000), "#0.### \u00B5as");
		return result;
	}
}
