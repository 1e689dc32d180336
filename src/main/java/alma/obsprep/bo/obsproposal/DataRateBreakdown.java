package alma.obsprep.bo.obsproposal;

import alma.entity.xmlbinding.obsproposal.DataRateBreakdownT;
import alma.obsprep.bo.obsproposal.data.DataRateBreakdownData;

/** The estimated data rates and volumes of a proposal, one {@link ArrayDataRates} per array. */
public class DataRateBreakdown extends DataRateBreakdownData {

    public DataRateBreakdown(DataRateBreakdownT t) {
        super(t);
    }

    /** @return the data rates of the named array, made (with zero rates) on first use */
    public ArrayDataRates getArrayDataRates(String arrayName) {
        // The first entry with a matching name wins. arrayName must not be null.
        for (ArrayDataRates rates : getArrayDataRates()) {
            if (arrayName.equals(rates.getArrayName())) {
                return rates;
            }
        }
        // A missing entry is added, so a read changes the breakdown and later calls return this
        // same object.
        ArrayDataRates rates = ArrayDataRates.createArrayDataRates();
        rates.setArrayName(arrayName);
        addArrayDataRates(rates);
        return rates;
    }
}
