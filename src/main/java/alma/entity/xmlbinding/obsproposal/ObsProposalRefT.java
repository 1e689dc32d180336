package alma.entity.xmlbinding.obsproposal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import lombok.Getter;
import lombok.Setter;

/** A reference to a proposal document, by its entity id. */
@Getter
@Setter
@XmlAccessorType(XmlAccessType.FIELD)
public class ObsProposalRefT {
    /**
     * Bound by field access, so the field names, not the accessors, name the XML elements.
     */
    private String entityId;
    private String entityTypeName;
    private String documentVersion;
}
