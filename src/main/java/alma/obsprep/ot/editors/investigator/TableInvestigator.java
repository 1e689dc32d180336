package alma.obsprep.ot.editors.investigator;

import alma.obsprep.bo.obsproposal.Investigator;

import lombok.Getter;
import lombok.Setter;

/**
 * A row of the investigators table: an investigator of the proposal in a role. Edits go to the
 * investigator; the executive it was associated with when the row was made is kept.
 */
public class TableInvestigator {
    /** The roles of an investigator. */
    public enum USER_TYPE {
        PI, COPI, COI
    }

    @Getter
    private final Investigator investigator;
    @Getter
    private final USER_TYPE userType;
    /** The executive the investigator was associated with when the row was made. */
    @Getter
    private final String associatedArc;
    /** Whether the details are those the user lookup gave. */
    @Setter
    private boolean verifiedUser = true;

    public TableInvestigator(Investigator investigator, USER_TYPE userType) {
        this.investigator = investigator;
        this.userType = userType;
        // Copied once. A later setAssociatedExec changes the investigator but not this value, so
        // the two can differ.
        this.associatedArc = investigator.getAssociatedExec();
    }

    /**
     * Null is shown as an empty string, so cells and comparisons never receive null.
     */
    private static String text(String s) {
        return s == null ? "" : s;
    }

    public String getFullName() {
        return text(investigator.getFullName());
    }

    public String getEMail() {
        return text(investigator.getEMail());
    }

    public String getOrganisation() {
        return text(investigator.getOrganisation());
    }

    public String getUserId() {
        return text(investigator.getUserId());
    }

    /**
     * Unlike the other getters, this can return null.
     */
    public String getAssociatedExec() {
        return investigator.getAssociatedExec();
    }

    public void setFullName(String name) {
        investigator.setFullName(name);
    }

    public void setEmail(String email) {
        investigator.setEMail(email);
    }

    public void setOrganisation(String organisation) {
        investigator.setOrganisation(organisation);
    }

    public void setUserId(String userId) {
        investigator.setUserId(userId);
    }

    public void setAssociatedExec(String exec) {
        investigator.setAssociatedExec(exec);
    }
}
