package alma.entity.xmlbinding.schedblock;

import alma.hla.runtime.obsprep.bo.CastorObject;
import lombok.Getter;
import lombok.Setter;

/** Binding bean of the SchedBlock part ObsProcedure. */
@Getter
@Setter
public class ObsProcedureT extends CastorObject {
    /**
     * Held as an opaque string; nothing here parses or checks it.
     */
    private String obsProcScript;
}
