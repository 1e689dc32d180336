package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.ObsUnitT;
import alma.obsprep.bo.obsproject.data.ObsUnitData;

/** A unit of observation: an ObsUnitSet or a scheduling block. */
public abstract class ObsUnit extends ObsUnitData {

	/**
	 * Builds the unit over the XML binding object t.
	 */
	protected ObsUnit(ObsUnitT t) {
		super(t);
	}

	/** A new unit is a phase 2 unit not yet submitted. */
	@Override
	protected void initAsNew() {
		super.initAsNew();
		// Set after super.initAsNew so that it overrides any status the data defaults put in
		// place.
		setStatus(STATUS_NEWPHASE2);
	}
}
