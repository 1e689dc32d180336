package alma.obsprep.services.calibration;

import alma.obsprep.bo.obsproject.QuerySource;

/** The kinds of calibration, each with the intended use a calibrator for it has. */
public enum CalType {
	Amplitude(QuerySource.INTENDEDUSE_AMPLITUDE),
	Atmospheric(QuerySource.INTENDEDUSE_ATMOSPHERIC),
	Bandpass(QuerySource.INTENDEDUSE_BANDPASS),
	Delay(QuerySource.INTENDEDUSE_DELAY),
	CheckSource(QuerySource.INTENDEDUSE_CHECKSOURCE),
	Focus(QuerySource.INTENDEDUSE_FOCUS),
	Phase(QuerySource.INTENDEDUSE_PHASE),
	Pointing(QuerySource.INTENDEDUSE_POINTING),
	Polarization(QuerySource.INTENDEDUSE_POLARIZATION),
	SidebandRatio(QuerySource.INTENDEDUSE_SIDEBANDRATIO),
	DGCReference(QuerySource.INTENDEDUSE_DGCREFERENCE),
	DGCScience(QuerySource.INTENDEDUSE_DGCSCIENCE);

	private final String intendedUse;

	CalType(String intendedUse) {
		this.intendedUse = intendedUse;
	}

	/** @return the calibration a calibrator of that intended use is for */
	public static CalType getCalType(String intendedUse) {
		// Linear search in declaration order; the first constant with an equal intended use wins,
		// so intended uses must stay distinct.
		for (CalType t : values()) {
			if (t.intendedUse.equals(intendedUse)) {
				return t;
			}
		}
		// An intended use matching no constant throws instead of mapping to a default, so an
		// unknown calibrator intent stops the caller.
		throw new IllegalArgumentException(intendedUse + " is no known calibration intent");
	}
}
