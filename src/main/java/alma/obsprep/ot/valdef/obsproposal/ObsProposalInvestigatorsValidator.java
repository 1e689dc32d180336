/*
 * Checks a proposal's investigators. The principal investigator, then the co-principal
 * investigators and the co-investigators, are gathered into one list in that order. Each is
 * checked for a user id, a repeated user id and an executive, and every error is attached to the
 * proposal.
 */
package alma.obsprep.ot.valdef.obsproposal;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproposal.Investigator;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.ot.valdef.AbstractValidator;
import alma.obsprep.ot.valdef.ProblemListModel;
import alma.obsprep.problems.DefaultProblem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Validates the investigators of a proposal: a principal investigator is required; every
 * investigator must be a registered user with an executive, and none may be listed twice.
 */
public class ObsProposalInvestigatorsValidator extends AbstractValidator {

    public ObsProposalInvestigatorsValidator() {
        setValidatorThreadSafe(true);
    }

    @Override
    protected void localValidate(BusinessObject bo, ProblemListModel plm) {
        ObsProposal proposal = (ObsProposal) bo;
        List<Investigator> all = new ArrayList<>();
        // A missing principal investigator is reported and left out of the list, so the other
        // investigators are still checked.
        if (proposal.gettruePrincipalInvestigator() == null) {
            plm.add(DefaultProblem.createError("The proposal has no principal investigator",
                    "Add the principal investigator", bo));
        } else {
            all.add(proposal.gettruePrincipalInvestigator());
        }
        // List.of rejects null elements, so every entry of these arrays must be non-null.
        all.addAll(List.of(proposal.getCoPrincipalInvestigator()));
        all.addAll(List.of(proposal.getCoInvestigator()));
        Set<String> ids = new HashSet<>();
        for (Investigator inv : all) {
            // Only investigators with a user id take part in the duplicate check; the executive
            // check below runs for every investigator.
            if (inv.getUserId() == null || inv.getUserId().trim().isEmpty()) {
                plm.add(DefaultProblem.createError("Investigator " + inv.getFullName() + " is not a registered user",
                        "Select the investigator from the user directory", bo));
            } else if (!ids.add(inv.getUserId())) {
                // The first occurrence of a user id is kept; e.g. a principal investigator also
                // listed as a co-investigator gives one error, for the co-investigator entry.
                plm.add(DefaultProblem.createError("Investigator " + inv.getFullName() + " is listed twice",
                        "Remove the second entry", bo));
            }
            if (inv.getAssociatedExec() == null || inv.getAssociatedExec().trim().isEmpty()) {
                plm.add(DefaultProblem.createError("Investigator " + inv.getFullName() + " has no executive",
                        "Set the executive of the investigator", bo));
            }
        }
    }
}
