package alma.obsprep.ot.models.schedblock.observingparameters;

import alma.obsprep.bo.schedblock.CheckSourceCalParameters;
import alma.valuetypes.Time;

/** Model of check source calibrator parameters: the settings all calibrators share. */
public class CheckSourceCalParameterModel extends CalibratorParameterModel {

	public CheckSourceCalParameterModel(CheckSourceCalParameters parameters) {
		super(parameters);
	}

	@Override
	Time getRepeatInterval() {
		return Time.createTime();
	}
}
