package alma.obsprep.services.generator.refactored;

import alma.obsprep.bo.obsproject.CalibrationTargetParameters;
import alma.obsprep.bo.obsproject.QuerySource;
import alma.obsprep.bo.schedblock.AmplitudeCalParameters;
import alma.obsprep.bo.schedblock.AtmosphericCalParameters;
import alma.obsprep.bo.schedblock.BandpassCalParameters;
import alma.obsprep.bo.schedblock.CheckSourceCalParameters;
import alma.obsprep.bo.schedblock.DGCReferenceCalParameters;
import alma.obsprep.bo.schedblock.DGCScienceCalParameters;
import alma.obsprep.bo.schedblock.DelayCalParameters;
import alma.obsprep.bo.schedblock.FocusCalParameters;
import alma.obsprep.bo.schedblock.ObservingParameters;
import alma.obsprep.bo.schedblock.PhaseCalParameters;
import alma.obsprep.bo.schedblock.PointingCalParameters;
import alma.obsprep.bo.schedblock.PolarizationCalParameters;
import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.bo.schedblock.SidebandRatioCalParameters;
import alma.obsprep.services.calibration.CalType;

import java.util.EnumSet;
import java.util.Set;

import lombok.NonNull;

import org.apache.commons.lang3.StringUtils;

/**
 * Enumeration to hold details about calibration sources.
 */
public enum ObsType
{
	AMPLITUDE(CalType.Amplitude, QuerySource.INTENDEDUSE_AMPLITUDE, AmplitudeCalParameters.class),
	ATMOSPHERIC(CalType.Atmospheric, QuerySource.INTENDEDUSE_ATMOSPHERIC, AtmosphericCalParameters.class),
	BANDPASS(CalType.Bandpass, QuerySource.INTENDEDUSE_BANDPASS, BandpassCalParameters.class),
	DELAY(CalType.Delay, QuerySource.INTENDEDUSE_DELAY, DelayCalParameters.class),
	CHECKSOURCE(CalType.CheckSource, QuerySource.INTENDEDUSE_CHECKSOURCE, CheckSourceCalParameters.class),
	FOCUS(CalType.Focus, QuerySource.INTENDEDUSE_FOCUS, FocusCalParameters.class),
	PHASE(CalType.Phase, QuerySource.INTENDEDUSE_PHASE, PhaseCalParameters.class),
	POINTING(CalType.Pointing, QuerySource.INTENDEDUSE_POINTING, PointingCalParameters.class),
	POLARIZATION(CalType.Polarization, QuerySource.INTENDEDUSE_POLARIZATION, PolarizationCalParameters.class),
	SIDEBANDRATIO(CalType.SidebandRatio, QuerySource.INTENDEDUSE_SIDEBANDRATIO, SidebandRatioCalParameters.class),
	DGCREFERENCE(CalType.DGCReference, QuerySource.INTENDEDUSE_DGCREFERENCE, DGCReferenceCalParameters.class),
	DGCSCIENCE(CalType.DGCScience, QuerySource.INTENDEDUSE_DGCSCIENCE, DGCScienceCalParameters.class),
	/**
	 * SCIENCE has no calibration type or intent, so the CalType and intent lookups can never
	 * return it; only the parameters-class lookup reaches it.
	 */
	SCIENCE(null, null, ScienceParameters.class);

	private final CalType calType;
	private final String calIntent;
	private final Class<? extends ObservingParameters> obsParamsClass;
	/**
	 * EnumSet iterates in declaration order, so when two constants share a key the first one
	 * declared wins.
	 */
	public static final Set<ObsType> ALL_TYPES = EnumSet.allOf(ObsType.class);

	/**
	 * Lookup an obs type based on observing parameters
	 * @param obsParams a non-null observing parameters
	 * @return A non-null obs type
	 * @throws IllegalArgumentException If the obsParams does not match any known obs type classes
	 */
	public static ObsType getObsType(@NonNull ObservingParameters obsParams) {
		Class<? extends ObservingParameters> obsParamsClass = obsParams.getClass();
		for (ObsType o : ALL_TYPES) {
			// Exact class identity, not instanceof: a subclass of a listed parameters class
			// matches no type and throws.
			if (o.obsParamsClass == obsParamsClass) {
				return o;
			}
		}
		// Reached for any parameters class not listed in the constants above.
		throw new IllegalArgumentException(obsParamsClass + " is not a handled caltype");
	}

	/**
	 * Lookup an obs type based on a obsproject CalibrationTargetParameters
	 * @param ctp a non-null CalibrationTargetParameters
	 * @return A non-null obs type
	 * @throws IllegalArgumentException If the CalibrationTargetParameters does not match any known obs type calibration intents
	 */
	public static ObsType getObsType(@NonNull CalibrationTargetParameters ctp) {
		// Resolved through the intended-use string, so it fails the same way as the string lookup.
		return getObsType(ctp.getIntendedUse());
	}

	/**
	 * Lookup an obs type based on a obsproject QuerySource
	 * @param query a non-null query
	 * @return A non-null obs type
	 * @throws IllegalArgumentException If the query does not match any known obs type calibration intents
	 */
	public static ObsType getObsType(@NonNull QuerySource query ) {
		return getObsType(query.getIntendedUse());
	}

	/**
	 * Lookup an obs type based on a CalType
	 * @param calType a non-null calType
	 * @return A non-null obs type
	 * @throws IllegalArgumentException If the calType does not represent a known obs type calibration intent
	 */
	public static ObsType getObsType(@NonNull CalType calType) {
		for (ObsType o : ALL_TYPES) {
			// Reference comparison is enough for enum constants; SCIENCE's null calType is never
			// matched because the parameter is non-null.
			if (o.calType == calType) {
				return o;
			}
		}
		throw new IllegalArgumentException(calType + " is not a handled caltype");
	}

	/**
	 * Lookup an obs type based on a calIntent
	 * @param intent a non-null calIntent
	 * @return A non-null obs type
	 * @throws IllegalArgumentException If the calIntent does not represent a known obs type calibration intent
	 */
	private static ObsType getObsType(@NonNull String intent) {
		for (ObsType o : ALL_TYPES) {
			// Case-insensitive match, so an intended use differing only in case still resolves; a
			// null intent equals only SCIENCE's null intent, but the non-null check rejects it
			// first.
			if (StringUtils.equalsIgnoreCase(o.calIntent, intent)) {
				return o;
			}
		}
		throw new IllegalArgumentException(intent + " is not a handled caltype");
	}

	/**
	 * Construct the details of an obs type
	 * @param calType a calibration type (may be null)
	 * @param calIntent a calibration intent (may be null)
	 * @param obsParamsClass an observing parameters class
	 */
	ObsType(final CalType calType, final String calIntent, final Class<? extends ObservingParameters> obsParamsClass) {
		this.calType = calType;
		this.calIntent = calIntent;
		this.obsParamsClass = obsParamsClass;
	}

	public CalType getCalType() {
		return calType;
	}

	public String getCalIntent() {
		return calIntent;
	}

	public Class<? extends ObservingParameters> getObsParamsClass() {
		return obsParamsClass;
	}
}
