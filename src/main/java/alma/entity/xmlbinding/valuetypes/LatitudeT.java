package alma.entity.xmlbinding.valuetypes;

/** Bean of {@code alma.valuetypes.Latitude}. */
public class LatitudeT extends DoubleWithUnitT {
}
