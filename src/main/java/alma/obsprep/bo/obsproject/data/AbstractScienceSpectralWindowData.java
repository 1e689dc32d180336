/*
 * Exposes a window's name, sky-frequency flag and advanced setup, all stored in the bound XML
 * object. Each setter writes through to that object and then fires a property change that carries
 * the previous value.
 */
package alma.obsprep.bo.obsproject.data;

import alma.entity.xmlbinding.obsproject.AbstractScienceSpectralWindowT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproject.AdvancedWindowSetup;

/** Data shared by spectral windows and spectral scans. */
public abstract class AbstractScienceSpectralWindowData extends BusinessObject {

    protected AbstractScienceSpectralWindowData(AbstractScienceSpectralWindowT t) { super(t); }
    @Override public AbstractScienceSpectralWindowT getCastorObject() { return (AbstractScienceSpectralWindowT) super.getCastorObject(); }

    public String getName() { return getCastorObject().getName(); }
    public void setName(String v) { String old = getCastorObject().getName(); getCastorObject().setName(v); firePropertyChange("AbstractScienceSpectralWindow.name", old, v); }

    /**
     * An unset flag reads as false here, so use hasIsSkyFrequency to tell an unset flag from an
     * explicit false.
     */
    public boolean getIsSkyFrequency() { return Boolean.TRUE.equals(getCastorObject().getIsSkyFrequency()); }
    public boolean hasIsSkyFrequency() { return getCastorObject().getIsSkyFrequency() != null; }
    public void setIsSkyFrequency(boolean v) { Boolean old = getCastorObject().getIsSkyFrequency(); getCastorObject().setIsSkyFrequency(v); firePropertyChange("AbstractScienceSpectralWindow.isSkyFrequency", old, v); }

    /**
     * The first call creates and stores a default setup through the setter, which also fires a
     * change event, so a plain read can alter the model. gettrueAdvancedWindowSetup returns the
     * stored value unchanged, which may be null.
     */
    public AdvancedWindowSetup getAdvancedWindowSetup() { if (gettrueAdvancedWindowSetup() == null) { setAdvancedWindowSetup(AdvancedWindowSetup.createAdvancedWindowSetup()); } return gettrueAdvancedWindowSetup(); }
    public AdvancedWindowSetup gettrueAdvancedWindowSetup() { return part(getCastorObject().getAdvancedWindowSetup()); }
    /**
     * The old part is released before the new bean is stored and adopted. The event then pairs the
     * old setup with the argument exactly as passed.
     */
    public void setAdvancedWindowSetup(AdvancedWindowSetupData v) { AdvancedWindowSetup old = part(getCastorObject().getAdvancedWindowSetup()); release(old); getCastorObject().setAdvancedWindowSetup(bean(v)); adopt(v); firePropertyChange("AbstractScienceSpectralWindow.advancedWindowSetup", old, v); }
}
