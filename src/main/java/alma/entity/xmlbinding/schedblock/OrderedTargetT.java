package alma.entity.xmlbinding.schedblock;

import alma.hla.runtime.obsprep.bo.CastorObject;
import lombok.Getter;
import lombok.Setter;

/** Binding bean of the SchedBlock part OrderedTarget. */
@Getter
@Setter
public class OrderedTargetT extends CastorObject {
    /**
     * Not tied to list position; duplicates and gaps are not checked.
     */
    private int index;
    private String targetRef;
}
