/*
 * Runs the observing-parameter warnings, then checks the integration time and the subscan
 * duration. A non-positive subscan duration stops validation with an error. Otherwise the subscan
 * must be a multiple of 48 ms, and of the integration duration of the correlator configuration of
 * each target with a spectral setup. Those multiple errors go through addProblemToBuffer rather
 * than add.
 */
package alma.obsprep.ot.valdef.schedblock;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.schedblock.AbstractCorrelatorConfiguration;
import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.ot.valdef.ProblemListModel;
import alma.obsprep.problems.DefaultProblem;
import alma.valuetypes.Time;

/**
 * Validates science parameters: the checks of all observing parameters, a positive integration
 * time, and a subscan duration that is a multiple of 48 ms and of the integration duration of
 * each target's correlator configuration.
 */
public class ScienceParametersValidator extends ObservingParametersValidator {

    @Override
    protected void localValidate(BusinessObject bo, ProblemListModel plm) {
        super.localValidate(bo, plm);
        ScienceParameters sp = (ScienceParameters) bo;
        // Zero seconds is rejected along with negative values.
        if (sp.getIntegrationTime().getSecs() <= 0) {
            plm.add(DefaultProblem.createError("Science integration time is invalid", "Set the time to a sensible value", bo));
        }
        Time subScan = sp.getSubScanDuration();
        if (subScan.getContentInDefaultUnits() <= 0) {
            plm.add(DefaultProblem.createError("Science subscan duration is invalid", "Set the time to a sensible value", bo));
            // Returning here stops a zero or negative duration from also producing the 48 ms error
            // and one multiple error per target. Those checks would all fail on such a value.
            return;
        }
        // For example, 0.96 s is 20 × 48 ms and passes, while 1 s gives a ratio of about 20.83 and
        // fails.
        if (!ValidatorUtils.isIntegralMultipleControlRequiredBase(subScan)) {
            plm.addProblemToBuffer(DefaultProblem.createError("Subscan duration in science parameters is not a multiple of 48.0 ms",
                    "Correct the value of the subscan duration", bo));
        }
        // Each target that fails adds its own error. Several failing targets therefore give
        // several identical errors on these parameters.
        for (Target t : sp.getTargetList()) {
            if (t.getAbstractInstrumentSpec() instanceof SpectralSpec) {
                AbstractCorrelatorConfiguration cc = ((SpectralSpec) t.getAbstractInstrumentSpec()).getAbstractCorrelatorConfiguration();
                // Targets whose setup is not a SpectralSpec, or that have no correlator
                // configuration, are skipped. For example, an integration of 0.192 s with a 0.96 s
                // subscan gives ratio 5 and passes, while a 1 s subscan gives about 5.21 and
                // fails.
                if (cc != null && !ValidatorUtils.isIntegralMultipleTime(subScan, cc.getIntegrationDuration())) {
                    plm.addProblemToBuffer(DefaultProblem.createError(
                            "Subscan duration in science parameters is not a multiple of the integration duration in the associated instrument setup",
                            "Correct the value of the subscan duration", bo));
                }
            }
        }
    }
}
