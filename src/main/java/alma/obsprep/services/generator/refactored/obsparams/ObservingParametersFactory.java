package alma.obsprep.services.generator.refactored.obsparams;

import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.schedblock.ObservingParameters;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.services.generator.refactored.ObsType;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;

/**
 * Implementation of the Factory pattern to return instances of {@link ObservingParameters} objects for Science Goals and
 * for individual observations in Science and Calibration Sessions for Observatory Goals.
 *
 */
@FunctionalInterface
public interface ObservingParametersFactory {

    /**
     * Will return an {@link ObservingParameters} object for the Observations described by this factory.
     * @param obsType the ObsType of the observation being performed
     * @param repeatCount the repeat count of the observation
     * @param spectralSetupParameters an object enclosing the frequency setup parameters required for the observation
     * @param spectralSpec the SpectralSpec that this ObservingParameters object will be attached to
     * @param sbGenerationContext the SBGenerationContext being used currently
     * @return the ObservingParameters object
     */
    ObservingParameters getObservingParameters(ObsType obsType,
                                               int repeatCount,
                                               SpectralSetupParameters spectralSetupParameters,
                                               SpectralSpec spectralSpec,
                                               SBGenerationContext sbGenerationContext);
}
