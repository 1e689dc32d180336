package alma.obsprep.services.etc;

import alma.obsprep.services.etc.editor.WaterVaporColumns;

import java.util.stream.IntStream;

/**
 * A model of the zenith opacity of the atmosphere above the site: a dry part (the oxygen lines
 * near 60 and 119 GHz and a weak continuum) and a part that grows with the precipitable water
 * vapour (the water lines and the water continuum, which grows as f^2.77). Line strengths are
 * zenith opacities at the line centre, per mm of water for the wet lines; widths are the
 * pressure-broadened half widths.
 */
public class AtmosphereTable {

	/** The water vapour columns as they are offered for choice, in the order of their index. */
	public static final String[] WV_MAP = IntStream.range(0, WaterVaporColumns.PWV_MM.length)
			.mapToObj(WaterVaporColumns::getWVIndexLabel).toArray(String[]::new);

	/** Centre (GHz), strength and half width (GHz) of each oxygen line. */
	private static final double[][] DRY_LINES = { { 60.0, 30, 1.0 }, { 118.75, 3, 1.0 } };
	/** Centre (GHz), strength per mm of water and half width (GHz) of each water line. */
	private static final double[][] WET_LINES = { { 22.235, 0.02, 3 }, { 183.31, 20, 2 }, { 325.15, 3, 2 }, { 380.20, 30, 2 },
			{ 448.0, 20, 2 }, { 556.94, 100, 2.5 }, { 752.03, 100, 2.5 }, { 987.93, 100, 2.5 } };

	/**
	 * Only static methods; no instances.
	 */
	private AtmosphereTable() {
	}

	/** @return the opacity towards the zenith at the frequency with the given column of water vapour */
	public static double zenithOpacity(double frequencyGHz, double pwvMm) {
		// Frequency in units of 100 GHz, so both continuum terms equal their coefficient at 100
		// GHz.
		double f = frequencyGHz / 100;
		// With no water vapour only the dry part is left; each mm adds 0.004 f^2.77 and the wet
		// lines.
		return 0.015 + 0.0004 * f * f + lines(DRY_LINES, frequencyGHz) + pwvMm * (0.004 * Math.pow(f, 2.77) + lines(WET_LINES, frequencyGHz));
	}

	private static double lines(double[][] lines, double f) {
		double tau = 0;
		for (double[] l : lines) {
			// Lorentzian profile: full strength at the centre and half at one half width away.
			// Example: the 183.31 GHz line gives 20 at its centre and 10 at 185.31 GHz, per mm.
			tau += l[1] * l[2] * l[2] / ((f - l[0]) * (f - l[0]) + l[2] * l[2]);
		}
		return tau;
	}
}
