/*
 * Holds a frequency setup in a FrequencySetupT bean and reads and writes every field straight on
 * it. Frequency fields are wrapped parts: their getters create and store a default on first read,
 * and their setters release the old part, store the new bean, adopt the new value and then report
 * the change. Strings and flags are stored as they come and reported with their prior value. Base
 * band specifications form an indexed list that is changed only through addPart and removePart.
 */
package alma.obsprep.bo.schedblock.data;

import alma.entity.xmlbinding.schedblock.FrequencySetupT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.schedblock.BaseBandSpecification;
import alma.obsprep.bo.schedblock.FrequencySetup;
import alma.valuetypes.Frequency;

/** Accessors of {@link FrequencySetup} over its bean. */
public abstract class FrequencySetupData extends BusinessObject {

    protected FrequencySetupData(FrequencySetupT t) { super(t); }
    @Override public FrequencySetupT getCastorObject() { return (FrequencySetupT) super.getCastorObject(); }
    public static FrequencySetup createFrequencySetup() { return initialised(new FrequencySetup(new FrequencySetupT())); }
    @Override public FrequencySetup deepCopy() { return (FrequencySetup) super.deepCopy(); }

    /**
     * If no rest frequency is stored, this creates a default Frequency and saves it through
     * setRestFrequency, so a read can change the bean and fire an event; gettrueRestFrequency
     * reads without that side effect.
     */
    public Frequency getRestFrequency() { if (gettrueRestFrequency() == null) setRestFrequency(Frequency.createFrequency()); return gettrueRestFrequency(); }
    public Frequency gettrueRestFrequency() { return part(getCastorObject().getRestFrequency()); }
    /**
     * Release of the old part comes before the bean changes and adopt comes after, so no step sees
     * both parts stored at once; the old value is captured first so the event can carry it.
     */
    public void setRestFrequency(Frequency v) { Frequency old = gettrueRestFrequency(); release(old); getCastorObject().setRestFrequency(bean(v)); adopt(v); firePropertyChange("FrequencySetup.restFrequency", old, v); }

    public String getTransitionName() { return getCastorObject().getTransitionName(); }
    public void setTransitionName(String v) { String old = getCastorObject().getTransitionName(); getCastorObject().setTransitionName(v); firePropertyChange("FrequencySetup.transitionName", old, v); }

    public static final String RECEIVERBAND_ALMA_RB_01 = "ALMA_RB_01";
    public static final String RECEIVERBAND_ALMA_RB_02 = "ALMA_RB_02";
    public static final String RECEIVERBAND_ALMA_RB_03 = "ALMA_RB_03";
    public static final String RECEIVERBAND_ALMA_RB_04 = "ALMA_RB_04";
    public static final String RECEIVERBAND_ALMA_RB_05 = "ALMA_RB_05";
    public static final String RECEIVERBAND_ALMA_RB_06 = "ALMA_RB_06";
    public static final String RECEIVERBAND_ALMA_RB_07 = "ALMA_RB_07";
    public static final String RECEIVERBAND_ALMA_RB_08 = "ALMA_RB_08";
    public static final String RECEIVERBAND_ALMA_RB_09 = "ALMA_RB_09";
    public static final String RECEIVERBAND_ALMA_RB_10 = "ALMA_RB_10";
    /**
     * setReceiverBand stores any string it is given and does not check it against the RECEIVERBAND
     * constants above, so values outside that list get into the bean unchanged.
     */
    public String getReceiverBand() { return getCastorObject().getReceiverBand(); }
    public void setReceiverBand(String v) { String old = getCastorObject().getReceiverBand(); getCastorObject().setReceiverBand(v); firePropertyChange("FrequencySetup.receiverBand", old, v); }

    public static final String DOPPLERREFERENCE_REST = "REST";
    public static final String DOPPLERREFERENCE_TOPO = "TOPO";
    /**
     * As with the receiver band, the setter does not check the value against the two
     * DOPPLERREFERENCE constants.
     */
    public String getDopplerReference() { return getCastorObject().getDopplerReference(); }
    public void setDopplerReference(String v) { String old = getCastorObject().getDopplerReference(); getCastorObject().setDopplerReference(v); firePropertyChange("FrequencySetup.dopplerReference", old, v); }

