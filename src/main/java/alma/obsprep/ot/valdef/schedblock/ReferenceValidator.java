/*
 * Reports an error when a reference position given as an offset has zero offset in both axes,
 * because the off-source position would then coincide with the source.
 */
package alma.obsprep.ot.valdef.schedblock;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.schedblock.Reference;
import alma.obsprep.ot.valdef.AbstractValidator;
import alma.obsprep.ot.valdef.ProblemListModel;
import alma.obsprep.problems.DefaultProblem;
import alma.valuetypes.SkyCoordinates;

/**
 * Validates a reference (off-source) position: given as an offset, it must lie away from the source.
 */
public class ReferenceValidator extends AbstractValidator {

    public ReferenceValidator() {
        setValidatorThreadSafe(true);
    }

    @Override
    protected void localValidate(BusinessObject bo, ProblemListModel plm) {
        SkyCoordinates sc = ((Reference) bo).getReferenceCoordinates();
        // Only exact zero on the raw content triggers the error, so even a tiny offset passes.
        // Absolute reference coordinates are never reported, whatever their value.
        if (sc.isOffsetCoordinates() && sc.getLatitude().getContent() == 0 && sc.getLongitude().getContent() == 0) {
            plm.add(DefaultProblem.createError("The reference position is on the source",
                    "Offset the reference position from the source", bo));
        }
    }
}
