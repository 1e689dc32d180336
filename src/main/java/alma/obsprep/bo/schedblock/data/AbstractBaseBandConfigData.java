/*
 * Maps the shared baseband fields onto the bound bean: a baseband specification held by reference,
 * plus the data-products, sideband-use and switching-type strings, with constants for the known
 * values. The specification is not stored as an object. The getter resolves the part id kept in
 * the bean through Refs, and the setter writes back the id that Refs gives for the new value, so
 * both directions go through the two private helpers at the bottom.
 */
package alma.obsprep.bo.schedblock.data;

import alma.entity.xmlbinding.schedblock.PartRefT;
import alma.entity.xmlbinding.schedblock.AbstractBaseBandConfigT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.schedblock.AbstractBaseBandConfig;
import alma.obsprep.bo.schedblock.BaseBandSpecification;

/** Accessors of {@link AbstractBaseBandConfig} over its bean. */
public abstract class AbstractBaseBandConfigData extends BusinessObject {

    protected AbstractBaseBandConfigData(AbstractBaseBandConfigT t) { super(t); }
    @Override public AbstractBaseBandConfigT getCastorObject() { return (AbstractBaseBandConfigT) super.getCastorObject(); }

    public BaseBandSpecification getBaseBandSpecification() { return Refs.resolve(this, partId(getCastorObject().getBaseBandSpecificationRef()), BaseBandSpecification.class); }
    /**
     * The old specification is resolved before the reference is replaced, so the event carries the
     * object and not just its id. A null id from Refs.id leaves the bean with no reference.
     */
    public void setBaseBandSpecification(BaseBandSpecification v) { BaseBandSpecification old = getBaseBandSpecification(); getCastorObject().setBaseBandSpecificationRef(ref(Refs.id(this, v))); firePropertyChange("AbstractBaseBandConfig.baseBandSpecification", old, v); }

    public static final String DATAPRODUCTS_CROSS_AND_AUTO = "CROSS_AND_AUTO";
    public static final String DATAPRODUCTS_AUTO_ONLY = "AUTO_ONLY";
    public String getDataProducts() { return getCastorObject().getDataProducts(); }
    public void setDataProducts(String v) { String old = getCastorObject().getDataProducts(); getCastorObject().setDataProducts(v); firePropertyChange("AbstractBaseBandConfig.dataProducts", old, v); }

    public static final String SIDEBANDUSE_LSB = "LSB";
    public static final String SIDEBANDUSE_USB = "USB";
    public static final String SIDEBANDUSE_LSB_AND_USB = "LSB_AND_USB";
    /**
     * The value is written unchecked, so the SIDEBANDUSE constants are a convention, not a limit.
     * The old value is read straight from the bean.
     */
    public void setSideBandUse(String v) { String old = getCastorObject().getSideBandUse(); getCastorObject().setSideBandUse(v); firePropertyChange("AbstractBaseBandConfig.sideBandUse", old, v); }

    public String getSwitchingType() { return getCastorObject().getSwitchingType(); }
    public void setSwitchingType(String v) { String old = getCastorObject().getSwitchingType(); getCastorObject().setSwitchingType(v); firePropertyChange("AbstractBaseBandConfig.switchingType", old, v); }

    /** The reference is written as a {@code partId} attribute, as in the SchedBlock documents. */
    private static String partId(PartRefT ref) { return ref == null ? null : ref.getPartId(); }
    /**
     * Inverse of partId: a null id gives a null reference rather than a PartRefT with no id.
     */
    private static PartRefT ref(String partId) { return partId == null ? null : new PartRefT(partId); }
}
