/*
 * Holds a target and routes it to five sub-models, one for each way its field can be drawn.
 * getShape decides which applies: the single rectangle when the target's type is single-rectangle,
 * otherwise the first field unless that field is a Rectangle, otherwise null, meaning the target's
 * pointings. setonlyDocument gives each sub-model its part without publishing. publish then sends
 * the shape's simple class name, or "Pointings", under FID_SHAPE and publishes only the matching
 * sub-model. setDocument runs these two steps in that order.
 */
package alma.obsprep.ot.models.sciencegoals;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproject.Circle;
import alma.obsprep.bo.obsproject.Ellipse;
import alma.obsprep.bo.obsproject.Polygon;
import alma.obsprep.bo.obsproject.Rectangle;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.editors.sciencegoals.FieldEditor;
import alma.obsprep.ot.models.obsproject.CircleModel;
import alma.obsprep.ot.models.obsproject.EllipseModel;
import alma.obsprep.ot.models.obsproject.PolygonModel;
import alma.obsprep.ot.models.obsproject.RectangleModel;

/**
 * Model of the field of a target: the rectangle of a rectangular field; else the shape of its
 * first field, a circle, an ellipse or a polygon; else its individual pointings. It publishes which
 * of them is shown, and each has a sub-model.
 */
public class FieldModel extends Model {
    /**
     * Published under FID_SHAPE when no shape applies; in every other case the value published is
     * the shape's simple class name, such as "Circle".
     */
    private static final String POINTINGS = "Pointings";

    /**
     * The sub-models start with no document; setonlyDocument is what gives each of them its part
     * of the target.
     */
    private final PointingPatternModel pointingPatternModel = new PointingPatternModel(null);
    private final RectangleModel rectangleModel = new RectangleModel(null);
    private final CircleModel circleModel = new CircleModel(null);
    private final EllipseModel ellipseModel = new EllipseModel(null);
    private final PolygonModel polygonModel = new PolygonModel(null);

    public FieldModel(Object document) {
        super(document);
        registerSubModel(pointingPatternModel, rectangleModel, circleModel, ellipseModel, polygonModel);
    }

    public TargetParameters getTargetParameters() {
        return (TargetParameters) getDocument();
    }

    /** @return the field shown, or null when the target's individual pointings are */
    public BusinessObject getShape() {
        TargetParameters tp = getTargetParameters();
        if (tp == null) {
            return null;
        }
        // A single-rectangle target yields its single rectangle whatever its field list holds.
        if (TargetParameters.TYPE_F_SINGLERECTANGLE.equals(tp.getType())) {
            return tp.getSingleRectangle();
        }
        // Only the first field counts: fields [Polygon, Circle] yield the Polygon. An empty list,
        // or a first field that is a Rectangle, yields null, so a rectangle is shown only through
        // the single-rectangle type.
        return tp.getFieldCount() > 0 && !(tp.getField(0) instanceof Rectangle) ? tp.getField(0) : null;
    }

    @Override
    public void setonlyDocument(Object document) {
        this.document = document;
        // The pointing model always gets the whole target, because its table reads the target's
        // pointings whichever shape is shown.
        pointingPatternModel.setonlyDocument(document);
        BusinessObject shape = getShape();
        // The rectangle and polygon models get null when the shape is another kind, while the
        // circle and ellipse models below are set only on a match and otherwise keep their
        // previous document.
        rectangleModel.setDocument(shape instanceof Rectangle ? shape : null);
        polygonModel.setonlyDocument(shape instanceof Polygon ? shape : null);
        if (shape instanceof Circle) {
            circleModel.setDocument(shape);
        } else if (shape instanceof Ellipse) {
            ellipseModel.setDocument(shape);
        }
    }

    @Override
    public void setDocument(Object document) {
        setonlyDocument(document);
        publish();
    }

    @Override
    public void publish() {
        // With no target nothing is published, not even FID_SHAPE.
        if (getTargetParameters() == null) {
            return;
        }
        BusinessObject shape = getShape();
        publish(FieldEditor.FID_SHAPE, shape == null ? POINTINGS : shape.getClass().getSimpleName());
        // Only the sub-model of the field shown publishes; the other four are not published at
        // all.
        if (shape == null) {
            pointingPatternModel.publish();
        } else if (shape instanceof Rectangle) {
            rectangleModel.publish();
        } else if (shape instanceof Circle) {
            circleModel.publish();
        } else if (shape instanceof Ellipse) {
            ellipseModel.publish();
        } else {
            polygonModel.publish();
        }
    }

    /** The pointings are added and deleted by the editor, which knows the pointing selected. */
    @Override
    public Object update(Editor editor, FieldID fid, Object value) {
        // Returns the value unchanged and alters nothing in the target.
        return value;
    }

    public PointingPatternModel getPointingPatternModel() {
        return pointingPatternModel;
    }

    public RectangleModel getRectangleModel() {
        return rectangleModel;
    }

    public CircleModel getCircleModel() {
        return circleModel;
    }

    public EllipseModel getEllipseModel() {
        return ellipseModel;
    }

    public PolygonModel getPolygonModel() {
        return polygonModel;
    }
}
