/*
 * Radiometric pointing settings. They match OpticalPointingParametersT except that the window is
 * in flux (FluxT) instead of magnitude.
 */
package alma.entity.xmlbinding.schedblock;

import alma.entity.xmlbinding.valuetypes.AngleT;
import alma.entity.xmlbinding.valuetypes.FluxT;
import lombok.Getter;
import lombok.Setter;

/** Binding bean of the SchedBlock part RadiometricPointingParameters. */
@Getter
@Setter
public class RadiometricPointingParametersT extends ObservingParametersT {
    /**
     * Wrapper Boolean, so null means unset.
     */
    private Boolean randomizeOrder;
    private FluxT minFlux;
    private FluxT maxFlux;
    private AngleT elevationLimit;
    private AngleT antennaPositionTolerance;
}
