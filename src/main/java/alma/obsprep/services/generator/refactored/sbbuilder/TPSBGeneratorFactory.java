package alma.obsprep.services.generator.refactored.sbbuilder;

import lombok.NonNull;

/** Gives the generator of the total power array's SBs. */
public final class TPSBGeneratorFactory {

    private TPSBGeneratorFactory() {
    }

    /** @param sbContext the context (goal and generation schema) the SBs are generated in */
    public static SBGenerator getTotalPowerSBGenerator(@NonNull SBGenerationContext sbContext) {
        // Every call makes a new generator on the given context. The context may not be null.
        return new TotalPowerSBGenerator(sbContext);
    }
}
