package alma.obsprep.bo.obsproject;

import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.ot.valdef.ProblemListModel;
import alma.obsprep.problems.Problem;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Flags a project for the attention of the phase 2 group (P2G): the warnings validation left on
 * its ObsUnitSets and scheduling blocks become attention reasons of its proposal. Whether the
 * flags are to be established anew is shared by the whole program.
 */
public class P2GAlerter {
    /**
     * This is one flag for all instances. It starts false, and the getter hands out the instance
     * itself, so callers read and set it directly.
     */
    private static final AtomicBoolean isP2GFlagsToBeEstablished = new AtomicBoolean();

    private final ObsProject project;

    public P2GAlerter(ObsProject project) {
        this.project = project;
    }

    public static AtomicBoolean getIsP2GFlagsToBeEstablished() {
        return isP2GFlagsToBeEstablished;
    }

    /** Flags the proposal with each warning on an ObsUnit of the project the problems hold, once. */
    public void determineIfP2GAttentionNeeded(ProblemListModel problems) {
        try {
            ObsProposal proposal = project.getObsProposal();
            // A project without a proposal has nowhere to record flags.
            if (proposal == null) {
                return;
            }
            for (int i = 0; i < problems.getSize(); i++) {
                Problem p = problems.getProblemAt(i);
                // The prefixed text is both what gets stored and what the duplicate check looks
                // for.
                String reason = "P2G: " + p.getDescription();
                // Only warnings on ObsUnits of this very project (by identity) count. A reason
                // already present is not added again, so repeated passes do not pile up
                // duplicates.
                if (p.isWarning() && p.getBusinessObject() instanceof ObsUnit && p.getBusinessObject().findProject() == project
                        && !proposal.getCastorObject().getAttentionReason().contains(reason)) {
                    proposal.setAttentionFlag(true);
                    proposal.addAttentionReason(reason);
                }
            }
        } catch (UnknownEntityException e) {
            // The failure ends the whole pass; flags set earlier in the pass stay.
            Log.logger(P2GAlerter.class).warning("No P2G flags set, the proposal is not loaded: " + e.getMessage());
        }
    }
}
