/*
 * Wraps an AdvancedSpectralSetupT binding object as a business object and gives typed access to
 * its one flag. createAdvancedSpectralSetup builds an empty binding, wraps it in the concrete
 * AdvancedSpectralSetup subclass and passes it through initialised. The setter writes to the
 * binding and then fires a change event named AdvancedSpectralSetup.sideBandSeparation.
 */
package alma.obsprep.bo.obsproject.data;

import alma.entity.xmlbinding.obsproject.AdvancedSpectralSetupT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproject.AdvancedSpectralSetup;

/** Data of the advanced options of a spectral set-up. */
public abstract class AdvancedSpectralSetupData extends BusinessObject {

    protected AdvancedSpectralSetupData(AdvancedSpectralSetupT t) { super(t); }
    @Override public AdvancedSpectralSetupT getCastorObject() { return (AdvancedSpectralSetupT) super.getCastorObject(); }
    public static AdvancedSpectralSetup createAdvancedSpectralSetup() { return initialised(new AdvancedSpectralSetup(new AdvancedSpectralSetupT())); }
    @Override public AdvancedSpectralSetup deepCopy() { return (AdvancedSpectralSetup) super.deepCopy(); }

    /**
     * A flag never stored in the binding reads as false, because Boolean.TRUE.equals returns false
     * for null.
     */
    public boolean getSideBandSeparation() { return Boolean.TRUE.equals(getCastorObject().getSideBandSeparation()); }
    public void setSideBandSeparation(boolean v) { Boolean old = getCastorObject().getSideBandSeparation(); getCastorObject().setSideBandSeparation(v); firePropertyChange("AdvancedSpectralSetup.sideBandSeparation", old, v); }
}
