/*
 * Names the project states as string constants over a bound StatusT.
 */
package alma.valuetypes.data;

import alma.entity.xmlbinding.valuetypes.StatusT;
import alma.hla.runtime.obsprep.bo.BusinessObject;

/** Data layer of {@link alma.valuetypes.Status}: the states of a project. */
public abstract class StatusData extends BusinessObject {
    public static final String STATE_NEWPHASE1 = "NEWPHASE1";
    public static final String STATE_PHASE1SUBMITTED = "PHASE1SUBMITTED";
    public static final String STATE_PHASE2SUBMITTED = "PHASE2SUBMITTED";
    public static final String STATE_APPROVED = "APPROVED";
    public static final String STATE_BROKEN = "BROKEN";

    protected StatusData(StatusT t) {
        super(t);
    }
}
