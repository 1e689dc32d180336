package alma.obsprep.ot.models.schedblock.observingparameters;

import alma.obsprep.bo.schedblock.DelayCalParameters;
import alma.valuetypes.Time;

/** Model of delay calibrator parameters: the settings all calibrators share. */
public class DelayCalParameterModel extends CalibratorParameterModel {

	public DelayCalParameterModel(DelayCalParameters parameters) {
		super(parameters);
	}

	@Override
	Time getRepeatInterval() {
		return Time.createTime();
	}
}
