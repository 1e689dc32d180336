/*
 * Calibration accuracies object; every accessor comes from CalibrationRequirementsData, which
 * wraps the given binding.
 */
package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.CalibrationRequirementsT;
import alma.obsprep.bo.obsproject.data.CalibrationRequirementsData;

/** The calibration accuracies an observation unit requires. */
public class CalibrationRequirements extends CalibrationRequirementsData {

	public CalibrationRequirements(CalibrationRequirementsT t) {
		super(t);
	}
}
