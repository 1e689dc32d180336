package alma.obsprep.ot.models.schedblock.observingparameters;

import alma.obsprep.bo.schedblock.FocusCalParameters;
import alma.valuetypes.Time;

/** Model of focus calibrator parameters: the settings all calibrators share. */
public class FocusCalParameterModel extends CalibratorParameterModel {

	public FocusCalParameterModel(FocusCalParameters parameters) {
		super(parameters);
	}

	/**
	 * The interval is not read from the parameters; each call makes a new Time with
	 * Time.createTime().
	 */
	@Override
	Time getRepeatInterval() {
		return Time.createTime();
	}
}
