package alma.entity.xmlbinding.valuetypes;

/** Bean of {@code alma.valuetypes.StorageVolume}. */
public class StorageVolumeT extends DoubleWithUnitT {
}
