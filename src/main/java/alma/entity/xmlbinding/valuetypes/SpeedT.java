package alma.entity.xmlbinding.valuetypes;

/** Bean of {@code alma.valuetypes.Speed}. */
public class SpeedT extends DoubleWithUnitT {
}
