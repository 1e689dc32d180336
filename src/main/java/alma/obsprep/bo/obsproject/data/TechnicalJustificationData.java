/*
 * Holds the free-text justifications of a science goal on a TechnicalJustificationT binding
 * object. The four text setters share one pattern: read the old value, write the new one, then
 * fire a property change keyed "TechnicalJustification." plus the property name. The key and the
 * justification text can only be read through this class.
 */
package alma.obsprep.bo.obsproject.data;

import alma.entity.xmlbinding.obsproject.TechnicalJustificationT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproject.TechnicalJustification;

/** Data of the technical justifications a science goal gives for its choices. */
public abstract class TechnicalJustificationData extends BusinessObject {

    protected TechnicalJustificationData(TechnicalJustificationT t) { super(t); }
    @Override public TechnicalJustificationT getCastorObject() { return (TechnicalJustificationT) super.getCastorObject(); }
    /**
     * New instances come from here, each wrapping an empty binding object.
     */
    public static TechnicalJustification createTechnicalJustification() { return initialised(new TechnicalJustification(new TechnicalJustificationT())); }
    @Override public TechnicalJustification deepCopy() { return (TechnicalJustification) super.deepCopy(); }

    public String getSensitivityJustification() { return getCastorObject().getSensitivityJustification(); }
    /**
     * The old value is read before the write so the event can carry both values; null is stored as
     * given.
     */
    public void setSensitivityJustification(String v) { String old = getCastorObject().getSensitivityJustification(); getCastorObject().setSensitivityJustification(v); firePropertyChange("TechnicalJustification.sensitivityJustification", old, v); }

    public String getImagingJustification() { return getCastorObject().getImagingJustification(); }
    public void setImagingJustification(String v) { String old = getCastorObject().getImagingJustification(); getCastorObject().setImagingJustification(v); firePropertyChange("TechnicalJustification.imagingJustification", old, v); }

    public String getCorrelatorJustification() { return getCastorObject().getCorrelatorJustification(); }
    public void setCorrelatorJustification(String v) { String old = getCastorObject().getCorrelatorJustification(); getCastorObject().setCorrelatorJustification(v); firePropertyChange("TechnicalJustification.correlatorJustification", old, v); }

    /**
     * This class has no setter for the key, so the key changes only through the binding object.
     */
    public String getJustificationKey() { return getCastorObject().getJustificationKey(); }
    /**
     * Returns the justification text exactly as the binding object stores it.
     */
    public String gettrueJustificationText() { return getCastorObject().getJustificationText(); }

    public String getNonStandardJustification() { return getCastorObject().getNonStandardJustification(); }
    public void setNonStandardJustification(String v) { String old = getCastorObject().getNonStandardJustification(); getCastorObject().setNonStandardJustification(v); firePropertyChange("TechnicalJustification.nonStandardJustification", old, v); }
}
