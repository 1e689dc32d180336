package alma.obsprep.services.generator.refactored;

/** Spreads the science targets of the total power array over its SBs; its logger reports the integration times they get. */
public final class TotalPowerSBScienceTargetDistributor {

    /**
     * Holds static members only and is never instantiated.
     */
    private TotalPowerSBScienceTargetDistributor() {
    }
}
