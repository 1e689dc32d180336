package alma.obsprep.bo.annotations;

import alma.obsprep.bo.obsproject.ObsUnitSet;

/** A part of the observation-unit tree that knows the ObsUnitSet holding it. */
public interface ObsUnitSetComponent {
	/**
	 * Lets a component walk up the observation-unit tree to its holder.
	 */
	ObsUnitSet getContainingObsUnitSet();
}
