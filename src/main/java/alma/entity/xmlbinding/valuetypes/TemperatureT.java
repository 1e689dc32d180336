package alma.entity.xmlbinding.valuetypes;

/** Bean of {@code alma.valuetypes.Temperature}. */
public class TemperatureT extends DoubleWithUnitT {
}
