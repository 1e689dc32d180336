package alma.obsprep.ot.models.valuetypes;

import alma.obsprep.bo.obsproject.Rectangle;
import alma.obsprep.bo.schedblock.FillPattern;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.editors.valuetypes.CoordsEditor;
import alma.valuetypes.SkyCoordinates;

/**
 * Model of the centre of a field (of a rectangle or a fill pattern): whether its coordinates are
 * absolute or relative to the source, their system, and, through a sub-model, the position.
 */
public class CoordsModel extends Model {
    /**
     * This starts with no document; setonlyDocument gives it the centre.
     */
    private final SkyCoordsModel skyCoordsModel = new SkyCoordsModel(null);

    public CoordsModel(Object document) {
        super(document);
        registerSubModel(skyCoordsModel);
        setonlyDocument(document);
    }

    /** @return the coordinates of the centre, or null */
    public SkyCoordinates getCoordinates() {
        return coordinatesOf(getDocument());
    }

    private static SkyCoordinates coordinatesOf(Object doc) {
        if (doc instanceof Rectangle r) {
            return r.getCentre();
        }
        // Any other document has no centre.
        return doc instanceof FillPattern f ? f.gettruePatternCenterCoordinates() : null;
    }

    public SkyCoordsModel getSkyCoordsModel() {
        return skyCoordsModel;
    }

    /** The centre is made, if need be, before the document is taken, as making it may publish. */
    @Override
    public void setonlyDocument(Object document) {
        SkyCoordinates centre = coordinatesOf(document);
        this.document = document;
        // The sub-model gets the centre, or null when there is none.
        skyCoordsModel.setonlyDocument(centre);
    }

    @Override
    public void setDocument(Object document) {
        setonlyDocument(document);
        publish();
    }

    @Override
    public void publish() {
        SkyCoordinates c = getCoordinates();
        if (c != null) {
            publish(CoordsEditor.FID_COORDS_TYPE, c.getType());
            publish(CoordsEditor.FID_COORDS_SYSTEM, c.getSystem());
            skyCoordsModel.publish();
        }
    }

    /**
     * Takes the type (absolute or relative) and the system of the coordinates; absolute coordinates
     * are converted into the new system where that can be done.
     */
    @Override
    public Object update(Editor editor, FieldID fid, Object value) {
        SkyCoordinates c = getCoordinates();
        if (fid == CoordsEditor.FID_COORDS_TYPE) {
            c.setType((String) value);
            publish(fid, value);
        } else if (fid == CoordsEditor.FID_COORDS_SYSTEM) {
            // When no conversion is done, only the system's name changes and the numbers are kept.
            if (!skyCoordsModel.systemConvert((String) value)) {
                c.setSystem((String) value);
            }
            publish(fid, value);
        }
        return null;
    }
}
