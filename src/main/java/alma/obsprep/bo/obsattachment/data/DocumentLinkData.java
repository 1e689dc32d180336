/*
 * Holds a proposal attachment's document class, file name, file type and file size in its binding
 * object. Each getter reads the binding, and each setter writes it, then fires a property change
 * named after the field, such as DocumentLink.fileName, with the old and new values.
 */
package alma.obsprep.bo.obsattachment.data;

import alma.entity.xmlbinding.obsattachment.DocumentLinkT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsattachment.DocumentLink;
import alma.valuetypes.StorageVolume;

/** Data layer of {@link DocumentLink}. */
public abstract class DocumentLinkData extends BusinessObject {

    /**
     * ObsAttachment finds a link by comparing its class with these strings using equals, so only
     * the exact spelling matches.
     */
    public static final String DOCUMENTCLASS_SCIENCE_CASE = "Science Case";
    public static final String DOCUMENTCLASS_TECHNICAL_CASE = "Technical Case";
    public static final String DOCUMENTCLASS_MANAGEMENT_PLAN = "Management Plan";
    public static final String DOCUMENTCLASS_FIGURES = "Figures";
    public static final String DOCUMENTCLASS_TABLES = "Tables";

    /**
     * The MIME type of a PDF file, for use as a file type.
     */
    public static final String FILETYPE_APPLICATION_PDF = "application/pdf";

    protected DocumentLinkData(DocumentLinkT t) { super(t); }
    @Override public DocumentLinkT getCastorObject() { return (DocumentLinkT) super.getCastorObject(); }
    public static DocumentLink createDocumentLink() { return initialised(new DocumentLink(new DocumentLinkT())); }

    public String getDocumentClass() { return getCastorObject().getDocumentClass(); }
    public void setDocumentClass(String v) { String old = getDocumentClass(); getCastorObject().setDocumentClass(v); firePropertyChange("DocumentLink.documentClass", old, v); }
    public String getFileName() { return getCastorObject().getFileName(); }
    public void setFileName(String v) { String old = getFileName(); getCastorObject().setFileName(v); firePropertyChange("DocumentLink.fileName", old, v); }
    public String getFileType() { return getCastorObject().getFileType(); }
    public void setFileType(String v) { String old = getFileType(); getCastorObject().setFileType(v); firePropertyChange("DocumentLink.fileType", old, v); }

    /**
     * Never returns null: when no size is stored yet, it first stores a size of 0 bytes through
     * setFileSize, which also fires a change event.
     */
    public StorageVolume getFileSize() { if (gettrueFileSize() == null) setFileSize(StorageVolume.createStorageVolume(0.0, StorageVolume.UNIT_B)); return gettrueFileSize(); }
    /**
     * Returns the stored size as it is, which may be null.
     */
    public StorageVolume gettrueFileSize() { return part(getCastorObject().getFileSize()); }
    /**
     * Releases the old size, stores the new one and adopts it, all before firing the event with
     * the old size as old value.
     */
    public void setFileSize(StorageVolume v) { StorageVolume old = gettrueFileSize(); release(old); getCastorObject().setFileSize(bean(v)); adopt(v); firePropertyChange("DocumentLink.fileSize", old, v); }
}
