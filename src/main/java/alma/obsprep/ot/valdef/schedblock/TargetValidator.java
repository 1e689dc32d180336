/*
 * Checks a target with three independent tests, for a field source, an instrument setup and
 * observing parameters. Each missing part adds its own error, so one target can collect up to
 * three.
 */
package alma.obsprep.ot.valdef.schedblock;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.ot.valdef.AbstractValidator;
import alma.obsprep.ot.valdef.ProblemListModel;
import alma.obsprep.problems.DefaultProblem;

/**
 * Validates a target of a scheduling block: it needs a field source, an instrument setup and
 * observing parameters.
 */
public class TargetValidator extends AbstractValidator {

    public TargetValidator() {
        setValidatorThreadSafe(true);
    }

    @Override
    protected void localValidate(BusinessObject bo, ProblemListModel plm) {
        Target target = (Target) bo;
        // A missing field source is reported, and the remaining checks still run.
        if (target.getFieldSource() == null) {
            plm.add(DefaultProblem.createError("A target has no field source",
                    "Select a field source for the target", bo));
        }
        // A missing instrument setup is reported whatever kind of setup the target is meant to
        // use.
        if (target.getAbstractInstrumentSpec() == null) {
            plm.add(DefaultProblem.createError("A target has no instrument setup",
                    "Select a spectral setup for the target", bo));
        }
        // The observing parameters come back as an array, and an empty array counts as having
        // none.
        if (target.getObservingParameters().length == 0) {
            plm.add(DefaultProblem.createError("A target has no observing parameters",
                    "Attach science or calibration parameters to the target", bo));
        }
    }
}
