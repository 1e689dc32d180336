package alma.obsprep.ot.editors.spatialvisual;

import alma.obsprep.bo.annotations.SpatialDocument;

/** What the spatial editor shows a document's fields over: the image file, kept with the document while it is open. */
public class SpatialVisualParameters {

    private String filename;
    /**
     * The spatial document that the image file goes with.
     */
    private SpatialDocument contextDocument;

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public SpatialDocument getContextDocument() {
        return contextDocument;
    }

    public void setContextDocument(SpatialDocument contextDocument) {
        this.contextDocument = contextDocument;
    }
}
