package alma.valuetypes;

import alma.entity.xmlbinding.valuetypes.AngularVelocityT;
import alma.valuetypes.data.AngularVelocityData;

/** The rate at which a position on the sky changes, e.g. a proper motion. */
public class AngularVelocity extends AngularVelocityData {

    /**
     * All behaviour comes from AngularVelocityData; this passes the binding object on.
     */
    public AngularVelocity(AngularVelocityT t) {
        super(t);
    }
}
