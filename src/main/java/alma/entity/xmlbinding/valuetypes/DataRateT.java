package alma.entity.xmlbinding.valuetypes;

/** Bean of {@code alma.valuetypes.DataRate}. */
public class DataRateT extends DoubleWithUnitT {
}
