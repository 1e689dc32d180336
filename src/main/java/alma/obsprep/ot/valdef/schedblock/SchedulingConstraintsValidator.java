/*
 * Checks scheduling constraints in three independent steps. It requires a representative target
 * when the enclosing block has targets. It requires a representative frequency inside the
 * representative receiver band when that band is known. It reports an acceptable
 * angular-resolution range whose minimum exceeds its maximum.
 */
package alma.obsprep.ot.valdef.schedblock;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.SchedulingConstraints;
import alma.obsprep.ot.valdef.AbstractValidator;
import alma.obsprep.ot.valdef.ProblemListModel;
import alma.obsprep.problems.DefaultProblem;
import alma.valuetypes.Angle;

/**
 * Validates the scheduling constraints of a scheduling block: a representative target, a
 * representative frequency within the representative receiver band, and an acceptable angular
 * resolution range that is not upside down.
 */
public class SchedulingConstraintsValidator extends AbstractValidator {

    public SchedulingConstraintsValidator() {
        setValidatorThreadSafe(true);
    }

    @Override
    protected void localValidate(BusinessObject bo, ProblemListModel plm) {
        SchedulingConstraints sc = (SchedulingConstraints) bo;
        // Constraints outside any scheduling block skip the target check.
        SchedBlock sb = SchedBlock.getBOsParentSB(sc).orElse(null);
        // A block with no targets has nothing to choose from, so a missing representative target
        // is only reported when targets exist.
        if (sb != null && sb.getTargetCount() > 0 && sc.getRepresentativeTarget() == null) {
            plm.add(DefaultProblem.createError("No representative target is set", "Select the representative target", bo));
        }
        ReceiverBand band = ReceiverBand.getReceiverBand(sc.getRepresentativeReceiverBand());
        double ghz = sc.getRepresentativeFrequency().getContentInGHz();
        // An unknown band resolves to ILLEGAL_RECEIVER. The frequency check is then skipped rather
        // than reported, so an unset band produces no error here.
        if (band != ReceiverBand.ILLEGAL_RECEIVER && !band.isValidFrequency(ghz)) {
            plm.add(DefaultProblem.createError("The representative frequency " + ghz + " GHz is outside " + band.getName(),
                    "Set a representative frequency within the receiver band", bo));
        }
        // Both bounds are converted to arcseconds before comparing, so their stored units do not
        // matter.
        double min = sc.getMinAcceptableAngResolution().getContentInUnits(Angle.UNIT_ARCSEC);
        double max = sc.getMaxAcceptableAngResolution().getContentInUnits(Angle.UNIT_ARCSEC);
        // A maximum of zero or less is treated as unset, and the order is then not checked. For
        // example, min 0.5″ with max 0.2″ is reported, while min 0.5″ with max 0 is not. Equal
        // bounds pass.
        if (max > 0 && min > max) {
            plm.add(DefaultProblem.createError("The minimum acceptable angular resolution is above the maximum",
                    "Correct the acceptable angular resolution range", bo));
        }
    }
}
