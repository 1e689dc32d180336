package alma.entity.xmlbinding.valuetypes;

/** Bean of {@code alma.valuetypes.Sensitivity}. */
public class SensitivityT extends DoubleWithUnitT {
}
