package alma.obsprep.bo.obsproposal;

import alma.entity.xmlbinding.obsproposal.ArrayTimeBreakdownT;
import alma.obsprep.bo.obsproposal.data.ArrayTimeBreakdownData;

/** The time estimated for a proposal, per array; filled by {@link ProposalFeedback#fill()}. */
public class ArrayTimeBreakdown extends ArrayTimeBreakdownData {

    /**
     * Wraps an existing bound object.
     */
    public ArrayTimeBreakdown(ArrayTimeBreakdownT t) {
        super(t);
    }
}
