package alma.entity.xmlbinding.valuetypes;

/** Bean of {@code alma.valuetypes.Frequency}. */
public class FrequencyT extends DoubleWithUnitT {
}
