package alma.entity.xmlbinding.valuetypes;

/** Bean of {@code alma.valuetypes.Longitude}. */
public class LongitudeT extends DoubleWithUnitT {
}
