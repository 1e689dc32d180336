package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.FlowControlT;
import alma.obsprep.bo.obsproject.data.FlowControlData;

/** The flow control of an ObsUnitSet. */
public class FlowControl extends FlowControlData {

	/**
	 * Builds the business object over the XML binding object t.
	 */
	public FlowControl(FlowControlT t) {
		super(t);
	}
}
