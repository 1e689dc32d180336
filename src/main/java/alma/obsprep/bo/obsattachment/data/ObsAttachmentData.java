/*
 * Keeps an attachment's document links as a list in its binding object. The getter returns the
 * stored links as DocumentLink objects, and adding or removing goes through the part helpers on
 * that same list.
 */
package alma.obsprep.bo.obsattachment.data;

import alma.entity.xmlbinding.obsattachment.ObsAttachmentT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsattachment.DocumentLink;
import alma.obsprep.bo.obsattachment.ObsAttachment;

/** Data layer of {@link ObsAttachment}. */
public abstract class ObsAttachmentData extends BusinessObject {

    protected ObsAttachmentData(ObsAttachmentT t) { super(t); }
    @Override public ObsAttachmentT getCastorObject() { return (ObsAttachmentT) super.getCastorObject(); }
    public static ObsAttachment createObsAttachment() { return initialised(new ObsAttachment(new ObsAttachmentT())); }

    public DocumentLink[] getDocumentLink() { return parts(getCastorObject().getDocumentLink(), DocumentLink.class); }
    public void addDocumentLink(DocumentLink d) { addPart(getCastorObject().getDocumentLink(), -1, d); }
    /**
     * Returns the result of removePart for this link.
     */
    public boolean removeDocumentLink(DocumentLink d) { return removePart(getCastorObject().getDocumentLink(), d); }
}
