package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.PreconditionsT;
import alma.obsprep.bo.obsproject.data.PreconditionsData;

/** The conditions a scheduling block needs before it may run: calibrations, hour angles, weather. */
public class Preconditions extends PreconditionsData {

	/**
	 * Builds the business object over the XML binding object t.
	 */
	public Preconditions(PreconditionsT t) {
		super(t);
	}
}
