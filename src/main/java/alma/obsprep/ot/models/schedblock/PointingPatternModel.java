/*
 * Publishes the phase centre coordinates of a pointing pattern under one field id. Nothing is
 * written back, as update only returns the value, and a null pattern publishes nothing.
 */
package alma.obsprep.ot.models.schedblock;

import alma.obsprep.bo.annotations.PointingPatternI;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;

/** Model of a pointing pattern: it publishes the phase centres of its pointings. */
public class PointingPatternModel extends Model {

    /**
     * Static, so every instance and its views share the same id.
     */
    public static final FieldID PHASECENTERS_FID = new FieldID("PointingPatternModel.phaseCenterCoordinates");

    public PointingPatternModel(PointingPatternI document) {
        super(document);
    }

    public PointingPatternI getPointingPattern() {
        return (PointingPatternI) getDocument();
    }

    @Override
    public void publish() {
        if (getPointingPattern() != null) {
            publish(PHASECENTERS_FID, getPointingPattern().getPhaseCenterCoordinates());
        }
    }

    @Override
    public Object update(Editor editor, FieldID fid, Object value) {
        return value;
    }
}
