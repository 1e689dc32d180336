package alma.entity.xmlbinding.schedblock;

import alma.hla.runtime.obsprep.bo.CastorObject;
import lombok.Getter;
import lombok.Setter;

/** Binding bean of the SchedBlock part FieldPattern. */
@Getter
@Setter
public abstract class FieldPatternT extends CastorObject {
    /**
     * Kept apart from the element name that picks the subclass, so the two can disagree.
     */
    private String type;
}
