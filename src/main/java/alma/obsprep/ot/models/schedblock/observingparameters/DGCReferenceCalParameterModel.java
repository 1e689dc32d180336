/*
 * Calibrator model for DGC reference parameters that adds no fields of its own and supplies its
 * repeat interval from Time.createTime().
 */
package alma.obsprep.ot.models.schedblock.observingparameters;

import alma.obsprep.bo.schedblock.CalibratorParameters;
import alma.obsprep.bo.schedblock.DGCReferenceCalParameters;
import alma.valuetypes.Time;

/**
 * DGCReferenceCalParameterModel: A CalibratorParameterModel extension.
 */
public class DGCReferenceCalParameterModel extends CalibratorParameterModel {
	public DGCReferenceCalParameterModel(DGCReferenceCalParameters dgcReferenceCalParameters) {
		super(dgcReferenceCalParameters);
		// Repeats the binding the base constructor already made; with no extra sub-models here it
		// rebinds the same base ones.
		setDocument(dgcReferenceCalParameters);
	}
	
	public DGCReferenceCalParameters getDGCReferenceCalParameters() {
		return (DGCReferenceCalParameters) getDocument();
	}

	@Override
	Time getRepeatInterval() {
		return Time.createTime();
	}
	

}
