/*
 * Runs the checks shared by all observing parameters, then adds its own errors. It compares the
 * frequency with the standard holography frequencies, requires a map of at least one row of
 * positive size, and requires a start fraction in the closed range 0 to 1. Each check runs
 * independently, so one object can collect several errors.
 */
package alma.obsprep.ot.valdef.schedblock;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.observatorycharacteristics.capabilities.AlmaCapabilities;
import alma.obsprep.bo.schedblock.HolographyParameters;
import alma.obsprep.ot.valdef.ProblemListModel;
import alma.obsprep.problems.DefaultProblem;

/**
 * Validates holography parameters: the checks of all observing parameters, a standard holography
 * frequency, at least one row of positive size, and a start fraction between 0 and 1.
 */
public class HolographyParametersValidator extends ObservingParametersValidator {

    @Override
    protected void localValidate(BusinessObject bo, ProblemListModel plm) {
        // Adds the name and usage warnings before the holography errors.
        super.localValidate(bo, plm);
        HolographyParameters hp = (HolographyParameters) bo;
        double ghz = hp.getFrequency().getContentInGHz();
        // The match allows 1e-6 GHz (1 kHz) of difference, so rounding in unit conversion does not
        // reject a standard value. For example, 104.0000004 GHz matches 104.0. If the standard
        // list is empty, noneMatch is true and every frequency is reported.
        if (AlmaCapabilities.getInstance().getStandardHolographyFrequencies().stream()
                .noneMatch(f -> Math.abs(f.getContentInGHz() - ghz) < 1e-6)) {
            plm.add(DefaultProblem.createError("Holography frequency " + ghz + " GHz is not a standard holography frequency",
                    "Select one of the standard holography frequencies", bo));
        }
        // Zero rows and a non-positive row size are reported as the same error.
        if (hp.getNRows() <= 0 || hp.getRowSize().getContent() <= 0) {
            plm.add(DefaultProblem.createError("Holography map has no rows", "Set the number and size of the rows", bo));
        }
        // Both ends are inclusive, so 0 and 1 are valid.
        if (hp.getStartFraction() < 0 || hp.getStartFraction() > 1) {
            plm.add(DefaultProblem.createError("Holography start fraction must be between 0 and 1",
                    "Correct the start fraction", bo));
        }
    }
}
