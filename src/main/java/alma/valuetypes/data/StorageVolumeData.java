/*
 * Defines the storage units with decimal sizes in bytes, a factory for StorageVolume values, and
 * GB as the default unit.
 */
package alma.valuetypes.data;

import alma.entity.xmlbinding.valuetypes.StorageVolumeT;
import alma.hla.runtime.obsprep.bo.ValueUnitPair;
import alma.hla.runtime.obsprep.util.UnitMap;
import alma.valuetypes.StorageVolume;

/** Data layer of {@link StorageVolume}: its units, with their sizes, and its factory. */
public abstract class StorageVolumeData extends ValueUnitPair<StorageVolume> {
    public static final String UNIT_B = "B";
    public static final String UNIT_KB = "kB";
    public static final String UNIT_MB = "MB";
    public static final String UNIT_GB = "GB";
    public static final String UNIT_TB = "TB";

    /**
     * Sizes are powers of ten, not of two: 2.5 TB is 2.5 × 1e12 bytes, which is 2500 GB.
     */
    private static final UnitMap UNITS = new UnitMap(UNIT_B, 1.0, UNIT_KB, 1e3, UNIT_MB, 1e6, UNIT_GB, 1e9, UNIT_TB, 1e12);

    protected StorageVolumeData(StorageVolumeT t) {
        super(t);
    }

    /** @return a new value in the default unit, with no number */
    public static StorageVolume createStorageVolume() {
        // Backed by a new empty StorageVolumeT and passed through initialised.
        return initialised(new StorageVolume(new StorageVolumeT()));
    }

    public static StorageVolume createStorageVolume(double content, String unit) {
        StorageVolume v = createStorageVolume();
        // The number and unit are set together on the new value.
        v.setContentAndUnit(content, unit);
        return v;
    }

    @Override
    public UnitMap unitMap() {
        return UNITS;
    }

    @Override
    public String defaultUnit() {
        return UNIT_GB;
    }
}
