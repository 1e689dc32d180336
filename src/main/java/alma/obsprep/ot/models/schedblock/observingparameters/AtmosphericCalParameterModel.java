package alma.obsprep.ot.models.schedblock.observingparameters;

import alma.obsprep.bo.schedblock.AtmosphericCalParameters;
import alma.valuetypes.Time;

/** Model of atmospheric calibrator parameters: the settings all calibrators share. */
public class AtmosphericCalParameterModel extends CalibratorParameterModel {

	public AtmosphericCalParameterModel(AtmosphericCalParameters parameters) {
		super(parameters);
	}

	@Override
	Time getRepeatInterval() {
		return Time.createTime();
	}
}
