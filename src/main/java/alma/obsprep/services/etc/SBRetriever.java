package alma.obsprep.services.etc;

import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;

import java.util.List;

/** Supplies the scheduling blocks of a science goal for an array. */
@FunctionalInterface
public interface SBRetriever {

	/**
	 * As a functional interface, a lambda or method reference can supply the blocks.
	 */
	List<SchedBlock> getSBs(Array array) throws InvalidObsProgramParametersException;
}
