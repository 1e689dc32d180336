package alma.entity.xmlbinding.valuetypes;

/** Bean of {@code alma.valuetypes.AngularVelocity}. */
public class AngularVelocityT extends DoubleWithUnitT {
}
