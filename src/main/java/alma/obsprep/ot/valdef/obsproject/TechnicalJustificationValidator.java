/*
 * Checks a science goal's technical justification against the observatory policies: whether a
 * sensitivity justification is required, and how many characters a text area may hold. The two
 * checks are independent, so one justification can get both errors.
 */
package alma.obsprep.ot.valdef.obsproject;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.observatorycharacteristics.policies.AlmaPolicies;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.TechnicalJustification;
import alma.obsprep.ot.valdef.AbstractValidator;
import alma.obsprep.ot.valdef.ProblemListModel;
import alma.obsprep.problems.DefaultProblem;

import java.util.stream.Stream;

/**
 * Validates the technical justification of a science goal: where the policies require one for a
 * phase 1 goal, the sensitivity justification must be given, and no justification may be longer than a text area
 * allows.
 */
public class TechnicalJustificationValidator extends AbstractValidator {

    public TechnicalJustificationValidator() {
        setValidatorThreadSafe(true);
    }

    @Override
    protected void localValidate(BusinessObject bo, ProblemListModel plm) {
        TechnicalJustification tj = (TechnicalJustification) bo;
        AlmaPolicies policies = AlmaPolicies.getInstance();
        // This applies only when the policies require it and the justification sits under a phase
        // 1 science goal. With no parent science goal the Optional is empty and orElse(false)
        // skips the check. Blank text counts as missing.
        if (policies.isTechnicalJustificationRequired()
                && ScienceGoal.getBOsParentScienceGoal(tj).map(ScienceGoal::isPhase1ScienceGoal).orElse(false)
                && (tj.getSensitivityJustification() == null || tj.getSensitivityJustification().trim().isEmpty())) {
            plm.add(DefaultProblem.createError("The sensitivity justification is missing",
                    "Justify the requested sensitivity in the technical justification", bo));
        }
        int max = policies.getMaxTextAreaCharacters();
        // Null fields are skipped, and at most one error is added however many fields are too
        // long. E.g. with a limit of 1000, fields of 1200 and 1500 characters give a single error.
        if (Stream.of(tj.getSensitivityJustification(), tj.getImagingJustification(), tj.getCorrelatorJustification(),
                tj.getNonStandardJustification()).anyMatch(s -> s != null && s.length() > max)) {
            plm.add(DefaultProblem.createError("A technical justification is longer than " + max + " characters",
                    "Shorten the justification", bo));
        }
    }
}
