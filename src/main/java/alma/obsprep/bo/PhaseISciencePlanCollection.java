package alma.obsprep.bo;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.bo.CastorObject;
import alma.hla.runtime.obsprep.bo.Referring;
import alma.obsprep.bo.obsproposal.ObsProposal;

/** The project-tree folder of the science goals of a proposal; it is no part of the document. */
public class PhaseISciencePlanCollection extends BusinessObject {

    public PhaseISciencePlanCollection(ObsProposal obsProposal) {
        super(new CastorObject() { });
        // The proposal becomes the parent, which getObsProposal reads back.
        referrers.add(obsProposal, Referring.By.UmlComposition);
    }

    public ObsProposal getObsProposal() {
        // The cast holds because the constructor made the proposal the parent.
        return (ObsProposal) getParent();
    }

    @Override
    public String getName() {
        return "Science Goals";
    }
}
