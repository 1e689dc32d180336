/*
 * Checks a calibrator's observing parameters after the base ObservingParametersValidator checks
 * have run. It reports an error when the cycle time, default integration time or subscan duration
 * is not positive. It also reports one when the subscan duration does not fit the correlator
 * integration duration of a target's spectral setup, or the base the messages give as 48.0 ms.
 */
package alma.obsprep.ot.valdef.schedblock;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.schedblock.AbstractCorrelatorConfiguration;
import alma.obsprep.bo.schedblock.CalibratorParameters;
import alma.obsprep.bo.schedblock.OpticalCameraSpec;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.ot.valdef.ProblemListModel;
import alma.obsprep.problems.DefaultProblem;
import alma.valuetypes.Time;
import alma.valuetypes.data.TimeData;

/**
 * Validate a calibrator parameters object.
 *
 */
public class CalibratorParametersValidator extends ObservingParametersValidator {
	
	public CalibratorParametersValidator() {
		super();
		// Marks instances as thread safe; localValidate works only on locals and its arguments,
		// keeping no state in fields.
		setValidatorThreadSafe(true);
	}

	/**
	 * Validate the objects.
	 * 
	 * bo Potentially invalid business object plm Problem list model in which to
	 * place recognized problems.
	 */
	@Override
	protected void localValidate(BusinessObject bo, ProblemListModel plm) {
		// Inherited checks run first, so their problems are added to plm before the
		// calibrator-specific ones.
		super.localValidate(bo, plm);
		CalibratorParameters calParams = (CalibratorParameters) bo;
		Time cycleTime = calParams.getCycleTime();
		if(cycleTime.getContentInUnits(TimeData.UNIT_S)<=0){
			plm.add(DefaultProblem.createError("Calibrator cycle time is invalid", "Set the time to a sensible value", calParams));
		}
		Time integ = calParams.getDefaultIntegrationTime();
		if(integ.getContentInUnits(TimeData.UNIT_S) <= 0){
			plm.add(DefaultProblem.createError("Calibrator default integration time is invalid",
					"Set the time to a sensible value", calParams));
		}
		
		Time subScanDuration = calParams.getSubScanDuration();
		// Unlike the two checks above, this compares in default units; only the sign matters here,
		// so zero or a negative value fails either way.
		if(subScanDuration.getContentInDefaultUnits()<= 0){
			plm.add(DefaultProblem.createError("Calibrator subscan duration is invalid",
					"Set the time to a sensible value", calParams));
		}
		
		// The subscan duration must fit the integration duration of each target's instrument setup
		for(Target tar : calParams.getTargetList()){
			if(tar.getAbstractInstrumentSpec() != null){
				if(! (tar.getAbstractInstrumentSpec() instanceof OpticalCameraSpec)){
					// Any instrument spec that is not an optical camera is treated as a
					// SpectralSpec; a setup without a correlator configuration is skipped.
					AbstractCorrelatorConfiguration corrConf = ((SpectralSpec) tar.getAbstractInstrumentSpec()).getAbstractCorrelatorConfiguration();
					if(corrConf == null)
						continue;
					Time intDur = corrConf.getIntegrationDuration();
					subScanDuration = calParams.getSubScanDuration();
					if (!ValidatorUtils.isIntegralMultipleTime(subScanDuration, intDur)) {
						plm.add(DefaultProblem.createError("Subscan duration in calibrator parameters is not a multiple of the integration duration in the associated instrument setup", 
							"Correct the value of the subscan duration", bo));
					}
					// Both subscan checks run once per qualifying target, so the same error can be
					// added several times for one calibrator.
					if (! ValidatorUtils.isIntegralMultipleControlRequiredBase(subScanDuration))
							plm.add(DefaultProblem.createError("Subscan duration in calibrator parameters is not a multiple of 48.0 ms", 
									"Correct the value of the subscan duration", bo));
				}
			}
		}
	}
}
