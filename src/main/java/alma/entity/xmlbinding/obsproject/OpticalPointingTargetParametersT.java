package alma.entity.xmlbinding.obsproject;

import lombok.Getter;
import lombok.Setter;

/** The XML form of an OpticalPointingTargetParameters. */
@Getter
@Setter
public class OpticalPointingTargetParametersT extends AbstractTargetParametersT {
    /**
     * Primitive double, so it reads 0.0 when unset and zero and absent look the same.
     */
    private double visibleMagnitude;
    private Boolean isMosaic;
}
