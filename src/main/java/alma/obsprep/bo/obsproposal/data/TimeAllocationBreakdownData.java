/*
 * Holds the split of observing time among executives as an ordered list of ExecutiveFraction
 * sub-objects in the bound XML object, with indexed reads, inserts, a count and clearing.
 */
package alma.obsprep.bo.obsproposal.data;

import alma.entity.xmlbinding.obsproposal.TimeAllocationBreakdownT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproposal.ExecutiveFraction;
import alma.obsprep.bo.obsproposal.TimeAllocationBreakdown;

/** Data layer of {@link TimeAllocationBreakdown}. */
public abstract class TimeAllocationBreakdownData extends BusinessObject {

    protected TimeAllocationBreakdownData(TimeAllocationBreakdownT t) { super(t); }
    @Override public TimeAllocationBreakdownT getCastorObject() { return (TimeAllocationBreakdownT) super.getCastorObject(); }
    public static TimeAllocationBreakdown createTimeAllocationBreakdown() { return initialised(new TimeAllocationBreakdown(new TimeAllocationBreakdownT())); }

    public ExecutiveFraction[] getExecutiveFraction() { return parts(getCastorObject().getExecutiveFraction(), ExecutiveFraction.class); }
    /**
     * An index outside 0 to count minus 1 fails in the list's get.
     */
    public ExecutiveFraction getExecutiveFraction(int i) { return part(getCastorObject().getExecutiveFraction().get(i)); }
    public int getExecutiveFractionCount() { return getCastorObject().getExecutiveFraction().size(); }
    /**
     * Unlike the other adders in these files, this one takes the position from the caller instead
     * of supplying -1 or the list size.
     */
    public void addExecutiveFraction(int i, ExecutiveFraction f) { addPart(getCastorObject().getExecutiveFraction(), i, f); }
    public void clearExecutiveFraction() { clearParts(getCastorObject().getExecutiveFraction()); }
}
