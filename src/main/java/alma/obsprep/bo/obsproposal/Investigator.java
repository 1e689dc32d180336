package alma.obsprep.bo.obsproposal;

import alma.entity.xmlbinding.obsproposal.InvestigatorT;
import alma.obsprep.bo.obsproposal.data.InvestigatorData;

/**
 * A person taking part in a proposal (PI, co-PI, co-I, reviewer or mentor). Two investigators are
 * the same person when they have the same user id.
 */
public class Investigator extends InvestigatorData {

    public Investigator(InvestigatorT t) {
        super(t);
    }

    /** A new investigator has empty (not missing) name, e-mail address, organisation and id. */
    @Override
    protected void initAsNew() {
        // Every new investigator has id "", so new investigators compare equal until each is given
        // an id.
        super.initAsNew();
        setFullName("");
        setEMail("");
        setOrganisation("");
        setUserId("");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // A null id equals only the same object.
        return o instanceof Investigator && getUserId() != null && getUserId().equals(((Investigator) o).getUserId());
    }

    @Override
    public int hashCode() {
        // Identity hash matches equals for a null id. Changing the id of an investigator held in a
        // hash set loses it there.
        return getUserId() == null ? System.identityHashCode(this) : getUserId().hashCode();
    }

    @Override
    public String toString() {
        return "Investigator(" + getFullName() + ", " + getUserId() + ")";
    }
}
