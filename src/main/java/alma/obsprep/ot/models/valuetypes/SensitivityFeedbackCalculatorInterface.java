package alma.obsprep.ot.models.valuetypes;

import alma.hla.runtime.obsprep.bo.ValueUnitPair;
import alma.valuetypes.UserSensitivity;

/**
 * Works out the value shown next to a sensitivity, such as its brightness temperature.
 */
@FunctionalInterface
public interface SensitivityFeedbackCalculatorInterface {

    /**
     * A single method, so a lambda can supply it.
     */
    ValueUnitPair<?> getSensitivityFeedback(UserSensitivity sensitivity);
}
