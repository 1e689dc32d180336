package alma.valuetypes;

import alma.entity.xmlbinding.valuetypes.DataRateT;
import alma.valuetypes.data.DataRateData;

/** A rate at which data are produced. */
public class DataRate extends DataRateData {

    public DataRate(DataRateT t) {
        super(t);
    }

    /** @return the volume produced at this rate in {@code time}, in MB */
    public StorageVolume getStorageVolume(Time time) {
        // The rate in MB/s times the seconds, e.g. 2 MB/s over 60 s gives 120 MB.
        return StorageVolume.createStorageVolume(getContentInUnits(UNIT_MB_S) * time.getSecs(), StorageVolume.UNIT_MB);
    }
}
