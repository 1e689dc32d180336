package alma.obsprep.bo.obsproposal;

import alma.hla.runtime.obsprep.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Shares the time of a proposal equally between its PI and co-PIs, each share charged to the
 * investigator's executive (an NA_EA share is split between NA and EA).
 */
public class EqualDistributionStrategy extends AbstractTimeAllocationStrategy {

    public EqualDistributionStrategy(TimeAllocationBreakdown breakdown) {
        super(breakdown);
    }

    @Override
    protected void allocate() {
        getBreakdown().clearTimeFraction();
        ObsProposal proposal = getProposal();
        List<String> executives = new ArrayList<>();
        executives.add(proposal.getPrincipalInvestigator().getAssociatedExec());
        for (Investigator coPi : proposal.getCoPrincipalInvestigator()) {
            executives.add(coPi.getAssociatedExec());
        }
        // Blank executives are dropped before counting, so they take no share. For example, a PI
        // and two co-PIs with one blank executive give two shares of 0.5. If all are blank,
        // nothing is charged and no division happens.
        executives.removeIf(StringUtils::isBlank);
        for (String executive : executives) {
            try {
                // 1.0 keeps the division in floating point; 1 / size would give 0 for more than
                // one executive.
                getBreakdown().addExecutiveFractionValue(executive, 1.0 / executives.size());
            } catch (IllegalArgumentException e) {
                // A rejected share is dropped, not moved to others, so fractions then sum below 1.
                Log.logger(this).warning("Cannot charge time to executive " + executive + ": " + e.getMessage());
            }
        }
    }
}
