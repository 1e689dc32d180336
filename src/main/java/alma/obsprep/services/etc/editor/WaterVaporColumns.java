package alma.obsprep.services.etc.editor;

import alma.observatorycharacteristics.site.SiteCharacteristics;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.services.etc.AtmosphereTable;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.Latitude;

import java.util.Arrays;
import java.util.Optional;

/**
 * The columns of precipitable water vapour the time estimates are made for: the octiles of the
 * water vapour above the site, driest first. A column is known by its index in that order.
 */
public class WaterVaporColumns {

	/** The precipitable water vapour (mm) of each octile. */
	public static final double[] PWV_MM = { 0.472, 0.658, 0.913, 1.262, 1.796, 2.748, 5.186 };

	/** The highest opacity, along the line of sight at transit, the automatic choice accepts. */
	private static final double MAX_OPACITY = 0.4;

	private static final String[] ORDINALS = { "1st", "2nd", "3rd", "4th", "5th", "6th", "7th" };

	private WaterVaporColumns() {
	}

	/** @return the label of the column, e.g. "3rd Octile (0.913mm)" */
	public static String getWVIndexLabel(int index) {
		// Only indexes 0 to 6 are valid; any other index throws ArrayIndexOutOfBoundsException.
		return ORDINALS[index] + " Octile (" + PWV_MM[index] + "mm)";
	}

	/** @return the index of the column the label names; -1 (automatic choice) for null or no known label */
	public static int wvindexSelector(String label) {
		// Finds the exact entry of AtmosphereTable.WV_MAP, or gives -1 when there is none.
		return Arrays.asList(AtmosphereTable.WV_MAP).indexOf(label);
	}

	public static int wvindexSelector(Frequency frequency, Latitude sourceLatitude, Optional<ReceiverBand> receiverBand) {
		// The latitude is read in degrees and used as the source's declination.
		return wvindexSelector(frequency.getContentInGHz(), sourceLatitude.getContentInUnits(Angle.UNIT_DEG), receiverBand);
	}

	/**
	 * Chooses the wettest column in which the source, at transit, is seen through an opacity of at
	 * most {@value #MAX_OPACITY} at the frequency (held within the receiver band, when one is
	 * given); the driest column when none is that clear.
	 */
	public static int wvindexSelector(double frequencyGHz, double sourceDeclinationDeg, Optional<ReceiverBand> receiverBand) {
		// When a band is given, the frequency is clamped into [RFMin, RFMax].
		double f = receiverBand.map(b -> Math.max(b.getRFMin(), Math.min(b.getRFMax(), frequencyGHz))).orElse(frequencyGHz);
		// This is the elevation at transit, 90 - |dec - site latitude|.
		double elevation = 90 - Math.abs(sourceDeclinationDeg - SiteCharacteristics.getInstance().getObsLatitude().getContentInUnits(Angle.UNIT_DEG));
		// Elevation is floored at 10°, which caps the airmass at 1/sin 10° ≈ 5.76 and keeps it
		// positive for sources below the horizon. For example, 30° gives 2.
		double airmass = 1 / Math.sin(Math.toRadians(Math.max(elevation, 10)));
		// The loop scans from the wettest column (6) down to 1. Column 0 is never tested; it is
		// the fallback. For example, a zenith opacity of 0.15 at 5.186 mm with airmass 2 gives 0.3
		// ≤ 0.4, so the result is 6.
		for (int i = PWV_MM.length - 1; i > 0; i--) {
			if (AtmosphereTable.zenithOpacity(f, PWV_MM[i]) * airmass <= MAX_OPACITY) {
				return i;
			}
		}
		return 0;
	}
}
