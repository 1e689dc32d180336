/*
 * Checks the preconditions of a scheduling block in two independent steps. It reports one error if
 * either allowed hour-angle bound exceeds a full turn, and one error if any of four weather limits
 * is negative. An object can therefore get at most two errors here.
 */
package alma.obsprep.ot.valdef.schedblock;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproject.Preconditions;
import alma.obsprep.bo.obsproject.WeatherConstraints;
import alma.obsprep.ot.valdef.AbstractValidator;
import alma.obsprep.ot.valdef.ProblemListModel;
import alma.obsprep.problems.DefaultProblem;
import alma.valuetypes.Angle;

/**
 * Validates the preconditions of a scheduling block: hour angles within a full turn, and no
 * negative weather limits.
 */
public class PreconditionsValidator extends AbstractValidator {

    public PreconditionsValidator() {
        setValidatorThreadSafe(true);
    }

    @Override
    protected void localValidate(BusinessObject bo, ProblemListModel plm) {
        Preconditions pc = (Preconditions) bo;
        // Magnitudes in degrees are compared, so both bounds may lie anywhere from -360 to 360
        // (±24 hours). Exactly 360 passes and 361 fails. One error covers both bounds.
        if (Math.abs(pc.getMinAllowedHA().getContentInUnits(Angle.UNIT_DEG)) > 360
                || Math.abs(pc.getMaxAllowedHA().getContentInUnits(Angle.UNIT_DEG)) > 360) {
            plm.add(DefaultProblem.createError("An allowed hour angle is more than a full turn",
                    "Give hour angles within 24 hours (360 degrees)", bo));
        }
        WeatherConstraints wc = pc.getWeatherConstraints();
        // Precipitable water, seeing, phase stability and wind speed are each compared with zero.
        // A zero limit passes, and any single negative limit produces the one shared error.
        if (wc.getMaxPWVC().getContent() < 0 || wc.getSeeing().getContent() < 0 || wc.getPhaseStability().getContent() < 0
                || wc.getMaxWindVelocity().getContent() < 0) {
            plm.add(DefaultProblem.createError("A weather constraint is negative", "Correct the weather constraints", bo));
        }
    }
}
