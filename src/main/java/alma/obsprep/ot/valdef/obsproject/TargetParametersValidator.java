package alma.obsprep.ot.valdef.obsproject;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.ot.valdef.AbstractValidator;
import alma.obsprep.ot.valdef.ProblemListModel;
import alma.obsprep.problems.DefaultProblem;

/**
 * Validates a target of a science goal: a source name; for a fixed source a warning at coordinates
 * 0, 0; for a solar system object a chosen body, whose ephemeris (if it needs one) can be read;
 * and no negative expected line width.
 */
public class TargetParametersValidator extends AbstractValidator {

    public TargetParametersValidator() {
        setValidatorThreadSafe(true);
    }

    @Override
    protected void localValidate(BusinessObject bo, ProblemListModel plm) {
        TargetParameters tp = (TargetParameters) bo;
        // A null, empty or blank name fails.
        if (tp.getSourceName() == null || tp.getSourceName().trim().isEmpty()) {
            plm.add(DefaultProblem.createError("A target has no source name", "Enter the name of the source", bo));
        }
        // The 0, 0 check covers only sidereal sources, needs both coordinates exactly 0, and gives
        // a warning, not an error.
        if (!tp.getNonSiderealMotion()) {
            if (tp.getSourceCoordinates().getLatitude().getContent() == 0 && tp.getSourceCoordinates().getLongitude().getContent() == 0) {
                plm.add(DefaultProblem.createWarning("The coordinates of source " + tp.getSourceName() + " are 0.0, 0.0",
                        "Please be sure you mean this, or resolve the source name", bo));
            }
        } else if (TargetParameters.SOLARSYSTEMOBJECT_UNSPECIFIED.equals(tp.getSolarSystemObject())) {
            plm.add(DefaultProblem.createError("Source " + tp.getSourceName() + " is a solar system object but none is chosen",
                    "Choose a solar system object from the list", bo));
        } else if (tp.isEphemerisSource()) {
            // Required is true here, so a missing ephemeris is an error.
            new EphemerisValidator(Log.logger(this)).validateEphemeris(tp.getSourceEphemeris(), bo, plm, true);
        }
        // Checked for every target. A zero line width passes.
        if (tp.getExpectedProperties().getExpectedLineWidth().getContent() < 0) {
            plm.add(DefaultProblem.createError("The expected line width of " + tp.getSourceName() + " is negative",
                    "Correct the expected line width", bo));
        }
    }
}
