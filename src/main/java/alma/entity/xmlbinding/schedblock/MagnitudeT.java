package alma.entity.xmlbinding.schedblock;

import alma.hla.runtime.obsprep.bo.CastorObject;
import lombok.Getter;
import lombok.Setter;

/** Binding bean of the SchedBlock part Magnitude. */
@Getter
@Setter
public class MagnitudeT extends CastorObject {
    /**
     * Bare double with no unit; unset reads as 0.0.
     */
    private double value;
}
