package alma.obsprep.ot.actions.deletechecker;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.bo.schedblock.ObservingParameters;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.services.network.roledirectory.RoleDirectoryServiceHelper;

/**
 * Gives the delete rules of the kinds of business object that the general rules of the Delete action
 * do not cover.
 */
public class DeleteCheckerFactory {

	/**
	 * One shared instance; the factory keeps no state.
	 */
	private static final DeleteCheckerFactory INSTANCE = new DeleteCheckerFactory();

	public static DeleteCheckerFactory getInstance() {
		return INSTANCE;
	}

	/**
	 * A part of a scheduling block (target, field source, spectral spec, observing parameters) may be
	 * deleted by a P2G user while its SB is in a state in which it may be deleted; the observing plan
	 * at the top of the program never.
	 *
	 * @return the checker for {@code bo}, or null if the general rules apply
	 */
	public DeleteChecker getChecker(BusinessObject bo) {
		if (bo instanceof Target || bo instanceof FieldSource || bo instanceof SpectralSpec || bo instanceof ObservingParameters) {
			// Evaluated on each call, so the role and the SB state are those at delete time; a
			// part outside any SB is never deletable.
			return () -> RoleDirectoryServiceHelper.isUserP2G() && SchedBlock.getBOsParentSB(bo).map(SchedBlock::isDeletable).orElse(false);
		} else if (bo instanceof ObsUnitSet && !(bo.getParent() instanceof ObsUnitSet)) {
			// A top-level ObsUnitSet, whose parent is not an ObsUnitSet, is never deletable.
			return () -> false;
		}
		// Null leaves the decision to the general rules of the Delete action.
		return null;
	}
}
