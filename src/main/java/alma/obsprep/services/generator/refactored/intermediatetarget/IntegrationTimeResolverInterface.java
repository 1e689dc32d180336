/*
 * Declares, for the integration time lookup, one general entry point, two per-mode entry points
 * and six getters fixed by array and mode. Every method can throw the one checked exception nested
 * here.
 */
package alma.obsprep.services.generator.refactored.intermediatetarget;

import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.valuetypes.Time;

/**
 * Gives the integration time of an intermediate target for an array and correlator mode (FDM or
 * TDM).
 */
public interface IntegrationTimeResolverInterface {

    /** Thrown when no integration time is known for the array, mode or receiver band. */
    class IntegrationTimeUndeterminedException extends Exception {
        /**
         * A checked exception carrying only a message, so callers must catch it or declare it.
         */
        public IntegrationTimeUndeterminedException(String message) {
            super(message);
        }
    }

    /**
     * The flag is a Boolean wrapper, so callers can pass null; how that case is handled is left to
     * the implementation.
     */
    Time determineIntegrationTimes(Boolean performFDM, SpectralSetupParameters ssp, RequestedArray requestedArray) throws IntegrationTimeUndeterminedException;

    /**
     * The mode is fixed here and the array is still an argument; the six getters below fix both
     * the mode and the array.
     */
    Time determineFDMIntegrationTimes(SpectralSetupParameters ssp, RequestedArray requestedArray) throws IntegrationTimeUndeterminedException;

    Time determineTDMIntegrationTimes(SpectralSetupParameters ssp, RequestedArray requestedArray) throws IntegrationTimeUndeterminedException;

    /**
     * The FDM getters for the 12 m, 7 m and total power arrays take only the spectral setup.
     */
    Time get12mFDMIntegrationTimes(SpectralSetupParameters ssp) throws IntegrationTimeUndeterminedException;

    Time get7mFDMIntegrationTimes(SpectralSetupParameters ssp) throws IntegrationTimeUndeterminedException;

    Time getTPFDMIntegrationTimes(SpectralSetupParameters ssp) throws IntegrationTimeUndeterminedException;

    /**
     * TDM counterparts of the three FDM getters above.
     */
    Time get12mTDMIntegrationTimes(SpectralSetupParameters ssp) throws IntegrationTimeUndeterminedException;

    Time get7mTDMIntegrationTimes(SpectralSetupParameters ssp) throws IntegrationTimeUndeterminedException;

    Time getTPTDMIntegrationTimes(SpectralSetupParameters ssp) throws IntegrationTimeUndeterminedException;
}
