/*
 * Holds the base checks for observing parameters of any kind, and subclasses call it through super
 * before adding their own. Both problems it adds are warnings, not errors, so neither one alone
 * marks the parameters as erroneous.
 */
package alma.obsprep.ot.valdef.schedblock;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.schedblock.ObservingParameters;
import alma.obsprep.ot.valdef.AbstractValidator;
import alma.obsprep.ot.valdef.ProblemListModel;
import alma.obsprep.problems.DefaultProblem;

/**
 * Checks observing parameters of any kind: they must have a name and be used by a target.
 */
public class ObservingParametersValidator extends AbstractValidator {

    public ObservingParametersValidator() {
        setValidatorThreadSafe(true);
    }

    @Override
    protected void localValidate(BusinessObject bo, ProblemListModel plm) {
        ObservingParameters op = (ObservingParameters) bo;
        // A name made only of whitespace counts as missing.
        if (op.getName() == null || op.getName().trim().isEmpty()) {
            plm.add(DefaultProblem.createWarning("Observing parameters have no name",
                    "Navigate to the observing parameters and enter a name", bo));
        }
        // The message concatenates the name as is, so parameters that also lack a name show "null"
        // here.
        if (op.getUsedCount() == 0) {
            plm.add(DefaultProblem.createWarning("Observing parameters " + op.getName() + " are not used by any target",
                    "Attach them to a target or delete them", bo));
        }
    }
}
