/*
 * Checks a scheduling block with three independent tests: a name, at least one observing group,
 * and at least one science target. Each failure is an error, so one block can collect all three.
 */
package alma.obsprep.ot.valdef.schedblock;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.ot.valdef.AbstractValidator;
import alma.obsprep.ot.valdef.ProblemListModel;
import alma.obsprep.problems.DefaultProblem;

/**
 * Validates a scheduling block: it needs a name and an observing group, and unless it only
 * calibrates the total power amplitudes, a science target.
 */
public class SchedBlockValidator extends AbstractValidator {

    public SchedBlockValidator() {
        setValidatorThreadSafe(true);
    }

    @Override
    protected void localValidate(BusinessObject bo, ProblemListModel plm) {
        SchedBlock sb = (SchedBlock) bo;
        // A name made only of whitespace counts as missing.
        if (sb.getName() == null || sb.getName().trim().isEmpty()) {
            plm.add(DefaultProblem.createError("The scheduling block has no name", "Enter a name for the scheduling block", bo));
        }
        if (sb.getObservingGroupCount() == 0) {
            // When the name is also missing, the message shows "null".
            plm.add(DefaultProblem.createError("Scheduling block " + sb.getName() + " has no observing group",
                    "Add an observing group with the targets to observe", bo));
        }
        // A total power amplitude calibration block is exempt from needing a science target.
        if (!sb.isTotalPowerAmpcalSB() && sb.getScienceTargets().isEmpty()) {
            plm.add(DefaultProblem.createError("Scheduling block " + sb.getName() + " has no science target",
                    "Add a target with science parameters", bo));
        }
    }
}
