package alma.obsprep.bo.obsproposal;

import alma.hla.runtime.obsprep.util.Log;

/**
 * This abstract class is here to provide the interface for subsequent execution time allocation strategies
 */
public abstract class AbstractTimeAllocationStrategy {

    private final TimeAllocationBreakdown breakdown;

    /** Construction is done with a breakdown from which the time allocation is done */
    public AbstractTimeAllocationStrategy(TimeAllocationBreakdown breakdown) {
        this.breakdown = breakdown;
        // Any earlier fractions in the breakdown are wiped, so two strategies built on one
        // breakdown do not add up.
        breakdown.clearTimeFraction();
    }

    protected ObsProposal getProposal() {
        return breakdown.getProposalFeedback().getObsProposal();
    }

    protected TimeAllocationBreakdown getBreakdown() {
        return breakdown;
    }

    /**
     * Allocation must run before the check. The check only logs and never undoes a bad result.
     */
    protected void allocateObservingTimeToExecutives() {
        allocate();
        testResult();
    }

    /** Allocates the time between the executives of the ObsProposal */
    protected abstract void allocate();

    /** Verify if the results of the strategy are valid. Log warnings if not. */
    protected void testResult() {
        final TimeAllocationBreakdown breakdown = getBreakdown();

        // Are all executives listed?
        if (!breakdown.testExecutives()) {
            Log.logger(this).warning("Not all executives are listed in the TimeAllocationBreakdown instance.:" + breakdown.toString());
        }

        // Is the total sum of fractions correct?
        if (!breakdown.testTotal()) {
            Log.logger(this).warning("The total number of time fractions is not equal to 1.0.:" + breakdown.toString());
        }
    }

}
