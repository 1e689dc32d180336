package alma.valuetypes;

import alma.entity.xmlbinding.valuetypes.StorageVolumeT;
import alma.valuetypes.data.StorageVolumeData;

/** An amount of data. */
public class StorageVolume extends StorageVolumeData {

    public StorageVolume(StorageVolumeT t) {
        super(t);
    }

    /** @return the rate, in MB/s, at which this volume is produced in {@code time} */
    public DataRate divide(Time time) {
        // The volume is taken in MB and the time in seconds, so 600 MB over 60 s gives 10 MB/s. A
        // zero time gives an infinite or NaN rate.
        return DataRate.createDataRate(getContentInUnits(UNIT_MB) / time.getSecs(), DataRate.UNIT_MB_S);
    }

    /** @return a new volume {@code n} times this one */
    public StorageVolume times(int n) {
        return multiply(n);
    }
}
