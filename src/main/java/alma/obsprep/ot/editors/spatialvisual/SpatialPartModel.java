package alma.obsprep.ot.editors.spatialvisual;

import alma.obsprep.bo.annotations.SpatialPartOfSpatialDocument;

/** The form model of the spatial part of a document (a {@link alma.obsprep.guiutil.mvc.Model}). */
public interface SpatialPartModel {
    /**
     * The part of the current document that the spatial editor draws and edits.
     */
    SpatialPartOfSpatialDocument getSpatialPart();
}
