package alma.entity.xmlbinding.obsproposal;

import alma.hla.runtime.obsprep.bo.CastorObject;
import alma.entity.xmlbinding.valuetypes.TimeT;

import lombok.Getter;
import lombok.Setter;

/** Binding bean of the time estimated on one array. */
@Getter
@Setter
public class ArrayTimeT extends CastorObject {
    /**
     * A plain string, so array names are not checked against any enum.
     */
    private String arrayName;
    private TimeT estimatedTime;
}
