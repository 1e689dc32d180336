package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.PerformanceParametersT;
import alma.obsprep.bo.obsproject.data.PerformanceParametersData;
import alma.obsprep.ot.models.sciencegoals.AngularResolutionMode;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.valuetypes.Frequency;
import alma.valuetypes.UserSensitivity;

import java.util.Arrays;

/**
 * The performance a science goal asks for: angular resolution (a value, a range, any, or the 7m
 * and TP arrays alone), sensitivity, the arrays to use and the timing constraints.
 */
public class PerformanceParameters extends PerformanceParametersData {

	/**
	 * Builds the business object over the XML binding object t.
	 */
	public PerformanceParameters(PerformanceParametersT t) {
		super(t);
	}

	@Override
	protected void initAsNew() {
		super.initAsNew();
		// A new goal asks for a single resolution value, uses neither the 7m nor the TP array, has
		// no timing constraint, and measures sensitivity over the representative window's
		// resolution.
		setResolutionOption(RESOLUTIONOPTION_SINGLE);
		setUseACA(false);
		setUseTP(false);
		setIsTimeConstrained(false);
		setTimingConstraintsType(TIMINGCONSTRAINTSTYPE_NONE);
		setDesiredSensitivityFrequencyMeasure(DESIREDSENSITIVITYFREQUENCYMEASURE_REPRESENTATIVEWINDOWRESOLUTION);
	}

	/** @return the goal holding these parameters, or null */
	public ScienceGoal getScienceGoal() {
		// Callers that dereference this (getRepresentativeFrequencyWithSkyOffset,
		// getSensitivityFrequencyWidth, updateRepresentativeFrequency aside) need the parameters
		// to be held by a science goal.
		return getParent() instanceof ScienceGoal ? (ScienceGoal) getParent() : null;
	}

	/** @return whether the 12m and 7m arrays observe the goal's mosaic at the same time */
	public boolean isSimultaneous12and7Observation() {
		// When the value is unset (null), this reads as false.
		return Boolean.TRUE.equals(getCastorObject().getSimultaneous12and7Observation());
	}

	/** @return how the goal asks for its angular resolution, from its resolution option */
	public AngularResolutionMode getAngularResolutionMode() {
		// Range and Any are checked first. Any other option, null included, gives Single unless it
		// is STANDALONEACA.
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

	/** Takes the representative frequency of the goal's spectral set-up. */
	public void updateRepresentativeFrequency() {
		ScienceGoal goal = getScienceGoal();
		// Without a goal, the frequency is left as it is.
		if (goal != null) {
			getRepresentativeFrequency().setContentAndUnit(goal.getSpectralSetupParameters().getRepresentativeFrequency());
		}
	}

	/** @return the desired sensitivity as it holds at the finest angular resolution asked for */
	public UserSensitivity getSensitivityForFinestAR() throws InvalidObsProgramParametersException {
		return getDesiredSensitivity().getF1FluxSensitivity(getScienceGoal());
	}

	/** @return the representative frequency of the goal's spectral set-up, in the sky frame */
	public Frequency getRepresentativeFrequencyWithSkyOffset() {
		return getScienceGoal().getSpectralSetupParameters().getRepresentativeFrequencyWithSkyOffset();
	}

	/**
	 * @return the bandwidth the sensitivity is asked for over, as its measure says: the width the
	 *         user gave, the resolution of the representative (or finest) window, or the sum of the
	 *         windows' bandwidths
	 */
	public Frequency getSensitivityFrequencyWidth() {
		// The goal and its spectral set-up must exist here; the representative window may be null.
		SpectralSetupParameters ssp = getScienceGoal().getSpectralSetupParameters();
		ScienceSpectralWindow representative = ssp.getRepresentativeSpectralWindow();
		// String.valueOf turns a null measure into "null", which matches no case. It therefore
		// falls to default instead of making the switch throw a NullPointerException.
		switch (String.valueOf(getDesiredSensitivityFrequencyMeasure())) {
		case DESIREDSENSITIVITYFREQUENCYMEASURE_USER:
			return getDesiredSensitivityReferenceFrequencyWidth();
		case DESIREDSENSITIVITYFREQUENCYMEASURE_AGGREGATEBANDWIDTH:
			// This is the sum in GHz over all windows. For example, windows of 1.875 and 0.9375
			// GHz give 2.8125 GHz, and no windows give 0 GHz.
			return Frequency.createFrequencyGHZ(Arrays.stream(ssp.getScienceSpectralWindow()).mapToDouble(w -> w.getBandWidth().getContentInGHz()).sum());
		case DESIREDSENSITIVITYFREQUENCYMEASURE_REPRESENTATIVEWINDOWRESOLUTION:
			if (representative != null) {
				return representative.getSpectralResolution();
			}
			// no representative window: the finest
		default:
			// Unknown or null measures also land here. With no window at all, the width is 0 GHz.
			ScienceSpectralWindow finest = ssp.getStringentSpectralWindow();
			return finest == null ? Frequency.createFrequencyGHZ(0) : finest.getSpectralResolution();
		}
	}
}
