package alma.obsprep.ot.models.obsproject;

/**
 * The model of a goal whose calibration is set up: it holds the model of the goal's calibration
 * setup parameters, whose parent it is.
 */
public interface CalibratedGoalModel {

	/**
	 * Implementers hand back the model whose parent they are.
	 */
	CalibrationSetupParametersModel getCalibrationSetupParametersModel();
}
