/*
 * Checks a rectangular field's side lengths and pointing spacing. The size check and the spacing
 * check are independent, so one field can get two errors.
 */
package alma.obsprep.ot.valdef.obsproject;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproject.Rectangle;
import alma.obsprep.ot.valdef.AbstractValidator;
import alma.obsprep.ot.valdef.ProblemListModel;
import alma.obsprep.problems.DefaultProblem;

/**
 * Validates a rectangular field of a science goal target: positive side lengths, the long side not
 * shorter than the short one, and a positive pointing spacing.
 */
public class RectangleValidator extends AbstractValidator {

    public RectangleValidator() {
        setValidatorThreadSafe(true);
    }

    @Override
    protected void localValidate(BusinessObject bo, ProblemListModel plm) {
        Rectangle r = (Rectangle) bo;
        // If either side is zero or negative, the field gets the no-extent error and the sides are
        // not compared. E.g. long 0 and short 5 gives only that error, not the
        // short-longer-than-long error as well.
        if (r.getLong().getContent() <= 0 || r.getShort().getContent() <= 0) {
            plm.add(DefaultProblem.createError("A rectangular field has no extent", "Enter the lengths of the field's sides", bo));
        } else if (r.getShort().isGreaterThan(r.getLong())) {
            plm.add(DefaultProblem.createError("The short side of a rectangular field is longer than its long side",
                    "Swap the lengths and turn the position angle by 90 degrees", bo));
        }
        // This is checked whatever the sides are, so a field with no extent and no spacing gets
        // both errors.
        if (r.getSpacing().getContent() <= 0) {
            plm.add(DefaultProblem.createError("The pointing spacing of a rectangular field is not positive",
                    "Set the spacing, e.g. to Nyquist sampling", bo));
        }
    }
}
