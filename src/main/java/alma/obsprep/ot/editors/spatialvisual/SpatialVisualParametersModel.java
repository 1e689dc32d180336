/*
 * Keeps the name of the image file in the SpatialVisualParameters document, if one is set, and
 * publishes it when it changes.
 */
package alma.obsprep.ot.editors.spatialvisual;

import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;

/** Model of the image a spatial document's fields are shown over. */
public class SpatialVisualParametersModel extends Model {

    public SpatialVisualParametersModel(BaseSpatialVisualModel parent) {
        super(null);
    }

    public SpatialVisualParameters getSpatialVisualParameters() {
        return (SpatialVisualParameters) getDocument();
    }

    @Override
    public void publish() {
    }

    @Override
    public Object update(Editor editor, FieldID fid, Object value) {
        SpatialVisualParameters p = getSpatialVisualParameters();
        // Only filename updates are stored, and only when a parameters document exists; the value
        // is returned unchanged either way.
        if (p != null && fid == SpatialVisualEditor.FID_IMAGEFILENAME) {
            p.setFilename((String) value);
            publish(fid, value);
        }
        return value;
    }
}
