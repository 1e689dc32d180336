package alma.obsprep.ot.actions;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.PhaseISciencePlanCollection;
import alma.obsprep.bo.SubSBCollection;
import alma.obsprep.bo.obsproject.AbstractScienceGoal;
import alma.obsprep.bo.obsproject.ObsProgram;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.bo.schedblock.ObservingParameters;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.services.network.roledirectory.RoleDirectoryServiceHelper;

import java.util.Arrays;
import java.util.function.Consumer;

/**
 * Rules the actions on project-tree nodes share: who may change what, and where a part may go.
 */
public class OTActionHelper {

	/**
	 * @return whether the action is barred to the user on the node with this path of objects: the
	 *         program (phase 2) is changed only by users with the P2G role, not by PIs
	 */
	public static boolean isActionPIRestricted(Object[] userObjectPath) {
		// Actions are barred only for users without the P2G role, and only when an ObsProgram lies
		// anywhere on the path. Nodes under a proposal stay open to PIs.
		return !RoleDirectoryServiceHelper.isUserP2G() && Arrays.stream(userObjectPath).anyMatch(o -> o instanceof ObsProgram);
	}

	/**
	 * @param into the object of a project-tree node (a folder stands for what it shows)
	 * @return what adds a part of the kind of {@code part} to {@code into}, or null if it takes no such
	 *         part; a target goes only to its own scheduling block, whose parts it uses
	 */
	public static Consumer<BusinessObject> adder(BusinessObject into, BusinessObject part) {
		// A folder is replaced by what it shows: a SubSBCollection by its SchedBlock, a
		// PhaseISciencePlanCollection by its ObsProposal. Any other object stands for itself.
		BusinessObject to = into instanceof SubSBCollection ? ((SubSBCollection) into).getSchedBlock()
				: into instanceof PhaseISciencePlanCollection ? ((PhaseISciencePlanCollection) into).getObsProposal() : into;
		// The first matching branch wins. A goal or ObsUnitSet offered to a SchedBlock falls to
		// the SchedBlock branch and gets null.
		if (part instanceof AbstractScienceGoal && to instanceof ObsProposal) {
			return p -> ((ObsProposal) to).addAbstractScienceGoal((AbstractScienceGoal) p);
		} else if (part instanceof AbstractScienceGoal && to instanceof ObsProgram) {
			return p -> ((ObsProgram) to).addAbstractScienceGoal((AbstractScienceGoal) p);
		} else if (part instanceof ObsUnitSet && to instanceof ObsUnitSet) {
			return p -> ((ObsUnitSet) to).addObsUnitSet((ObsUnitSet) p);
		} else if (part instanceof SchedBlock && to instanceof ObsUnitSet) {
			return p -> ((ObsUnitSet) to).addSchedBlock((SchedBlock) p);
		} else if (to instanceof SchedBlock) {
			SchedBlock sb = (SchedBlock) to;
			// A target is taken only by the SchedBlock that is its parent (the same object),
			// because it uses that block's parts. A target from another block gets null.
			if (part instanceof Target && part.getParent() == sb) {
				return p -> sb.addTarget((Target) p);
			} else if (part instanceof FieldSource) {
				return p -> sb.addFieldSource((FieldSource) p);
			} else if (part instanceof SpectralSpec) {
				return p -> sb.addSpectralSpec((SpectralSpec) p);
			} else if (part instanceof ObservingParameters) {
				return p -> sb.addObservingParameters((ObservingParameters) p);
			}
		}
		return null;
	}

	/**
	 * @return a copy of {@code bo} to add to the project beside it: it has a part id of its own, and a
	 *         copied goal has no ObsUnitSet generated for it
	 */
	public static BusinessObject copyOf(BusinessObject bo) {
		BusinessObject copy = bo.deepCopy();
		// The part id is cleared so the copy does not carry the original's id.
		copy.getCastorObject().setEntityPartId(null);
		// The link to the generated ObsUnitSet is dropped so the copy does not point at the
		// original's.
		if (copy instanceof AbstractScienceGoal) {
			((AbstractScienceGoal) copy).setObsUnitSet(null);
		}
		return copy;
	}
}
