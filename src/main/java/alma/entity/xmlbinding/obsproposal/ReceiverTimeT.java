package alma.entity.xmlbinding.obsproposal;

import alma.hla.runtime.obsprep.bo.CastorObject;
import alma.entity.xmlbinding.valuetypes.TimeT;

import lombok.Getter;
import lombok.Setter;

/** Binding bean of the time requested in one receiver band. */
@Getter
@Setter
public class ReceiverTimeT extends CastorObject {
    /**
     * Free string; nothing here checks its value.
     */
    private String receiverBand;
    private TimeT time;
}
