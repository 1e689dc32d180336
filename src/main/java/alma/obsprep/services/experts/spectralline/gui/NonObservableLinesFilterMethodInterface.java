package alma.obsprep.services.experts.spectralline.gui;

import alma.obsprep.bo.obsproject.SpectralSetupParameters;

import java.util.Optional;

/**
 * Decides how a line picker hides the lines that cannot be observed.
 */
public interface NonObservableLinesFilterMethodInterface {

    /** The ways of hiding lines. */
    enum FilterType {
        /** Keep the lines that can be observed with the lines of the spectral windows. */
        SPW,
        /** Keep the lines some receiver can observe. */
        OVERLAY,
        /** Keep the lines in the spectral windows of the spectral setup, or their images. */
        RESTFREQUENCIES
    }

    /**
     * The way of hiding lines that applies to the choice being made now.
     */
    FilterType getFilterType();

    /** @return the spectral setup the lines are chosen for, if any */
    Optional<SpectralSetupParameters> getSSP();
}
