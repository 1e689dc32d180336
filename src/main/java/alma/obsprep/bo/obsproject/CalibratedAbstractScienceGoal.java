package alma.obsprep.bo.obsproject;

/** A goal whose observations are calibrated as its calibration set-up says. */
public interface CalibratedAbstractScienceGoal {
	/**
	 * Calibration reads the spectral set-up as well as the calibration set-up.
	 */
	SpectralSetupParameters getSpectralSetupParameters();

	CalibrationSetupParameters getCalibrationSetupParameters();
}
