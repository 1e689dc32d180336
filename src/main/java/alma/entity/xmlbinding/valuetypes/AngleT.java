package alma.entity.xmlbinding.valuetypes;

/** Bean of {@code alma.valuetypes.Angle}. */
public class AngleT extends DoubleWithUnitT {
}
