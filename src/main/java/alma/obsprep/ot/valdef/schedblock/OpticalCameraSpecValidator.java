/*
 * Checks an instrument setup by walking the targets of the scheduling block that contains it. Each
 * target that points to this very object and lacks optical pointing parameters gets an error. That
 * error is attached to the target, not to the setup.
 */
package alma.obsprep.ot.valdef.schedblock;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.ot.valdef.AbstractValidator;
import alma.obsprep.ot.valdef.ProblemListModel;
import alma.obsprep.problems.DefaultProblem;

/**
 * Validates an optical camera setup: the camera only serves optical pointing, so every target
 * observed with it must have optical pointing parameters.
 */
public class OpticalCameraSpecValidator extends AbstractValidator {

    public OpticalCameraSpecValidator() {
        setValidatorThreadSafe(true);
    }

    @Override
    protected void localValidate(BusinessObject bo, ProblemListModel plm) {
        // A setup outside any scheduling block has no targets to check, so nothing is reported.
        SchedBlock sb = SchedBlock.getBOsParentSB(bo).orElse(null);
        if (sb == null) {
            return;
        }
        for (Target t : sb.getTarget()) {
            // The comparison is by identity, so a different but equal setup object does not count
            // as this one.
            if (t.getAbstractInstrumentSpec() == bo && !t.hasOpticalPointingParameters()) {
                plm.add(DefaultProblem.createError("Target " + t.getName() + " uses the optical camera but has no optical pointing parameters",
                        "Use a spectral setup for this target, or give it optical pointing parameters", t));
            }
        }
    }
}
