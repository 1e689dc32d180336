/*
 * Supplies the repeat interval for phase calibrator parameters by finding, in the schedule block
 * that owns them, the main target they calibrate. getRepeatInterval hands the parameters to the
 * static determinePhaseCalRepeatInterval, which calls find_out to locate the observing group and
 * then rounds the calibrator cycle and integration up to whole subscans. With no schedule block
 * parent, no matching group or no science parameters, it returns the Time from Time.createTime().
 */
package alma.obsprep.ot.models.schedblock.observingparameters;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.schedblock.CalibratorParameters;
import alma.obsprep.bo.schedblock.ObservingGroup;
import alma.obsprep.bo.schedblock.OrderedTarget;
import alma.obsprep.bo.schedblock.PhaseCalParameters;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.bo.schedblock.Target;
import alma.valuetypes.Time;

import lombok.NonNull;

public class PhaseCalParameterModel extends CalibratorParameterModel {
	
	/**
	 * Fixed overhead added to each phase calibrator visit.
	 */
	private static final double SLEWING_OVERHEAD_SECS = 7.0; 

	public PhaseCalParameterModel(PhaseCalParameters phaseCalParameters) {
		super(phaseCalParameters);
		setDocument(phaseCalParameters);
	}
	
	public PhaseCalParameters getPhaseCalParameters() {
		return (PhaseCalParameters)  getDocument();
	}

	@Override
	Time getRepeatInterval() {
	
		CalibratorParameters cp = getCalibratorParameters();
		// The assert runs only when assertions are enabled; the @NonNull parameter below still
		// makes Lombok throw NullPointerException for a null cp.
		assert context != null && cp != null;
		return determinePhaseCalRepeatInterval(cp);
	}

	public static Time determinePhaseCalRepeatInterval(@NonNull CalibratorParameters cp) {
		
		BusinessObject bo = cp.getParent();
		Time result = Time.createTime();
		Target mainTarget = null;
		if (bo instanceof SchedBlock) {
			mainTarget = find_out(cp, (SchedBlock) bo);
		} 
		if (mainTarget == null)
			return result;

		ScienceParameters[] targetParams = mainTarget.getScienceParametersList();
		if (targetParams == null || targetParams.length == 0)
			return result;
		// Only the first science parameters of the main target set the subscan length that the
		// cycle is rounded to.
		double targetSubScanSec = targetParams[0].
					getSubScanDuration().getContentInUnits(Time.UNIT_S);
		double calCycleSec = cp.getCycleTime().getContentInUnits(Time.UNIT_S);

		double calSubScanSec = cp.getSubScanDuration().getContentInUnits(Time.UNIT_S);
		double calIntegrationSec = cp.getDefaultIntegrationTime().getContentInUnits(Time.UNIT_S);

		// The cycle rounds up to whole target subscans, the integration up to whole calibrator
		// subscans, and the slewing overhead is added: a target subscan of 30 s, cycle 100 s,
		// calibrator subscan 10 s and integration 25 s give 4*30 + 3*10 + 7 = 157 s.
		result = Time.createTimeSec( 
				Math.ceil(calCycleSec/targetSubScanSec)*targetSubScanSec +
				Math.ceil(calIntegrationSec/calSubScanSec)*calSubScanSec + SLEWING_OVERHEAD_SECS
				);
		return result;
	}

	/**
	 * Returns the main target of the first observing group containing a target
	 * whose first phase calibrator parameters are the given ones, or null.
	 */
	private static Target find_out(CalibratorParameters cp, SchedBlock sb) {
		for (ObservingGroup ogItem: sb.getObservingGroup()) {
			OrderedTarget[] orderedTargets = ogItem.getOrderedTarget();
			for (OrderedTarget orderedTarget : orderedTargets) {
				Target target = orderedTarget.getTarget();
				if (target.hasPhaseCalParameters()) {
					PhaseCalParameters[] pcpl = target.getPhaseCalParametersList();
					// Matches by identity and checks only the first phase calibrator of each
					// target; the result is the group's main target, not the target that matched.
					if (pcpl[0] == cp)
						return ogItem.getMainTarget();
				}
			}
		}
		return null;
	}

}
