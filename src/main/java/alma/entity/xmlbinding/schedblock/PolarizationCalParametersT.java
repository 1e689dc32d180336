package alma.entity.xmlbinding.schedblock;

import lombok.Getter;
import lombok.Setter;

/** Binding bean of the SchedBlock part PolarizationCalParameters. */
@Getter
@Setter
public class PolarizationCalParametersT extends CalibratorParametersT {
    /**
     * Primitive double, so unset reads as 0.0 rather than absent.
     */
    private double desiredPolAccuracy;
}
