package alma.obsprep.ot.models.schedblock.observingparameters;

import alma.obsprep.bo.schedblock.AmplitudeCalParameters;
import alma.valuetypes.Time;

/** Model of amplitude calibrator parameters: the settings all calibrators share. */
public class AmplitudeCalParameterModel extends CalibratorParameterModel {

	public AmplitudeCalParameterModel(AmplitudeCalParameters parameters) {
		super(parameters);
	}

	@Override
	Time getRepeatInterval() {
		return Time.createTime();
	}
}
