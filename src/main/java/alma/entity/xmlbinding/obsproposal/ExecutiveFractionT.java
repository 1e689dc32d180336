package alma.entity.xmlbinding.obsproposal;

import alma.hla.runtime.obsprep.bo.CastorObject;

import lombok.Getter;
import lombok.Setter;

/** Binding bean of the fraction of a proposal's time charged to one executive. */
@Getter
@Setter
public class ExecutiveFractionT extends CastorObject {
    private String name;
    /**
     * Primitive double, so it reads 0.0 when unset; no range is enforced here.
     */
    private double timeFraction;
}
