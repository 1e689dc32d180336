package alma.entity.xmlbinding.valuetypes;

/** Bean of {@code alma.valuetypes.Length}. */
public class LengthT extends DoubleWithUnitT {
}
