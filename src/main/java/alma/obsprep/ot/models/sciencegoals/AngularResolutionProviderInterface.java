package alma.obsprep.ot.models.sciencegoals;

import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.valuetypes.UserAngle;

import java.util.Optional;

/**
 * Gives the angular resolution (the beam size) a sensitivity is converted with.
 */
public interface AngularResolutionProviderInterface {

    /** Thrown when the resolution cannot be worked out. */
    class UnableToDetermineResolutionsException extends Exception {
        /**
         * A checked exception, so every caller of getAngularResolution must handle a resolution
         * that cannot be worked out.
         */
        public UnableToDetermineResolutionsException(String message) {
            super(message);
        }
    }

    /** @return the angular resolution in {@code unit}, from the performance parameters if given */
    UserAngle getAngularResolution(String unit, Optional<PerformanceParameters> performanceParameters)
            throws UnableToDetermineResolutionsException;
}
