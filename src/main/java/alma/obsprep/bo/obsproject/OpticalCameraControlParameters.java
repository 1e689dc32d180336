package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.OpticalCameraControlParametersT;
import alma.obsprep.bo.obsproject.data.OpticalCameraControlParametersData;

/** The optical camera settings of an optical pointing goal. */
public class OpticalCameraControlParameters extends OpticalCameraControlParametersData {

	/**
	 * Builds the business object over the XML binding object t.
	 */
	public OpticalCameraControlParameters(OpticalCameraControlParametersT t) {
		super(t);
	}
}
