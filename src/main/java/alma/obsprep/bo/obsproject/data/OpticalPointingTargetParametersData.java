/*
 * Keeps an optical pointing target's visible magnitude and mosaic flag in an
 * OpticalPointingTargetParametersT binding object, and reports each change as a property event
 * with the OpticalPointingTargetParameters prefix.
 */
package alma.obsprep.bo.obsproject.data;

import alma.entity.xmlbinding.obsproject.OpticalPointingTargetParametersT;
import alma.obsprep.bo.obsproject.AbstractTargetParameters;
import alma.obsprep.bo.obsproject.OpticalPointingTargetParameters;

/** Data of a star observed by an optical pointing goal. */
public abstract class OpticalPointingTargetParametersData extends AbstractTargetParameters {

    protected OpticalPointingTargetParametersData(OpticalPointingTargetParametersT t) { super(t); }
    @Override public OpticalPointingTargetParametersT getCastorObject() { return (OpticalPointingTargetParametersT) super.getCastorObject(); }
    public static OpticalPointingTargetParameters createOpticalPointingTargetParameters() { return initialised(new OpticalPointingTargetParameters(new OpticalPointingTargetParametersT())); }
    @Override public OpticalPointingTargetParameters deepCopy() { return (OpticalPointingTargetParameters) super.deepCopy(); }

    public double getVisibleMagnitude() { return getCastorObject().getVisibleMagnitude(); }
    /**
     * The prior magnitude is read before the write so the event carries it. For example, changing
     * 6.5 to 7.0 calls firePropertyChange for visibleMagnitude with 6.5 and 7.0.
     */
    public void setVisibleMagnitude(double v) { double old = getCastorObject().getVisibleMagnitude(); getCastorObject().setVisibleMagnitude(v); firePropertyChange("OpticalPointingTargetParameters.visibleMagnitude", old, v); }

    /**
     * Uses the same property suffix as ObservatoryGoalTargetParameters.isMosaic but a different
     * prefix, so listeners can tell the two target kinds apart.
     */
    public void setIsMosaic(boolean v) { Boolean old = getCastorObject().getIsMosaic(); getCastorObject().setIsMosaic(v); firePropertyChange("OpticalPointingTargetParameters.isMosaic", old, v); }
}
