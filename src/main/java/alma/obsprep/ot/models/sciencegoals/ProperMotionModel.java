package alma.obsprep.ot.models.sciencegoals;

import alma.obsprep.bo.obsproject.AbstractTargetParameters;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.models.valuetypes.SkyCoordsModel;
import alma.obsprep.ot.models.valuetypes.ValueUnitPairModel;
import alma.obsprep.ot.models.valuetypes.VelocityModel;

/**
 * Model of where a target is and how it moves: sub-models of its coordinates, velocity, proper
 * motion in RA and Dec, and parallax.
 */
public abstract class ProperMotionModel extends Model {
    /**
     * Set by subclasses; zeroNonSolarSystemFields publishes both, so they must be set before it
     * runs.
     */
    protected SkyCoordsModel sourceCoordinatesModel;
    protected VelocityModel sourceVelocityModel;

    /**
     * Start with no document; subclasses hand them the target's values.
     */
    private final ValueUnitPairModel pmRAModel = new ValueUnitPairModel(null, new FieldID("ProperMotion.pmRA"));
    private final ValueUnitPairModel pmDecModel = new ValueUnitPairModel(null, new FieldID("ProperMotion.pmDec"));
    private final ValueUnitPairModel parallaxModel = new ValueUnitPairModel(null, new FieldID("ProperMotion.parallax"));

    protected ProperMotionModel(Object document) {
        super(document);
        registerSubModel(pmRAModel, pmDecModel, parallaxModel);
    }

    /** @return the target edited, or null when there is none */
    public abstract AbstractTargetParameters getAbstractTarget();

    /**
     * Sets to zero the proper motion, parallax and velocity, which a solar system object does not
     * have, and, unless {@code keepCoordinates}, its coordinates; and publishes them.
     */
    protected void zeroNonSolarSystemFields(boolean keepCoordinates) {
        // Needs a target; getAbstractTarget may give null.
        AbstractTargetParameters target = getAbstractTarget();
        target.getPmRA().setContent(0.0);
        target.getPmDec().setContent(0.0);
        target.getParallax().setContent(0.0);
        target.getSourceVelocity().getCenterVelocity().setContent(0.0);
        // The coordinates are published only when they were zeroed.
        if (!keepCoordinates) {
            target.getSourceCoordinates().getLongitude().setContent(0.0);
            target.getSourceCoordinates().getLatitude().setContent(0.0);
            sourceCoordinatesModel.publish();
        }
        pmRAModel.publish();
        pmDecModel.publish();
        parallaxModel.publish();
        sourceVelocityModel.publish();
    }

    public SkyCoordsModel getSourceCoordinatesModel() {
        return sourceCoordinatesModel;
    }

    public VelocityModel getSourceVelocityModel() {
        return sourceVelocityModel;
    }

    public ValueUnitPairModel getPmRAModel() {
        return pmRAModel;
    }

    public ValueUnitPairModel getPmDecModel() {
        return pmDecModel;
    }

    public ValueUnitPairModel getParallaxModel() {
        return parallaxModel;
    }
}
