package alma.entity.xmlbinding.schedblock;

import alma.hla.runtime.obsprep.bo.CastorObject;
import lombok.Getter;
import lombok.Setter;

/** Binding bean of the SchedBlock part AbstractInstrumentSpec. */
@Getter
@Setter
public abstract class AbstractInstrumentSpecT extends CastorObject {
    /**
     * The only field that both SpectralSpec and OpticalCameraSpec inherit.
     */
    private String name;
}
