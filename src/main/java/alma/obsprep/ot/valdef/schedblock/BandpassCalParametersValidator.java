/*
 * Runs the shared calibrator-parameter checks, then adds one error if either desired accuracy is
 * negative and another if the maximum elapsed time is negative. Zero passes every check here.
 */
package alma.obsprep.ot.valdef.schedblock;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.schedblock.BandpassCalParameters;
import alma.obsprep.ot.valdef.ProblemListModel;
import alma.obsprep.problems.DefaultProblem;

/**
 * Validates bandpass calibration parameters: the checks of all calibrator parameters, and no
 * negative accuracy or elapsed time.
 */
public class BandpassCalParametersValidator extends CalibratorParametersValidator {

    @Override
    protected void localValidate(BusinessObject bo, ProblemListModel plm) {
        // Calling the superclass first puts its problems ahead of the bandpass-specific ones in
        // the list.
        super.localValidate(bo, plm);
        BandpassCalParameters p = (BandpassCalParameters) bo;
        // Amplitude accuracy is a plain number, while phase accuracy is a value read through
        // getContent. A single error covers both fields.
        if (p.getDesiredAmplitudeAccuracy() < 0 || p.getDesiredPhaseAccuracy().getContent() < 0) {
            plm.add(DefaultProblem.createError("Bandpass calibration accuracy is negative",
                    "Set the desired amplitude and phase accuracies to positive values", bo));
        }
        // A zero elapsed time is accepted; only values below zero are reported.
        if (p.getMaximumElapsedTime().getContent() < 0) {
            plm.add(DefaultProblem.createError("Bandpass calibration maximum elapsed time is negative",
                    "Set the time to a sensible value", bo));
        }
    }
}
