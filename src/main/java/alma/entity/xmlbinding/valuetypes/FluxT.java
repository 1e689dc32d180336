package alma.entity.xmlbinding.valuetypes;

/** Bean of {@code alma.valuetypes.Flux}. */
public class FluxT extends DoubleWithUnitT {
}
