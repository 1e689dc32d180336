/*
 * Checks that user-defined calibration names at least one calibrator, and adds one error if it
 * does not. It marks itself thread-safe, so it may run in parallel with other validators.
 */
package alma.obsprep.ot.valdef.obsproject;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproject.CalibrationSetupParameters;
import alma.obsprep.ot.valdef.AbstractValidator;
import alma.obsprep.ot.valdef.ProblemListModel;
import alma.obsprep.problems.DefaultProblem;

/**
 * Validates the calibration setup of a science goal: user-defined calibration needs calibrators,
 * given as targets or as queries.
 */
public class CalibrationSetupParametersValidator extends AbstractValidator {

    public CalibrationSetupParametersValidator() {
        setValidatorThreadSafe(true);
    }

    @Override
    protected void localValidate(BusinessObject bo, ProblemListModel plm) {
        CalibrationSetupParameters csp = (CalibrationSetupParameters) bo;
        // Either a calibration target or a query source is enough to pass. System-defined
        // calibration is never flagged.
        if (csp.isUserDefinedCalibration() && csp.getCalibrationTargetParametersCount() == 0 && csp.getQuerySourceCount() == 0) {
            plm.add(DefaultProblem.createError("User-defined calibration is selected but no calibrator is given",
                    "Add calibrators, or select system-defined calibration", bo));
        }
    }
}
