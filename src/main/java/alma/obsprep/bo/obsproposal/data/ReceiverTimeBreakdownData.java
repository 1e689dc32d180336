/*
 * Keeps an ordered list of per-receiver time entries as sub-objects of the bound XML object, with
 * indexed reads, inserts, removal and clearing through the inherited part helpers.
 */
package alma.obsprep.bo.obsproposal.data;

import alma.entity.xmlbinding.obsproposal.ReceiverTimeBreakdownT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproposal.ReceiverTime;
import alma.obsprep.bo.obsproposal.ReceiverTimeBreakdown;

/** Data layer of {@link ReceiverTimeBreakdown}. */
public abstract class ReceiverTimeBreakdownData extends BusinessObject {

    protected ReceiverTimeBreakdownData(ReceiverTimeBreakdownT t) { super(t); }
    @Override public ReceiverTimeBreakdownT getCastorObject() { return (ReceiverTimeBreakdownT) super.getCastorObject(); }
    public static ReceiverTimeBreakdown createReceiverTimeBreakdown() { return initialised(new ReceiverTimeBreakdown(new ReceiverTimeBreakdownT())); }

    public ReceiverTime[] getReceiverTime() { return parts(getCastorObject().getReceiverTime(), ReceiverTime.class); }
    /**
     * Fetches the entry at index i; an index outside the list fails in its get.
     */
    public ReceiverTime getReceiverTime(int i) { return part(getCastorObject().getReceiverTime().get(i)); }
    /** Adds at the end, through {@link #addReceiverTime(int, ReceiverTime)}. */
    public void addReceiverTime(ReceiverTime r) { addReceiverTime(getCastorObject().getReceiverTime().size(), r); }
    /**
     * Declares IndexOutOfBoundsException for a position the list cannot take.
     */
    public void addReceiverTime(int i, ReceiverTime r) throws IndexOutOfBoundsException { addPart(getCastorObject().getReceiverTime(), i, r); }
    public boolean removeReceiverTime(ReceiverTime r) { return removePart(getCastorObject().getReceiverTime(), r); }
    public void clearReceiverTime() { clearParts(getCastorObject().getReceiverTime()); }
}
