package alma.obsprep.ot.valdef.obsproject;

import alma.common.horizonsparser.HorizonParser;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.ot.valdef.ProblemListModel;
import alma.obsprep.problems.DefaultProblem;

import java.io.IOException;
import java.util.logging.Logger;

/**
 * Checks the ephemeris of a solar system source: it must be a readable JPL Horizons ephemeris with
 * at least one position.
 */
public class EphemerisValidator {
    /**
     * Supplied by the caller and used only to log unreadable ephemerides at fine level.
     */
    private final Log.Logger logger;

    public EphemerisValidator(Log.Logger logger) {
        this.logger = logger;
    }

    /**
     * @param required whether the source needs an ephemeris; otherwise one is only checked when given
     */
    public void validateEphemeris(String ephemeris, BusinessObject bo, ProblemListModel plm, boolean required) {
        // Null, empty and whitespace-only all count as no ephemeris. When one is not required,
        // nothing else is checked.
        if (ephemeris == null || ephemeris.trim().isEmpty()) {
            if (required) {
                plm.add(DefaultProblem.createError("No ephemeris has been given for the solar system source",
                        "Load the ephemeris of the source", bo));
            }
            return;
        }
        try {
            // An ephemeris that parses but yields no positions is still an error.
            if (new HorizonParser(Logger.getLogger(EphemerisValidator.class.getName()), ephemeris).parseEphemeris().isEmpty()) {
                plm.add(DefaultProblem.createError("The ephemeris holds no position", "Load an ephemeris covering the observation", bo));
            }
        } catch (IOException | HorizonParser.UnableToParseEphemerisDataException e) {
            logger.fine("Unreadable ephemeris: " + e.getMessage());
            plm.add(DefaultProblem.createError("The ephemeris cannot be read: " + e.getMessage(),
                    "Load an ephemeris in the JPL Horizons format", bo));
        }
    }
}
