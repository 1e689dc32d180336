/*
 * Holds one array's estimated average and maximum data rates and its data volume on an
 * ArrayDataRatesT binding object. Array names reuse ArrayTimeData's strings by copying three of
 * its constants. When unset, each quantity getter stores a zero default through its setter: 0.0
 * MB/s for the rates and 0.0 GB for the volume. Setters fire a property change keyed
 * "ArrayDataRates." plus the property.
 */
package alma.obsprep.bo.obsproposal.data;

import alma.entity.xmlbinding.obsproposal.ArrayDataRatesT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproposal.ArrayDataRates;
import alma.valuetypes.DataRate;
import alma.valuetypes.StorageVolume;

/** Data layer of {@link ArrayDataRates}. */
public abstract class ArrayDataRatesData extends BusinessObject {

    /**
     * Taken from ArrayTimeData so both classes agree on the names; only TWELVE_M, SEVEN_M and
     * TP_ARRAY are offered here.
     */
    public static final String ARRAYNAME_TWELVE_M = ArrayTimeData.ARRAYNAME_TWELVE_M;
    public static final String ARRAYNAME_SEVEN_M = ArrayTimeData.ARRAYNAME_SEVEN_M;
    public static final String ARRAYNAME_TP_ARRAY = ArrayTimeData.ARRAYNAME_TP_ARRAY;

    protected ArrayDataRatesData(ArrayDataRatesT t) { super(t); }
    @Override public ArrayDataRatesT getCastorObject() { return (ArrayDataRatesT) super.getCastorObject(); }
    public static ArrayDataRates createArrayDataRates() { return initialised(new ArrayDataRates(new ArrayDataRatesT())); }

    public String getArrayName() { return getCastorObject().getArrayName(); }
    /**
     * The old name is read through getArrayName before the write, so the event carries it.
     */
    public void setArrayName(String v) { String old = getArrayName(); getCastorObject().setArrayName(v); firePropertyChange("ArrayDataRates.arrayName", old, v); }

    /**
     * An unset rate becomes 0.0 in UNIT_MB_S via the setter, which fires an event with a null old
     * value; the stored part is then returned.
     */
    public DataRate getEstimatedAverageDataRate() { if (gettrueEstimatedAverageDataRate() == null) setEstimatedAverageDataRate(DataRate.createDataRate(0.0, DataRate.UNIT_MB_S)); return gettrueEstimatedAverageDataRate(); }
    public DataRate gettrueEstimatedAverageDataRate() { return part(getCastorObject().getEstimatedAverageDataRate()); }
    public void setEstimatedAverageDataRate(DataRate v) { DataRate old = gettrueEstimatedAverageDataRate(); release(old); getCastorObject().setEstimatedAverageDataRate(bean(v)); adopt(v); firePropertyChange("ArrayDataRates.estimatedAverageDataRate", old, v); }

    public DataRate getEstimatedMaximumDataRate() { if (gettrueEstimatedMaximumDataRate() == null) setEstimatedMaximumDataRate(DataRate.createDataRate(0.0, DataRate.UNIT_MB_S)); return gettrueEstimatedMaximumDataRate(); }
    public DataRate gettrueEstimatedMaximumDataRate() { return part(getCastorObject().getEstimatedMaximumDataRate()); }
    public void setEstimatedMaximumDataRate(DataRate v) { DataRate old = gettrueEstimatedMaximumDataRate(); release(old); getCastorObject().setEstimatedMaximumDataRate(bean(v)); adopt(v); firePropertyChange("ArrayDataRates.estimatedMaximumDataRate", old, v); }

    /**
     * Follows the same create-on-read rule, with 0.0 in UNIT_GB as the default volume.
     */
    public StorageVolume getEstimatedDataVolume() { if (gettrueEstimatedDataVolume() == null) setEstimatedDataVolume(StorageVolume.createStorageVolume(0.0, StorageVolume.UNIT_GB)); return gettrueEstimatedDataVolume(); }
    public StorageVolume gettrueEstimatedDataVolume() { return part(getCastorObject().getEstimatedDataVolume()); }
    public void setEstimatedDataVolume(StorageVolume v) { StorageVolume old = gettrueEstimatedDataVolume(); release(old); getCastorObject().setEstimatedDataVolume(bean(v)); adopt(v); firePropertyChange("ArrayDataRates.estimatedDataVolume", old, v); }
}
