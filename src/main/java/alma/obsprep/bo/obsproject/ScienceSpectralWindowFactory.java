package alma.obsprep.bo.obsproject;

/** Makes the spectral windows the generator and spectral scans add to a set-up. */
public class ScienceSpectralWindowFactory {

	/**
	 * The class has only static methods, so there are no instances.
	 */
	private ScienceSpectralWindowFactory() {
	}

	/** @return a window centred on centerGHz with the bandwidth and resolution in MHz */
	public static ScienceSpectralWindow createScienceSpectralWindow(double centerGHz, String name, double bandwidthMHz,
			double resolutionMHz) {
		// This delegates unchanged to ScienceSpectralWindow.
		return ScienceSpectralWindow.createScienceSpectralWindow(centerGHz, name, bandwidthMHz, resolutionMHz);
	}
}
