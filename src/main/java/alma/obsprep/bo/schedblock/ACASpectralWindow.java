package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.ACASpectralWindowT;
import alma.obsprep.bo.schedblock.data.ACASpectralWindowData;

/** A spectral window of the ACA correlator. */
public class ACASpectralWindow extends ACASpectralWindowData {

    /**
     * Wraps an existing binding object. The base band hook creates new windows through
     * createACASpectralWindow.
     */
    public ACASpectralWindow(ACASpectralWindowT t) {
        super(t);
    }
}
