package alma.obsprep.services.generator.refactored.targetcreator;

import alma.obsprep.bo.schedblock.ObservingParameters;
import alma.obsprep.bo.schedblock.SpectralSpec;

/** The spectral spec and observing parameters of a target, made for the kind of goal the target is from. */
public interface ITargetCreatorHelper {

    /**
     * The spectral spec the target is observed with, made for its goal.
     */
    SpectralSpec getSpectralSpec();

    ObservingParameters getObservingParameters();
}
