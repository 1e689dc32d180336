/*
 * Keeps one overlaid spectral line in an OverlaidSpectralLineT binding object: a nested rest
 * frequency plus three plain strings for the transition, a description and an identifier. The
 * strings are read and written straight through to the binding object. The frequency is created on
 * first read when missing. Each setter fires a property event prefixed with OverlaidSpectralLine,
 * carrying the prior value read before the write.
 */
package alma.obsprep.bo.obsproject.data;

import alma.entity.xmlbinding.obsproject.OverlaidSpectralLineT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproject.OverlaidSpectralLine;
import alma.valuetypes.Frequency;

/** Data of a spectral line shown over the spectral display of a goal. */
public abstract class OverlaidSpectralLineData extends BusinessObject {

    protected OverlaidSpectralLineData(OverlaidSpectralLineT t) { super(t); }
    @Override public OverlaidSpectralLineT getCastorObject() { return (OverlaidSpectralLineT) super.getCastorObject(); }
    public static OverlaidSpectralLine createOverlaidSpectralLine() { return initialised(new OverlaidSpectralLine(new OverlaidSpectralLineT())); }
    @Override public OverlaidSpectralLine deepCopy() { return (OverlaidSpectralLine) super.deepCopy(); }

    /**
     * Reading a line with no stored frequency sets a default from Frequency.createFrequency, which
     * fires restFrequency with old null. gettrueRestFrequency reads without that side effect.
     */
    public Frequency getRestFrequency() { if (gettrueRestFrequency() == null) { setRestFrequency(Frequency.createFrequency()); } return gettrueRestFrequency(); }
    public Frequency gettrueRestFrequency() { return part(getCastorObject().getRestFrequency()); }
    /**
     * The old frequency is released before the new one is stored and adopted, and the event fires
     * last.
     */
    public void setRestFrequency(Frequency v) { Frequency old = part(getCastorObject().getRestFrequency()); release(old); getCastorObject().setRestFrequency(bean(v)); adopt(v); firePropertyChange("OverlaidSpectralLine.restFrequency", old, v); }

    public String getTransition() { return getCastorObject().getTransition(); }
    /**
     * No check is made on content, so null and empty strings are passed to the binding object as
     * given.
     */
    public void setTransition(String v) { String old = getCastorObject().getTransition(); getCastorObject().setTransition(v); firePropertyChange("OverlaidSpectralLine.transition", old, v); }

    public String getDescription() { return getCastorObject().getDescription(); }
    public void setDescription(String v) { String old = getCastorObject().getDescription(); getCastorObject().setDescription(v); firePropertyChange("OverlaidSpectralLine.description", old, v); }

    public String getSpatalogId() { return getCastorObject().getSpatalogId(); }
    /**
     * Uses the property name spatalogId exactly as spelled here, so listeners must match that
     * spelling.
     */
    public void setSpatalogId(String v) { String old = getCastorObject().getSpatalogId(); getCastorObject().setSpatalogId(v); firePropertyChange("OverlaidSpectralLine.spatalogId", old, v); }
}
