package alma.obsprep.bo.obsproposal;

import alma.hla.runtime.obsprep.util.Log;
import alma.observatorycharacteristics.policies.AlmaPolicies;
import alma.valuetypes.Time;

/**
 *  This is the default strategy - which basically is a sort of combination of the two that applies a different one depending on program category and VLBI Status
 */
public class StandardTimeAllocationStrategy extends AbstractTimeAllocationStrategy {
    /**
     * Set by setShortProjectLimitHours. allocate() does not read it.
     */
    private Time shortLimit = null;
    private final AbstractTimeAllocationStrategy defaultStrategy;
    private final AbstractTimeAllocationStrategy largeProposalStrategy;
    private final AbstractTimeAllocationStrategy vlbiStrategy;

    public StandardTimeAllocationStrategy(final TimeAllocationBreakdown breakdown) {
        super(breakdown);
        defaultStrategy = new AllToPiStrategy(breakdown);
        largeProposalStrategy = new EqualDistributionStrategy(breakdown);
        // Separate instance from largeProposalStrategy, though both distribute equally.
        vlbiStrategy = new EqualDistributionStrategy(breakdown);
    }

    public void setShortProjectLimitHours(final double hours) {
        this.shortLimit = Time.createTime(hours, Time.UNIT_H);
    }

    /**
     * Total time requested by the proposal owning the breakdown.
     */
    public Time getTotalTime() {
        final alma.obsprep.bo.obsproposal.ObsProposal obsProposal = getProposal();
        if (null == obsProposal) {
            Log.logger(this).warning("Unexpected ProposalFeedback : can not identify its ObsProposal");
            // With no owning proposal, a fresh Time.createTime() value is returned instead of
            // null.
            return Time.createTime();
        }
        return obsProposal.getTotalRequestedTime();
    }

    @Override
    protected void allocate() {
        final AlmaPolicies aPolicies = AlmaPolicies.getInstance();
        assert (null!=aPolicies);
        final ObsProposal obsProposal = getProposal();
        if (null == obsProposal) {
            Log.logger(this).warning("Time allocation : can not identify its ObsProposal");
            return;
        }
        // Choose the strategy by program category and VLBI status
        if (obsProposal.isLargeProgram()) {
            largeProposalStrategy.allocate();
        } else if (obsProposal.isVLBIorPhasedArray()) {
            vlbiStrategy.allocate();
        } else {
            defaultStrategy.allocate();
        }

    }
}
