package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.UnitDependenciesT;
import alma.obsprep.bo.obsproject.data.UnitDependenciesData;

/** The execution dependencies of an observation unit on others. */
public class UnitDependencies extends UnitDependenciesData {

	/**
	 * This wraps the given binding object. All accessors come from UnitDependenciesData.
	 */
	public UnitDependencies(UnitDependenciesT t) {
		super(t);
	}
}
