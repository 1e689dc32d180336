/*
 * Holds a proposal's per-array time entries on an ArrayTimeBreakdownT binding object. The entries
 * are read as an array and are replaced or cleared as a whole through the inherited part helpers.
 */
package alma.obsprep.bo.obsproposal.data;

import alma.entity.xmlbinding.obsproposal.ArrayTimeBreakdownT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproposal.ArrayTime;
import alma.obsprep.bo.obsproposal.ArrayTimeBreakdown;

/** Data layer of {@link ArrayTimeBreakdown}. */
public abstract class ArrayTimeBreakdownData extends BusinessObject {

    protected ArrayTimeBreakdownData(ArrayTimeBreakdownT t) { super(t); }
    @Override public ArrayTimeBreakdownT getCastorObject() { return (ArrayTimeBreakdownT) super.getCastorObject(); }
    public static ArrayTimeBreakdown createArrayTimeBreakdown() { return initialised(new ArrayTimeBreakdown(new ArrayTimeBreakdownT())); }

    public ArrayTime[] getArrayTime() { return parts(getCastorObject().getArrayTime(), ArrayTime.class); }
    public void clearArrayTime() { clearParts(getCastorObject().getArrayTime()); }
    /**
     * There is no single-entry add here; the whole array goes through setParts.
     */
    public void setArrayTime(ArrayTime[] a) { setParts(getCastorObject().getArrayTime(), a); }
}
