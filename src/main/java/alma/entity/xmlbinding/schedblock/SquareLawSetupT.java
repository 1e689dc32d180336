package alma.entity.xmlbinding.schedblock;

import alma.entity.xmlbinding.valuetypes.TimeT;
import alma.hla.runtime.obsprep.bo.CastorObject;
import lombok.Getter;
import lombok.Setter;

/** Binding bean of the SchedBlock part SquareLawSetup. */
@Getter
@Setter
public class SquareLawSetupT extends CastorObject {
    /**
     * A part bean, so Beans.copy clones it and Beans.forEachPart visits it; null until set.
     */
    private TimeT integrationDuration;
}
