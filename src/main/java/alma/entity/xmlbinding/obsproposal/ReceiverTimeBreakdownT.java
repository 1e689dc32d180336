package alma.entity.xmlbinding.obsproposal;

import alma.hla.runtime.obsprep.bo.CastorObject;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/** Binding bean of the time requested per receiver band. */
@Getter
@Setter
public class ReceiverTimeBreakdownT extends CastorObject {
    /**
     * Starts as an empty list, so the getter is non-null unless a setter call passes null.
     */
    private List<ReceiverTimeT> receiverTime = new ArrayList<>();
}
