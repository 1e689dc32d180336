package alma.obsprep.ot.models.sciencegoals;

import alma.hla.runtime.obsprep.bo.ValueUnitPair;

/**
 * Gives a sensitivity measured elsewhere, for another value to be derived from.
 */
@FunctionalInterface
public interface SensitivityProviderInterface {

    /** @return the sensitivity, or null when there is none */
    ValueUnitPair<?> getSensitivityMeasurement();
}
