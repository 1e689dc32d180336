package alma.entity.xmlbinding.obsattachment;

import alma.hla.runtime.obsprep.bo.CastorObject;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/** Binding bean of the documents attached to a proposal. */
@Getter
@Setter
public class ObsAttachmentT extends CastorObject {
    /**
     * Starts as an empty list, not null, so callers can add documents directly.
     */
    private List<DocumentLinkT> documentLink = new ArrayList<>();
}
