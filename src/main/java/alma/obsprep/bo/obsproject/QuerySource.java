package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.QuerySourceT;
import alma.obsprep.bo.obsproject.data.QuerySourceData;
import alma.obsprep.services.generator.refactored.ObsType;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Velocity;

/** A search of the calibrator catalogue a goal asks for, with the use the calibrators are for. */
public class QuerySource extends QuerySourceData implements IQuerySource, TargetWithIntent {

	/**
	 * Builds the business object over the XML binding object t.
	 */
	public QuerySource(QuerySourceT t) {
		super(t);
	}

	/** @return a new search for calibrators of the intended use (one of INTENDEDUSE_*) */
	public static QuerySource createQuerySource(String intendedUse) {
		// intendedUse is stored as given, with no check against the INTENDEDUSE_* values.
		QuerySource qs = createQuerySource();
		qs.setIntendedUse(intendedUse);
		return qs;
	}

	/** @return the key target of the science goal the search is for, or null */
	public TargetParameters getKeyTargetParameters() {
		// This is null when the search lies in no science goal, and also when that goal has no key
		// target, because map turns a null result into empty.
		return ScienceGoal.getBOsParentScienceGoal(this).map(ScienceGoal::getKeyTargetParameters).orElse(null);
	}

	@Override
	public ObsType getObsType() {
		return ObsType.getObsType(this);
	}

	/** Calibrators found by a search are observed on their own. */
	@Override
	public boolean isDependentTargetsMandated() {
		return false;
	}

	/** @return the centre of the search */
	@Override
	public SkyCoordinates getSourceCoordinates() {
		return getQueryCenter();
	}

	/** @return no velocity: calibrators are continuum sources */
	@Override
	public Velocity getSourceVelocity() {
		return Velocity.createVelocity();
	}
}
