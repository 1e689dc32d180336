/*
 * Maps each enforcer type to its implementation, creating a new instance on every call, so callers
 * share no enforcer state.
 */
package alma.obsprep.services.generator.refactored;

import lombok.NonNull;

public class IntegerMosaicEnforcerFactory {

    public enum MosaicEnforcer {
        FIXED_SUBSCAN_MOSAIC_ENFORCER,
        VARIABLE_SUBSCAN_MOSAIC_ENFORCER
    }

    /**
     * Lombok rejects a null type before the switch runs.
     */
    public static IntegerMosaicEnforcerInterface getIntegerMosaicEnforcer(@NonNull final MosaicEnforcer mosaicEnforcerType) {

        IntegerMosaicEnforcerInterface integerMosaicEnforcerInterface = null;
        switch (mosaicEnforcerType) {

            case FIXED_SUBSCAN_MOSAIC_ENFORCER:
                integerMosaicEnforcerInterface = new FixedSubscanIntegerMosaicEnforcer();
                break;

            case VARIABLE_SUBSCAN_MOSAIC_ENFORCER:
                integerMosaicEnforcerInterface = new VaryingSubscanIntegerMosaicEnforcer();
                break;

            // Reached only by a constant that has no case above; it is reported as an error
            // instead of returning null.
            default:

                throw new RuntimeException("Unable to recognise " + mosaicEnforcerType );
        }

        return integerMosaicEnforcerInterface;
    }
}
