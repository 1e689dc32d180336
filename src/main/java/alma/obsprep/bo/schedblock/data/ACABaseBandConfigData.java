/*
 * Gives the ACA baseband configuration typed access to its bound bean: it narrows the bean and
 * copy types inherited from AbstractBaseBandConfig and adds the polarisation-products string,
 * whose setter passes the old and new values to firePropertyChange.
 */
package alma.obsprep.bo.schedblock.data;

import alma.entity.xmlbinding.schedblock.ACABaseBandConfigT;
import alma.obsprep.bo.schedblock.ACABaseBandConfig;
import alma.obsprep.bo.schedblock.AbstractBaseBandConfig;

/** Accessors of {@link ACABaseBandConfig} over its bean. */
public abstract class ACABaseBandConfigData extends AbstractBaseBandConfig {

    protected ACABaseBandConfigData(ACABaseBandConfigT t) { super(t); }
    @Override public ACABaseBandConfigT getCastorObject() { return (ACABaseBandConfigT) super.getCastorObject(); }
    public static ACABaseBandConfig createACABaseBandConfig() { return initialised(new ACABaseBandConfig(new ACABaseBandConfigT())); }
    @Override public ACABaseBandConfig deepCopy() { return (ACABaseBandConfig) super.deepCopy(); }

    public String getPolnProducts() { return getCastorObject().getPolnProducts(); }
    /**
     * The old value is read from the bean before it is overwritten, so the change event carries
     * both values.
     */
    public void setPolnProducts(String v) { String old = getCastorObject().getPolnProducts(); getCastorObject().setPolnProducts(v); firePropertyChange("ACABaseBandConfig.polnProducts", old, v); }
}
