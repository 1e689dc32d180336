/*
 * Gives the whole proposal time, fraction 1.0, to the PI's associated executive in the time
 * allocation breakdown.
 */
package alma.obsprep.bo.obsproposal;

import alma.hla.runtime.obsprep.util.Log;

/** Charges all the time of a proposal to the executive of its PI. */
public class AllToPiStrategy extends AbstractTimeAllocationStrategy {

    public AllToPiStrategy(TimeAllocationBreakdown breakdown) {
        super(breakdown);
    }

    @Override
    protected void allocate() {
        // Clearing first drops any earlier split, so a rejected executive leaves the breakdown
        // with nothing from this call and only a logged warning.
        getBreakdown().clearTimeFraction();
        String executive = getProposal().getPrincipalInvestigator().getAssociatedExec();
        try {
            getBreakdown().addExecutiveFractionValue(executive, 1.0);
        } catch (IllegalArgumentException e) {
            Log.logger(this).warning("Cannot charge the time to the PI's executive: " + e.getMessage());
        }
    }
}
