/*
 * Checks a proposal's top-level content: a proposal type the policies know, at least one keyword,
 * at least one science goal, and a source in each ScienceGoal. Each check adds its own error, so
 * several can be found in one run.
 */
package alma.obsprep.ot.valdef.obsproposal;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.observatorycharacteristics.policies.AlmaPolicies;
import alma.obsprep.bo.obsproject.AbstractScienceGoal;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.ot.valdef.AbstractValidator;
import alma.obsprep.ot.valdef.ProblemListModel;
import alma.obsprep.problems.DefaultProblem;

/**
 * Validates a proposal: a known proposal type, a scientific keyword, and at least one science
 * goal, each with a source.
 */
public class ObsProposalValidator extends AbstractValidator {

    public ObsProposalValidator() {
        setValidatorThreadSafe(true);
    }

    @Override
    protected void localValidate(BusinessObject bo, ProblemListModel plm) {
        ObsProposal proposal = (ObsProposal) bo;
        // The type is valid only when the policies map its string to a code; a null code means the
        // type is unset or unknown.
        if (AlmaPolicies.getInstance().getCodeForProposalType(proposal.getProposalTypeString()) == null) {
            plm.add(DefaultProblem.createError("The proposal type is not set", "Select the proposal type", bo));
        }
        if (proposal.getKeyword().length == 0) {
            plm.add(DefaultProblem.createError("The proposal has no scientific keyword", "Select at least one keyword", bo));
        }
        if (proposal.getAbstractScienceGoalCount() == 0) {
            plm.add(DefaultProblem.createError("The proposal has no science goal", "Add a science goal", bo));
        }
        // Only ScienceGoal instances are checked for sources, and other abstract science goals are
        // passed over. The error is attached to the goal itself rather than to the proposal.
        for (AbstractScienceGoal goal : proposal.getAbstractScienceGoal()) {
            if (goal instanceof ScienceGoal && ((ScienceGoal) goal).getTargetParametersCount() == 0) {
                plm.add(DefaultProblem.createError("Science goal " + goal.getName() + " has no source",
                        "Add a source to the science goal's field setup", goal));
            }
        }
    }
}
