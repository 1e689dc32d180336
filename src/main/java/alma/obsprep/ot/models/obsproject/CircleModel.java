/*
 * Backs the editor for a circle shape: the centre, radius and spacing each have their own
 * sub-model bound to the matching part of the Circle, and this model itself handles only the
 * shape's name. None of these sub-models is registered or subscribed here, so publish calls each
 * one explicitly and update never forwards to them. setDocument must run before publish or update
 * can reach a shape.
 */
package alma.obsprep.ot.models.obsproject;

import alma.obsprep.bo.obsproject.Circle;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.boEditors.FieldIDs;
import alma.obsprep.ot.models.valuetypes.SkyCoordsModel;
import alma.obsprep.ot.models.valuetypes.ValueUnitPairModel;
import alma.valuetypes.Angle;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.UserAngle;

public class CircleModel extends Model {

    private SkyCoordsModel centreModel = null;
    private ValueUnitPairModel radiusModel = null;
    private ValueUnitPairModel spacingModel = null;

    /**
     * Instance field IDs, so every CircleModel has its own radius and spacing IDs; they are
     * initialised before the constructor body runs, so they exist when the value-unit models are
     * built.
     */
    public final FieldID radiusValueFID = new FieldID("Circle.radius.value");
    public final FieldID radiusUnitFID = new FieldID("Circle.radius.unit");
    public final FieldID spacingValueFID = new FieldID("Circle.spacing.value");
    public final FieldID spacingUnitFID = new FieldID("Circle.spacing.unit");

    /**
     * The constructor does not bind the sub-models to o; that happens only through setDocument.
     */
    public CircleModel(Object o) {
        super(o);
        centreModel = new SkyCoordsModel(null);
        radiusModel = new ValueUnitPairModel(null, radiusValueFID, radiusUnitFID);
        spacingModel = new ValueUnitPairModel(null, spacingValueFID, spacingUnitFID);
    }

    private Circle getShape() {
        return (Circle) this.getDocument();
    }

    @Override
    public void publish() {
        Circle shape = this.getShape();
        // With no shape nothing is published, not even the sub-models.
        if (shape == null) return;

        this.getCentreModel().publish();
        this.getRadiusModel().publish();
        this.getSpacingModel().publish();

        this.publish(FieldIDs.nameFID, shape.getName());
    }

    @Override
    public Object update(Editor sender, FieldID fid, Object value) {
        // The ID is matched by identity against the shared name ID; every other ID returns null.
        if (fid == FieldIDs.nameFID) {
            String valueStr = (String) value;
            // A document must already be bound, or this line throws.
            this.getShape().setName(valueStr);
            return valueStr;
        }
        return null;
    }

    @Override
    public void setDocument(Object document)
    {
        // The document must be a non-null Circle: it is stored first, then each sub-model is bound
        // to the part the circle's getter returns, so edits through a sub-model reach that part
        // object.
        super.setDocument(document);
        Circle shape = this.getShape();
        SkyCoordinates centre = shape.getCentre();
        this.getCentreModel().setDocument(centre);
        Angle radius = shape.getRadius();
        this.getRadiusModel().setDocument(radius);
        UserAngle spacing = shape.getSpacing();
        this.getSpacingModel().setDocument(spacing);
    }

    public SkyCoordsModel getCentreModel() { return centreModel; }
    public ValueUnitPairModel getRadiusModel() { return radiusModel; }
    public ValueUnitPairModel getSpacingModel() { return spacingModel; }
}
