/*
 * Abstract base of every observing-parameter class listed in SchedBlockT, holding a name and a
 * list of keyword/value expert parameters.
 */
package alma.entity.xmlbinding.schedblock;

import alma.entity.xmlbinding.valuetypes.KeywordValueT;
import alma.hla.runtime.obsprep.bo.CastorObject;
import java.util.ArrayList;
import java.util.List;
import lombok.Getter;
import lombok.Setter;

/** Binding bean of the SchedBlock part ObservingParameters. */
@Getter
@Setter
public abstract class ObservingParametersT extends CastorObject {
    private String name;
    /**
     * The list starts empty, not null.
     */
    private List<KeywordValueT> expertParameter = new ArrayList<>();
}
