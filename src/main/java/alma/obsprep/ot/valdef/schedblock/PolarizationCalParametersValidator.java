/*
 * Runs the shared calibrator-parameter checks, then adds an error when the desired polarization
 * accuracy is below zero.
 */
package alma.obsprep.ot.valdef.schedblock;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.schedblock.PolarizationCalParameters;
import alma.obsprep.ot.valdef.ProblemListModel;
import alma.obsprep.problems.DefaultProblem;

/**
 * Validates polarization calibration parameters: the checks of all calibrator parameters, and no
 * negative polarization accuracy.
 */
public class PolarizationCalParametersValidator extends CalibratorParametersValidator {

    @Override
    protected void localValidate(BusinessObject bo, ProblemListModel plm) {
        super.localValidate(bo, plm);
        // The accuracy is a plain number. Zero passes, and only a strictly negative value is
        // reported.
        if (((PolarizationCalParameters) bo).getDesiredPolAccuracy() < 0) {
            plm.add(DefaultProblem.createError("Polarization calibration accuracy is negative",
                    "Set the desired polarization accuracy to a positive value", bo));
        }
    }
}
