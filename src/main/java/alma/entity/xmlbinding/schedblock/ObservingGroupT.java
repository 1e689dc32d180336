/*
 * Named, indexed group of targets: it keeps their order through OrderedTargetT entries and names
 * its main target by a string.
 */
package alma.entity.xmlbinding.schedblock;

import alma.hla.runtime.obsprep.bo.CastorObject;
import java.util.ArrayList;
import java.util.List;
import lombok.Getter;
import lombok.Setter;

/** Binding bean of the SchedBlock part ObservingGroup. */
@Getter
@Setter
public class ObservingGroupT extends CastorObject {
    private String name;
    /**
     * Primitive int, so it reads 0 until set.
     */
    private int index;
    private String mainTargetRef;
    private List<OrderedTargetT> orderedTarget = new ArrayList<>();
}
