/*
 * Proposal-side record of one array's estimated data rates and data volume, built on generated
 * data bindings. A new instance starts every estimate at zero in gigabyte units, and toString
 * gives a multi-line dump of all four fields.
 */
package alma.obsprep.bo.obsproposal;

import alma.entity.xmlbinding.obsproposal.ArrayDataRatesT;
import alma.obsprep.bo.obsproposal.data.ArrayDataRatesData;
import alma.valuetypes.DataRate;
import alma.valuetypes.StorageVolume;

public class ArrayDataRates
    extends ArrayDataRatesData
{
    public ArrayDataRates(ArrayDataRatesT xmlData) {
        super(xmlData);
    }
    
    @Override
    protected void initAsNew() {
        super.initAsNew();
        
        // A fresh record holds explicit zero values rather than unset estimates, in GB/s for both
        // rates and GB for the volume.
        setEstimatedAverageDataRate(DataRate.createDataRate(0, DataRate.UNIT_GB_S));
        setEstimatedDataVolume(StorageVolume.createStorageVolume(0, StorageVolume.UNIT_GB));
        setEstimatedMaximumDataRate(DataRate.createDataRate(0, DataRate.UNIT_GB_S));
    }
    
    @Override
    public String toString() {
        
        StringBuilder builder = new StringBuilder();
        // Each field goes on its own line with labels padded so the values line up; the text ends
        // with a newline.
        builder.append("ArrayDataRate").append("\n");
        builder.append("  ArrayName                = ").append(this.getArrayName()).append("\n");
        builder.append("  EstimatedAverageDataRate = ").append(this.getEstimatedAverageDataRate()).append("\n");
        builder.append("  EstimatedMaximumDataRate = ").append(this.getEstimatedMaximumDataRate()).append("\n");
        builder.append("  EstimatedDataVolume      = ").append(this.getEstimatedDataVolume()).append("\n");
        return builder.toString();
    }
}
