/*
 * Checks one set of sky coordinates and adds an error to the problem list for each bound it
 * breaks. The latitude bound applies to every coordinate, but the longitude bound applies only to
 * absolute coordinates. Problems are attached to the coordinates' parent object when there is one.
 */
package alma.obsprep.ot.valdef.others;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.ot.valdef.AbstractValidator;
import alma.obsprep.ot.valdef.ProblemListModel;
import alma.obsprep.problems.DefaultProblem;
import alma.valuetypes.Latitude;
import alma.valuetypes.Longitude;
import alma.valuetypes.SkyCoordinates;

/**
 * Validates sky coordinates: a latitude within ±90 degrees, and for absolute coordinates a
 * longitude within 0 to 360 degrees.
 */
public class SkyCoordinatesValidator extends AbstractValidator {

    public SkyCoordinatesValidator() {
        setValidatorThreadSafe(true);
    }

    @Override
    protected void localValidate(BusinessObject bo, ProblemListModel plm) {
        SkyCoordinates sc = (SkyCoordinates) bo;
        // A coordinate value with no parent reports problems on itself.
        BusinessObject owner = sc.getParent() == null ? sc : sc.getParent();
        // The magnitude is compared, so -91 and 91 both fail, while exactly ±90 passes.
        if (Math.abs(sc.getLatitude().getContentInUnits(Latitude.UNIT_DEG)) > 90) {
            plm.add(DefaultProblem.createError("Latitude " + sc.getLatitude() + " is beyond ±90 degrees",
                    "Correct the coordinates", owner));
        }
        double lon = sc.getLongitude().getContentInUnits(Longitude.UNIT_DEG);
        // The range is half open: 0 passes but 360 fails. Non-absolute coordinates skip this check
        // entirely, so a negative longitude offset is accepted.
        if (sc.isAbsoluteCoordinates() && (lon < 0 || lon >= 360)) {
            plm.add(DefaultProblem.createError("Longitude " + sc.getLongitude() + " is outside 0 to 360 degrees",
                    "Correct the coordinates", owner));
        }
    }
}
