/*
 * Wraps a spectral-line bean. The transition string is passed straight through, while the rest
 * frequency is a wrapped value created empty on first read. Each set fires a
 * "SpectralLine.<field>" event with old and new values.
 */
package alma.obsprep.bo.schedblock.data;

import alma.entity.xmlbinding.schedblock.SpectralLineT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.schedblock.SpectralLine;
import alma.valuetypes.Frequency;

/** Accessors of {@link SpectralLine} over its bean. */
public abstract class SpectralLineData extends BusinessObject {

    protected SpectralLineData(SpectralLineT t) { super(t); }
    @Override public SpectralLineT getCastorObject() { return (SpectralLineT) super.getCastorObject(); }
    public static SpectralLine createSpectralLine() { return initialised(new SpectralLine(new SpectralLineT())); }
    @Override public SpectralLine deepCopy() { return (SpectralLine) super.deepCopy(); }

    /**
     * The transition is stored and returned as given, with no parsing or check of its form.
     */
    public String getTransition() { return getCastorObject().getTransition(); }
    public void setTransition(String v) { String old = getCastorObject().getTransition(); getCastorObject().setTransition(v); firePropertyChange("SpectralLine.transition", old, v); }

    /**
     * A read with no frequency stored creates one through setRestFrequency, which fires a change
     * event from null before the new value is returned.
     */
    public Frequency getRestFrequency() { if (gettrueRestFrequency() == null) setRestFrequency(Frequency.createFrequency()); return gettrueRestFrequency(); }
    public Frequency gettrueRestFrequency() { return part(getCastorObject().getRestFrequency()); }
    public void setRestFrequency(Frequency v) { Frequency old = gettrueRestFrequency(); release(old); getCastorObject().setRestFrequency(bean(v)); adopt(v); firePropertyChange("SpectralLine.restFrequency", old, v); }
}
