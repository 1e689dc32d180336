/*
 * Wraps a spatial document and hands out its spatial part; publishing sends that part under
 * SPATIALPART_FID.
 */
package alma.obsprep.ot.editors.spatialvisual;

import alma.obsprep.bo.annotations.SpatialDocument;
import alma.obsprep.bo.annotations.SpatialPartOfSpatialDocument;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;

/** The form model of the spatial part of a spatial document: it publishes the part whenever it changed. */
public class TargetSpatialPartModel extends Model implements SpatialPartModel {

    public static final FieldID SPATIALPART_FID = new FieldID("TargetSpatialPartModel.spatialPart");

    public TargetSpatialPartModel() {
        super(null);
    }

    @Override
    public SpatialPartOfSpatialDocument getSpatialPart() {
        // Null when no document is set.
        return getDocument() == null ? null : ((SpatialDocument) getDocument()).getSpatialPartOfSpatialDocument();
    }

    @Override
    public void publish() {
        publish(SPATIALPART_FID, getSpatialPart());
    }

    @Override
    public Object update(Editor editor, FieldID fid, Object value) {
        // Edits are not applied here; the value is returned as given.
        return value;
    }
}
