/*
 * Holds one share of observing time under an executive name and fires a named property-change
 * event on each write. The NAME_ constants give the six names known to this layer, but setName
 * stores any string it is given.
 */
package alma.obsprep.bo.obsproposal.data;

import alma.entity.xmlbinding.obsproposal.ExecutiveFractionT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproposal.ExecutiveFraction;

/** Data layer of {@link ExecutiveFraction}. */
public abstract class ExecutiveFractionData extends BusinessObject {

    public static final String NAME_EU = "EU";
    public static final String NAME_NA = "NA";
    public static final String NAME_EA = "EA";
    public static final String NAME_CL = "CL";
    public static final String NAME_NA_EA = "NA_EA";
    public static final String NAME_OTHER = "OTHER";

    protected ExecutiveFractionData(ExecutiveFractionT t) { super(t); }
    @Override public ExecutiveFractionT getCastorObject() { return (ExecutiveFractionT) super.getCastorObject(); }
    public static ExecutiveFraction createExecutiveFraction() { return initialised(new ExecutiveFraction(new ExecutiveFractionT())); }

    /**
     * Builds a fresh array on each call, in the order EU, NA, EA, CL, NA_EA, OTHER, so a caller
     * may change it without affecting later calls.
     */
    public static String[] getKnownNameList() {
        return new String[] {NAME_EU, NAME_NA, NAME_EA, NAME_CL, NAME_NA_EA, NAME_OTHER};
    }

    /**
     * Overrides the business object's name with the stored executive name.
     */
    @Override public String getName() { return getCastorObject().getName(); }
    public void setName(String v) { String old = getName(); getCastorObject().setName(v); firePropertyChange("ExecutiveFraction.name", old, v); }
    public double getTimeFraction() { return getCastorObject().getTimeFraction(); }
    public void setTimeFraction(double v) { double old = getTimeFraction(); getCastorObject().setTimeFraction(v); firePropertyChange("ExecutiveFraction.timeFraction", old, v); }
}
