package alma.entity.xmlbinding.schedblock;

import alma.entity.xmlbinding.valuetypes.FrequencyT;
import alma.hla.runtime.obsprep.bo.CastorObject;
import lombok.Getter;
import lombok.Setter;

/** Binding bean of the SchedBlock part SpectralLine. */
@Getter
@Setter
public class SpectralLineT extends CastorObject {
    /**
     * The transition name and rest frequency are not checked against each other.
     */
    private String transition;
    private FrequencyT restFrequency;
}
