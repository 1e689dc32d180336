package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.PerformanceParametersT;
import alma.obsprep.bo.obsproject.data.PerformanceParametersData;
import alma.obsprep.ot.models.sciencegoals.AngularResolutionMode;

/**
 * The performance a science goal asks for: angular resolution (a value, a range, any, or the 7m
 * and TP arrays alone), sensitivity, the arrays to use and the timing constraints.
 */
public class PerformanceParameters extends PerformanceParametersData {

	public PerformanceParameters(PerformanceParametersT t) {
		super(t);
	}

	@Override
	protected void initAsNew() {
		super.initAsNew();
		setResolutionOption(RESOLUTIONOPTION_SINGLE);
		setUseACA(false);
		setUseTP(false);
		setIsTimeConstrained(false);
		setTimingConstraintsType(TIMINGCONSTRAINTSTYPE_NONE);
		setDesiredSensitivityFrequencyMeasure(DESIREDSENSITIVITYFREQUENCYMEASURE_REPRESENTATIVEWINDOWRESOLUTION);
	}

	/** @return the goal holding these parameters, or null */
	public ScienceGoal getScienceGoal() {
		return getParent() instanceof ScienceGoal ? (ScienceGoal) getParent() : null;
	}

	/** @return whether the 12m and 7m arrays observe the goal's mosaic at the same time */
	public boolean isSimultaneous12and7Observation() {
		return Boolean.TRUE.equals(getCastorObject().getSimultaneous12and7Observation());
	}

	/** @return how the goal asks for its angular resolution, from its resolution option */
	public AngularResolutionMode getAngularResolutionMode() {
		if (isAngularResolutionModeRange()) {
			return AngularResolutionMode.Range;
		}
		if (isAngularResolutionModeAny()) {
			return AngularResolutionMode.Any;
		}
		return RESOLUTIONOPTION_STANDALONEACA.equals(getResolutionOption()) ? AngularResolutionMode.SACA : AngularResolutionMode.Single;
	}

	public boolean isAngularResolutionModeRange() {
		return RESOLUTIONOPTION_RANGE.equals(getResolutionOption());
	}

	public boolean isAngularResolutionModeAny() {
		return RESOLUTIONOPTION_ANY.equals(getResolutionOption());
	}

	/** @return whether the sensitivity is asked for over a bandwidth the user gives */
	public boolean isUserSpecificFrequencyWidth() {
		return DESIREDSENSITIVITYFREQUENCYMEASURE_USER.equals(getDesiredSensitivityFrequencyMeasure());
	}
}
