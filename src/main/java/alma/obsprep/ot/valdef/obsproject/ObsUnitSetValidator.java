/*
 * Checks one ObsUnitSet. It warns when a set that is not directly under an ObsProgram holds
 * neither scheduling blocks nor sets. It adds an error for each scheduling block whose name
 * repeats an earlier one in the set. A failure to read the scheduling blocks is only logged, so
 * the validation still ends normally.
 */
package alma.obsprep.ot.valdef.obsproject;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.obsproject.ObsProgram;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.ot.valdef.AbstractValidator;
import alma.obsprep.ot.valdef.ProblemListModel;
import alma.obsprep.problems.DefaultProblem;

import java.util.HashSet;
import java.util.Set;

/**
 * Validates an ObsUnitSet: one below the observing plan should hold scheduling blocks or other
 * sets, and the scheduling blocks it holds need distinct names.
 */
public class ObsUnitSetValidator extends AbstractValidator {

    public ObsUnitSetValidator() {
        setValidatorThreadSafe(true);
    }

    @Override
    protected void localValidate(BusinessObject bo, ProblemListModel plm) {
        ObsUnitSet ous = (ObsUnitSet) bo;
        // A set whose parent is the ObsProgram is exempt from the emptiness warning.
        if (!(ous.getParent() instanceof ObsProgram) && ous.getSchedBlockCount() == 0 && ous.getObsUnitSetCount() == 0) {
            plm.add(DefaultProblem.createWarning("ObsUnitSet " + ous.getName() + " is empty",
                    "Generate its scheduling blocks or delete it", bo));
        }
        Set<String> names = new HashSet<>();
        try {
            for (SchedBlock sb : ous.getSchedBlock()) {
                // Set.add returns false for a name already seen. So with names A, B, A only the
                // second A is reported, and the error is attached to that scheduling block rather
                // than to the set.
                if (!names.add(sb.getName())) {
                    plm.add(DefaultProblem.createError("Scheduling block name " + sb.getName() + " is used twice in " + ous.getName(),
                            "Rename one of the scheduling blocks", sb));
                }
            }
        } catch (UnknownEntityException e) {
            // A failed lookup ends the duplicate check for the rest of the set and adds no
            // problem.
            Log.logger(this).warning("Cannot read the scheduling blocks of " + ous.getName() + ": " + e.getMessage());
        }
    }
}
