/*
 * Binds a BL spectral window to its BLSpectralWindowT bean and adds the correlation bits setting,
 * a plain string kept directly in the bean.
 */
package alma.obsprep.bo.schedblock.data;

import alma.entity.xmlbinding.schedblock.BLSpectralWindowT;
import alma.obsprep.bo.schedblock.AbstractSpectralWindow;
import alma.obsprep.bo.schedblock.BLSpectralWindow;

/** Accessors of {@link BLSpectralWindow} over its bean. */
public abstract class BLSpectralWindowData extends AbstractSpectralWindow {

    protected BLSpectralWindowData(BLSpectralWindowT t) { super(t); }
    @Override public BLSpectralWindowT getCastorObject() { return (BLSpectralWindowT) super.getCastorObject(); }
    public static BLSpectralWindow createBLSpectralWindow() { return initialised(new BLSpectralWindow(new BLSpectralWindowT())); }
    @Override public BLSpectralWindow deepCopy() { return (BLSpectralWindow) super.deepCopy(); }

    /**
     * Named correlation bits values; no list method returns them, and the setter stores whatever
     * string it is given.
     */
    public static final String CORRELATIONBITS_BITS_2X2 = "BITS_2x2";
    public static final String CORRELATIONBITS_BITS_4X4 = "BITS_4x4";
    public String getCorrelationBits() { return getCastorObject().getCorrelationBits(); }
    /**
     * The old value is read first so the BLSpectralWindow.correlationBits event carries both the
     * old and the new string.
     */
    public void setCorrelationBits(String v) { String old = getCastorObject().getCorrelationBits(); getCastorObject().setCorrelationBits(v); firePropertyChange("BLSpectralWindow.correlationBits", old, v); }
}
