package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.ControlBlockT;
import alma.obsprep.bo.obsproject.data.ControlBlockData;

/** The controls every observation unit has: the array it asks for and its time limits. */
public abstract class ControlBlock extends ControlBlockData {

	/**
	 * Abstract, so only concrete kinds of observation unit are created.
	 */
	protected ControlBlock(ControlBlockT t) {
		super(t);
	}
}
