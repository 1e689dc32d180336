/*
 * Gives the spatial editor a target's source coordinates, pointing pattern and rectangle as
 * separate sub-models. Whenever a document is set, setonlyDocument takes the TargetParameters from
 * the form model and hands each sub-model its part. The rectangle sub-model gets a document only
 * while the target uses a rectangle pattern.
 */
package alma.obsprep.ot.editors.spatialvisual;

import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.models.obsproject.RectangleModel;
import alma.obsprep.ot.models.schedblock.PointingPatternModel;
import alma.obsprep.ot.models.valuetypes.SkyCoordsModel;

/**
 * The spatial visual model of a science goal: its key target's source, pointings and rectangle,
 * drawn over an image by the mappers of its helper.
 */
public class SpatialVisualModel extends BaseSpatialVisualModel {

    /**
     * The sub-models start without a document; setonlyDocument feeds them.
     */
    private final SkyCoordsModel sourceCoordinatesModel = new SkyCoordsModel(null);
    private final PointingPatternModel pointingPatternModel = new PointingPatternModel(null);
    private final RectangleModel rectangleModel = new RectangleModel(null);

    public SpatialVisualModel() {
        // The base class gets a TargetSpatialPartModel as its form model; the helper is built
        // afterwards so that it can reach that model.
        super(null, new TargetSpatialPartModel());
        visualModelHelper = new VisualModelHelper(this);
        configureFormChangeListener();
    }

    @Override
    public void setonlyDocument(Object document) {
        super.setonlyDocument(document);
        // The spatial part is cast to TargetParameters, so any other part type throws
        // ClassCastException.
        TargetParameters tp = document == null ? null : (TargetParameters) getFormModel().getSpatialPart();
        sourceCoordinatesModel.setonlyDocument(tp == null ? null : tp.getSourceCoordinates());
        pointingPatternModel.setonlyDocument(tp == null ? null : tp.getPointingPattern());
        // With any other field type, the rectangle model is given null.
        rectangleModel.setonlyDocument(tp == null || !tp.isRectanglePattern() ? null : tp.getSingleRectangle());
    }

    @Override
    public Model getSourceCoordinatesModel() {
        return sourceCoordinatesModel;
    }

    @Override
    public PointingPatternModel getPointingPatternModel() {
        return pointingPatternModel;
    }

    @Override
    public Model getRectanglePatternModel() {
        return rectangleModel;
    }
}
