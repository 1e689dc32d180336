package alma.obsprep.bo.obsattachment;

import alma.entity.xmlbinding.obsattachment.ObsAttachmentT;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.obsattachment.data.ObsAttachmentData;

import java.util.stream.Stream;

/**
 * The documents attached to a proposal: at most one {@link DocumentLink} per document class.
 */
public class ObsAttachment extends ObsAttachmentData {

    public ObsAttachment(ObsAttachmentT t) {
        super(t);
    }

    /** @return the document of the given class, or null if none is attached */
    public DocumentLink gettrueDocumentLink(String documentClass) {
        // If links repeat a class, the first one wins. A null documentClass throws
        // NullPointerException once there is a link to compare.
        return Stream.of(getDocumentLink()).filter(d -> documentClass.equals(d.getDocumentClass())).findFirst().orElse(null);
    }

    /** @return the document of the given class */
    public DocumentLink getDocumentLink(String documentClass) throws UnknownEntityException {
        DocumentLink link = gettrueDocumentLink(documentClass);
        if (link == null) {
            // Same lookup as gettrueDocumentLink, but absence becomes an UnknownEntityException.
            throw new UnknownEntityException("No " + documentClass + " document is attached");
        }
        return link;
    }
}
