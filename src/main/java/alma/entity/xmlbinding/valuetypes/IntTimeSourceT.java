package alma.entity.xmlbinding.valuetypes;

/** Bean of {@code alma.valuetypes.IntTimeSource}. */
public class IntTimeSourceT extends DoubleWithUnitT {
}
