/*
 * Wraps an ExpectedSpectralLineT and exposes a rest frequency part plus transition and spatalogId
 * strings as properties. Each setter reads the old value, writes the new one and fires a change
 * named "ExpectedSpectralLine.<field>".
 */
package alma.obsprep.bo.obsproject.data;

import alma.entity.xmlbinding.obsproject.ExpectedSpectralLineT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproject.ExpectedSpectralLine;
import alma.valuetypes.Frequency;

/** Data of a spectral line expected in a spectral window. */
public abstract class ExpectedSpectralLineData extends BusinessObject {

    protected ExpectedSpectralLineData(ExpectedSpectralLineT t) { super(t); }
    @Override public ExpectedSpectralLineT getCastorObject() { return (ExpectedSpectralLineT) super.getCastorObject(); }
    public static ExpectedSpectralLine createExpectedSpectralLine() { return initialised(new ExpectedSpectralLine(new ExpectedSpectralLineT())); }
    @Override public ExpectedSpectralLine deepCopy() { return (ExpectedSpectralLine) super.deepCopy(); }

    /**
     * If no rest frequency is stored, a default Frequency is created, stored through
     * setRestFrequency (which fires its own change event) and returned. gettrueRestFrequency
     * returns null in that case instead.
     */
    public Frequency getRestFrequency() { if (gettrueRestFrequency() == null) { setRestFrequency(Frequency.createFrequency()); } return gettrueRestFrequency(); }
    public Frequency gettrueRestFrequency() { return part(getCastorObject().getRestFrequency()); }
    public void setRestFrequency(Frequency v) { Frequency old = part(getCastorObject().getRestFrequency()); release(old); getCastorObject().setRestFrequency(bean(v)); adopt(v); firePropertyChange("ExpectedSpectralLine.restFrequency", old, v); }

    public String getTransition() { return getCastorObject().getTransition(); }
    /**
     * Strings are stored as given, with no check. Null is allowed and becomes the event's new
     * value.
     */
    public void setTransition(String v) { String old = getCastorObject().getTransition(); getCastorObject().setTransition(v); firePropertyChange("ExpectedSpectralLine.transition", old, v); }

    public String getSpatalogId() { return getCastorObject().getSpatalogId(); }
    /**
     * Same pattern as setTransition: old value first, then the write, then the event.
     */
    public void setSpatalogId(String v) { String old = getCastorObject().getSpatalogId(); getCastorObject().setSpatalogId(v); firePropertyChange("ExpectedSpectralLine.spatalogId", old, v); }
}
