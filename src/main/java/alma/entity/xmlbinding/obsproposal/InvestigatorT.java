/*
 * Describes one person on a proposal: name, contact details, organisation, user id, associated
 * executive and PhD status.
 */
package alma.entity.xmlbinding.obsproposal;

import alma.hla.runtime.obsprep.bo.CastorObject;

import lombok.Getter;
import lombok.Setter;

/** Binding bean of an investigator of a proposal. */
@Getter
@Setter
public class InvestigatorT extends CastorObject {
    private String fullName;
    private String eMail;
    private String organisation;
    private String userId;
    private String associatedExec;
    private String telephone;
    private String mobile;
    /**
     * Boxed, so it may be null as well as true or false.
     */
    private Boolean hasPhD;
}
