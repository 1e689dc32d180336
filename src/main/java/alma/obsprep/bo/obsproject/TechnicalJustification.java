package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.TechnicalJustificationT;
import alma.obsprep.bo.obsproject.data.TechnicalJustificationData;

/** The technical justifications a science goal gives for its choices. */
public class TechnicalJustification extends TechnicalJustificationData {

	/**
	 * This wraps the given binding object. All accessors come from TechnicalJustificationData.
	 */
	public TechnicalJustification(TechnicalJustificationT t) {
		super(t);
	}
}
