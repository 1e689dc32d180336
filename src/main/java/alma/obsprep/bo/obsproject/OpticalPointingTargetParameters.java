package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.OpticalPointingTargetParametersT;
import alma.obsprep.bo.obsproject.data.OpticalPointingTargetParametersData;

/** A star observed by an optical pointing goal; a single pointing, never a mosaic. */
public class OpticalPointingTargetParameters extends OpticalPointingTargetParametersData {

	/**
	 * Builds the business object over the XML binding object t.
	 */
	public OpticalPointingTargetParameters(OpticalPointingTargetParametersT t) {
		super(t);
	}
}
