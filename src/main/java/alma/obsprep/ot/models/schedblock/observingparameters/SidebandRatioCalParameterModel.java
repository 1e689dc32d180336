package alma.obsprep.ot.models.schedblock.observingparameters;

import alma.obsprep.bo.schedblock.SidebandRatioCalParameters;
import alma.valuetypes.Time;

/** Model of sideband ratio calibrator parameters: the settings all calibrators share. */
public class SidebandRatioCalParameterModel extends CalibratorParameterModel {

	public SidebandRatioCalParameterModel(SidebandRatioCalParameters parameters) {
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