    /**
     * Creates and stores a default LO1 frequency on first read, as getRestFrequency does.
     */
    public Frequency getLO1Frequency() { if (gettrueLO1Frequency() == null) setLO1Frequency(Frequency.createFrequency()); return gettrueLO1Frequency(); }
    public Frequency gettrueLO1Frequency() { return part(getCastorObject().getLO1Frequency()); }
    /**
     * The event key is spelled "FrequencySetup.lO1Frequency" with a lower-case l, so listeners
     * must match that exact string.
     */
    public void setLO1Frequency(Frequency v) { Frequency old = gettrueLO1Frequency(); release(old); getCastorObject().setLO1Frequency(bean(v)); adopt(v); firePropertyChange("FrequencySetup.lO1Frequency", old, v); }

    /**
     * A bean with no stored flag reads as false, so false here does not tell an unset flag from an
     * explicit false.
     */
    public boolean getHasHardwareSetup() { Boolean v = getCastorObject().getHasHardwareSetup(); return v == null ? false : v; }
    /**
     * The old value is the raw Boolean, so the first change on an unset flag reports null to true
     * or null to false.
     */
    public void setHasHardwareSetup(boolean v) { Boolean old = getCastorObject().getHasHardwareSetup(); getCastorObject().setHasHardwareSetup(v); firePropertyChange("FrequencySetup.hasHardwareSetup", old, v); }

    public boolean getIsUserSpecifiedLO1() { Boolean v = getCastorObject().getIsUserSpecifiedLO1(); return v == null ? false : v; }
    public void setIsUserSpecifiedLO1(boolean v) { Boolean old = getCastorObject().getIsUserSpecifiedLO1(); getCastorObject().setIsUserSpecifiedLO1(v); firePropertyChange("FrequencySetup.isUserSpecifiedLO1", old, v); }

    public boolean getTuneHigh() { Boolean v = getCastorObject().getTuneHigh(); return v == null ? false : v; }
    public void setTuneHigh(boolean v) { Boolean old = getCastorObject().getTuneHigh(); getCastorObject().setTuneHigh(v); firePropertyChange("FrequencySetup.tuneHigh", old, v); }

    /**
     * Creates and stores a default floog on first read, as getRestFrequency does.
     */
    public Frequency getFloog() { if (gettrueFloog() == null) setFloog(Frequency.createFrequency()); return gettrueFloog(); }
    public Frequency gettrueFloog() { return part(getCastorObject().getFloog()); }
    public void setFloog(Frequency v) { Frequency old = gettrueFloog(); release(old); getCastorObject().setFloog(bean(v)); adopt(v); firePropertyChange("FrequencySetup.floog", old, v); }

    public BaseBandSpecification[] getBaseBandSpecification() { return parts(getCastorObject().getBaseBandSpecification(), BaseBandSpecification.class); }
    /**
     * i must lie inside the current count from getBaseBandSpecificationCount; otherwise the list's
     * get fails.
     */
    public BaseBandSpecification getBaseBandSpecification(int i) { return part(getCastorObject().getBaseBandSpecification().get(i)); }
    public int getBaseBandSpecificationCount() { return getCastorObject().getBaseBandSpecification().size(); }
    /**
     * Passes -1 in the slot where the indexed overload passes a position, so -1 is the no-position
     * case that addPart handles.
     */
    public void addBaseBandSpecification(BaseBandSpecification v) { addPart(getCastorObject().getBaseBandSpecification(), -1, v); }
    public void addBaseBandSpecification(int i, BaseBandSpecification v) { addPart(getCastorObject().getBaseBandSpecification(), i, v); }
    /**
     * The boolean comes straight from removePart; callers can use it to tell whether the value was
     * found in the list.
     */
    public boolean removeBaseBandSpecification(BaseBandSpecification v) { return removePart(getCastorObject().getBaseBandSpecification(), v); }
}
