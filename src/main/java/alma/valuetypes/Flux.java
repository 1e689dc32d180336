package alma.valuetypes;

import alma.entity.xmlbinding.valuetypes.FluxT;
import alma.valuetypes.data.FluxData;

/** The flux density of a source. */
public class Flux extends FluxData {

    /**
     * Behaviour comes from FluxData; the binding object is passed on.
     */
    public Flux(FluxT t) {
        super(t);
    }
}
