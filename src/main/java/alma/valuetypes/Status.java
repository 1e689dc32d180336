package alma.valuetypes;

import alma.entity.xmlbinding.valuetypes.StatusT;
import alma.valuetypes.data.StatusData;

/** The state of a project in its life cycle. */
public class Status extends StatusData {

    /**
     * Built around the binding object t; the possible states are the StatusData constants.
     */
    public Status(StatusT t) {
        super(t);
    }
}
