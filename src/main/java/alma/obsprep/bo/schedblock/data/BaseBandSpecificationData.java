/*
 * Binds a base band specification to its bean and exposes its settings. These are a base band name
 * and a side band preference drawn from fixed string sets, three frequencies (centre, image centre
 * and second local oscillator) held as Frequency parts, a double weighting, and three Boolean
 * flags that may be null. Every setter reads the old value, writes the bean, and then fires a
 * change event named by the class followed by the field. Part setters also release the old part
 * and adopt the new one around the write.
 */
package alma.obsprep.bo.schedblock.data;

import alma.entity.xmlbinding.schedblock.BaseBandSpecificationT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.schedblock.BaseBandSpecification;
import alma.valuetypes.Frequency;

/** Accessors of {@link BaseBandSpecification} over its bean. */
public abstract class BaseBandSpecificationData extends BusinessObject {

    protected BaseBandSpecificationData(BaseBandSpecificationT t) { super(t); }
    @Override public BaseBandSpecificationT getCastorObject() { return (BaseBandSpecificationT) super.getCastorObject(); }
    public static BaseBandSpecification createBaseBandSpecification() { return initialised(new BaseBandSpecification(new BaseBandSpecificationT())); }
    @Override public BaseBandSpecification deepCopy() { return (BaseBandSpecification) super.deepCopy(); }

    public static final String BASEBANDNAME_BB_1 = "BB_1";
    public static final String BASEBANDNAME_BB_2 = "BB_2";
    public static final String BASEBANDNAME_BB_3 = "BB_3";
    public static final String BASEBANDNAME_BB_4 = "BB_4";
    /**
     * Builds a new array on each call, ordered BB_1 to BB_4, so callers may change it without
     * affecting later calls. setBaseBandName does not check a name against this list.
     */
    public static String[] getKnownBaseBandNameList() { return new String[] {BASEBANDNAME_BB_1, BASEBANDNAME_BB_2, BASEBANDNAME_BB_3, BASEBANDNAME_BB_4}; }
    public String getBaseBandName() { return getCastorObject().getBaseBandName(); }
    public void setBaseBandName(String v) { String old = getCastorObject().getBaseBandName(); getCastorObject().setBaseBandName(v); firePropertyChange("BaseBandSpecification.baseBandName", old, v); }

    /**
     * Lazy default: with no centre frequency stored, a new Frequency is created and set, firing an
     * event, before the stored value is returned.
     */
    public Frequency getCenterFrequency() { if (gettrueCenterFrequency() == null) setCenterFrequency(Frequency.createFrequency()); return gettrueCenterFrequency(); }
    public Frequency gettrueCenterFrequency() { return part(getCastorObject().getCenterFrequency()); }
    public void setCenterFrequency(Frequency v) { Frequency old = gettrueCenterFrequency(); release(old); getCastorObject().setCenterFrequency(bean(v)); adopt(v); firePropertyChange("BaseBandSpecification.centerFrequency", old, v); }

    /**
     * The image centre frequency follows the same create-on-first-read pattern, with
     * gettrueImageCenterFrequency returning null when unset.
     */
    public Frequency getImageCenterFrequency() { if (gettrueImageCenterFrequency() == null) setImageCenterFrequency(Frequency.createFrequency()); return gettrueImageCenterFrequency(); }
    public Frequency gettrueImageCenterFrequency() { return part(getCastorObject().getImageCenterFrequency()); }
    public void setImageCenterFrequency(Frequency v) { Frequency old = gettrueImageCenterFrequency(); release(old); getCastorObject().setImageCenterFrequency(bean(v)); adopt(v); firePropertyChange("BaseBandSpecification.imageCenterFrequency", old, v); }

    public Frequency getLO2Frequency() { if (gettrueLO2Frequency() == null) setLO2Frequency(Frequency.createFrequency()); return gettrueLO2Frequency(); }
    public Frequency gettrueLO2Frequency() { return part(getCastorObject().getLO2Frequency()); }
    /**
     * The event name here is BaseBandSpecification.lO2Frequency, with a lowercase l, and listeners
     * must match that exact spelling.
     */
    public void setLO2Frequency(Frequency v) { Frequency old = gettrueLO2Frequency(); release(old); getCastorObject().setLO2Frequency(bean(v)); adopt(v); firePropertyChange("BaseBandSpecification.lO2Frequency", old, v); }

    /**
     * Primitive double, so there is no null case, and the event carries old and new as numbers.
     */
    public double getWeighting() { return getCastorObject().getWeighting(); }
    public void setWeighting(double v) { double old = getCastorObject().getWeighting(); getCastorObject().setWeighting(v); firePropertyChange("BaseBandSpecification.weighting", old, v); }

    /**
     * Side band choices; no list method returns these, and the setter accepts any string.
     */
    public static final String SIDEBANDPREFERENCE_LSB = "LSB";
    public static final String SIDEBANDPREFERENCE_USB = "USB";
    public static final String SIDEBANDPREFERENCE_NONE = "NONE";
    public String getSideBandPreference() { return getCastorObject().getSideBandPreference(); }
    public void setSideBandPreference(String v) { String old = getCastorObject().getSideBandPreference(); getCastorObject().setSideBandPreference(v); firePropertyChange("BaseBandSpecification.sideBandPreference", old, v); }

    /**
     * Returns the bean's Boolean as it is, so null is possible, unlike the boolean getters
     * elsewhere that map null to false.
     */
    public Boolean getFrequencySwitching() { return getCastorObject().getFrequencySwitching(); }
    public void setFrequencySwitching(Boolean v) { Boolean old = getCastorObject().getFrequencySwitching(); getCastorObject().setFrequencySwitching(v); firePropertyChange("BaseBandSpecification.frequencySwitching", old, v); }

    /**
     * This flag has only a raw gettrue reader, which returns null when the flag was never set.
     */
    public Boolean gettrueUse12GHzFilter() { return getCastorObject().getUse12GHzFilter(); }
    public void setUse12GHzFilter(Boolean v) { Boolean old = getCastorObject().getUse12GHzFilter(); getCastorObject().setUse12GHzFilter(v); firePropertyChange("BaseBandSpecification.use12GHzFilter", old, v); }

    /**
     * Like the 12 GHz filter flag, this is read raw and is null when unset.
     */
    public Boolean gettrueUseUSB() { return getCastorObject().getUseUSB(); }
    public void setUseUSB(Boolean v) { Boolean old = getCastorObject().getUseUSB(); getCastorObject().setUseUSB(v); firePropertyChange("BaseBandSpecification.useUSB", old, v); }
}
