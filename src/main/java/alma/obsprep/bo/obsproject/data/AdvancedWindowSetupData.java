/*
 * Wraps an AdvancedWindowSetupT binding object and exposes a nullable smoothing factor and two
 * flags. Each setter reads the old binding value, writes the new one and then fires a change event
 * named after the class and property, so listeners get both old and new values.
 * createAdvancedWindowSetup returns a wrapped, initialised empty instance.
 */
package alma.obsprep.bo.obsproject.data;

import alma.entity.xmlbinding.obsproject.AdvancedWindowSetupT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproject.AdvancedWindowSetup;

/** Data of the advanced settings of a spectral window. */
public abstract class AdvancedWindowSetupData extends BusinessObject {

    protected AdvancedWindowSetupData(AdvancedWindowSetupT t) { super(t); }
    @Override public AdvancedWindowSetupT getCastorObject() { return (AdvancedWindowSetupT) super.getCastorObject(); }
    public static AdvancedWindowSetup createAdvancedWindowSetup() { return initialised(new AdvancedWindowSetup(new AdvancedWindowSetupT())); }
    @Override public AdvancedWindowSetup deepCopy() { return (AdvancedWindowSetup) super.deepCopy(); }

    /**
     * Unlike the flags this is an Integer, so it returns null when no factor has been stored, and
     * passing null clears it.
     */
    public Integer getSmoothingFactor() { return getCastorObject().getSmoothingFactor(); }
    public void setSmoothingFactor(Integer v) { Integer old = getCastorObject().getSmoothingFactor(); getCastorObject().setSmoothingFactor(v); firePropertyChange("AdvancedWindowSetup.smoothingFactor", old, v); }

    /**
     * Reads false both when the value is unset (null) and when false is stored; the same holds for
     * useImage below.
     */
    public boolean getAddedSensitivity() { return Boolean.TRUE.equals(getCastorObject().getAddedSensitivity()); }
    public void setAddedSensitivity(boolean v) { Boolean old = getCastorObject().getAddedSensitivity(); getCastorObject().setAddedSensitivity(v); firePropertyChange("AdvancedWindowSetup.addedSensitivity", old, v); }

    public boolean getUseImage() { return Boolean.TRUE.equals(getCastorObject().getUseImage()); }
    public void setUseImage(boolean v) { Boolean old = getCastorObject().getUseImage(); getCastorObject().setUseImage(v); firePropertyChange("AdvancedWindowSetup.useImage", old, v); }
}
