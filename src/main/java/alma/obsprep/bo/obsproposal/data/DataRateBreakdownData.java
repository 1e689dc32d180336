/*
 * Wraps a data-rate breakdown as a list of per-array rate entries held in the bound XML object:
 * create makes an empty one, get returns the entries as business objects, and add adds one.
 */
package alma.obsprep.bo.obsproposal.data;

import alma.entity.xmlbinding.obsproposal.DataRateBreakdownT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproposal.ArrayDataRates;
import alma.obsprep.bo.obsproposal.DataRateBreakdown;

/** Data layer of {@link DataRateBreakdown}. */
public abstract class DataRateBreakdownData extends BusinessObject {

    protected DataRateBreakdownData(DataRateBreakdownT t) { super(t); }
    @Override public DataRateBreakdownT getCastorObject() { return (DataRateBreakdownT) super.getCastorObject(); }
    public static DataRateBreakdown createDataRateBreakdown() { return initialised(new DataRateBreakdown(new DataRateBreakdownT())); }

    public ArrayDataRates[] getArrayDataRates() { return parts(getCastorObject().getArrayDataRates(), ArrayDataRates.class); }
    /**
     * Gives addPart -1 as the position rather than an index, while the one-argument adder in
     * ReceiverTimeBreakdownData passes the list size instead.
     */
    public void addArrayDataRates(ArrayDataRates a) { addPart(getCastorObject().getArrayDataRates(), -1, a); }
}
