/*
 * Backs the editor for an ellipse shape in the same way as the circle model, with five sub-models
 * for the centre, semi-major axis, semi-minor axis, major-axis position angle and spacing. This
 * model handles only the name field; the sub-models are neither registered nor subscribed, so
 * publish drives each of them by hand and update never forwards to them. setDocument binds the
 * ellipse and then each sub-model to its part, and it must run before publish or update.
 */
package alma.obsprep.ot.models.obsproject;

import alma.obsprep.bo.obsproject.Ellipse;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.boEditors.FieldIDs;
import alma.obsprep.ot.models.valuetypes.SkyCoordsModel;
import alma.obsprep.ot.models.valuetypes.ValueUnitPairModel;

public class EllipseModel extends Model {

    private SkyCoordsModel centreModel = null;
    private ValueUnitPairModel semiMajorModel = null;
    private ValueUnitPairModel semiMinorModel = null;
    private ValueUnitPairModel paMajorModel = null;
    private ValueUnitPairModel spacingModel = null;

    /**
     * Instance field IDs, initialised before the constructor body, so each EllipseModel passes its
     * own pairs to its value-unit models.
     */
    public final FieldID semiMajorValueFID = new FieldID("Ellipse.semiMajor.value");
    public final FieldID semiMajorUnitFID = new FieldID("Ellipse.semiMajor.unit");
    public final FieldID semiMinorValueFID = new FieldID("Ellipse.semiMinor.value");
    public final FieldID semiMinorUnitFID = new FieldID("Ellipse.semiMinor.unit");
    public final FieldID paMajorValueFID = new FieldID("Ellipse.paMajor.value");
    public final FieldID paMajorUnitFID = new FieldID("Ellipse.paMajor.unit");
    public final FieldID spacingValueFID = new FieldID("Ellipse.spacing.value");
    public final FieldID spacingUnitFID = new FieldID("Ellipse.spacing.unit");

    /**
     * The sub-models are created unbound; setDocument gives them their parts later.
     */
    public EllipseModel(Object o) {
        super(o);
        centreModel = new SkyCoordsModel(null);
        semiMajorModel = new ValueUnitPairModel(null, semiMajorValueFID, semiMajorUnitFID);
        semiMinorModel = new ValueUnitPairModel(null, semiMinorValueFID, semiMinorUnitFID);
        paMajorModel = new ValueUnitPairModel(null, paMajorValueFID, paMajorUnitFID);
        spacingModel = new ValueUnitPairModel(null, spacingValueFID, spacingUnitFID);
    }

    private Ellipse getShape() {
        return (Ellipse) this.getDocument();
    }

    public ValueUnitPairModel getPAMajorModel() { return paMajorModel; }

    @Override
    public void publish() {
        Ellipse shape = this.getShape();
        // With no ellipse bound, neither the sub-models nor the name are published.
        if (shape == null) return;
        this.getCentreModel().publish();
        this.getSemiMajorModel().publish();
        this.getSemiMinorModel().publish();
        this.getPAMajorModel().publish();
        this.getSpacingModel().publish();
        // The name is published last, after all five sub-models.
        this.publish(FieldIDs.nameFID, shape.getName());
    }

    @Override
    public Object update(Editor sender, FieldID fid, Object value) {
        // Only the shared name ID is handled, compared by identity; any other ID, including this
        // model's own axis IDs, gives null.
        if (fid == FieldIDs.nameFID) {
            String valueStr = (String) value;
            // Requires a bound ellipse, or this line throws.
            this.getShape().setName(valueStr);
            return valueStr;
        }
        return null;
    }

    @Override
    public void setDocument(Object document) {
        // The document must be a non-null Ellipse, because its parts are read right after it is
        // stored; each sub-model is then bound to the object the matching getter returns.
        super.setDocument(document);
        Ellipse shape = this.getShape();
        this.getCentreModel().setDocument(shape.getCentre());
        this.getSemiMajorModel().setDocument(shape.getSemiMajor());
        this.getSemiMinorModel().setDocument(shape.getSemiMinor());
        this.getPAMajorModel().setDocument(shape.getPAMajor());
        this.getSpacingModel().setDocument(shape.getSpacing());
    }

    public SkyCoordsModel getCentreModel() { return centreModel; }
    public ValueUnitPairModel getSemiMajorModel() { return semiMajorModel; }
    public ValueUnitPairModel getSemiMinorModel() { return semiMinorModel; }
    public ValueUnitPairModel getSpacingModel() { return spacingModel; }
}
