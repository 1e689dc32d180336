/*
 * Runs the shared calibrator-parameter checks, then reports negative pointing accuracy or
 * excursion as one error and a negative maximum elapsed time as another. Zero passes.
 */
package alma.obsprep.ot.valdef.schedblock;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.schedblock.PointingCalParameters;
import alma.obsprep.ot.valdef.ProblemListModel;
import alma.obsprep.problems.DefaultProblem;

/**
 * Validates pointing calibration parameters: the checks of all calibrator parameters, and no
 * negative accuracy, excursion or elapsed time.
 */
public class PointingCalParametersValidator extends CalibratorParametersValidator {

    @Override
    protected void localValidate(BusinessObject bo, ProblemListModel plm) {
        // The superclass checks run first, so their problems come first in the list.
        super.localValidate(bo, plm);
        PointingCalParameters p = (PointingCalParameters) bo;
        // Both values share one error, so the message does not say which one is negative.
        if (p.getDesiredAccuracy().getContent() < 0 || p.getExcursion().getContent() < 0) {
            plm.add(DefaultProblem.createError("Pointing calibration accuracy or excursion is negative",
                    "Set it to a positive angle", bo));
        }
        // Only values below zero are reported; a zero elapsed time is accepted.
        if (p.getMaximumElapsedTime().getContent() < 0) {
            plm.add(DefaultProblem.createError("Pointing calibration maximum elapsed time is negative",
                    "Set the time to a sensible value", bo));
        }
    }
}
