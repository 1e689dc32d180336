package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.ObsUnitControlT;
import alma.obsprep.bo.obsproject.data.ObsUnitControlData;

/** The control parameters of an observation unit: requested array, time limits, calibration requirements. */
public class ObsUnitControl extends ObsUnitControlData {

	/**
	 * Builds the business object over the XML binding object t.
	 */
	public ObsUnitControl(ObsUnitControlT t) {
		super(t);
	}
}
