package alma.entity.xmlbinding.valuetypes;

/** Bean of {@code alma.valuetypes.Time}. */
public class TimeT extends DoubleWithUnitT {
}
