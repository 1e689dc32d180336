/*
 * Optical pointing settings: an order flag, a magnitude window, and limits on elevation and
 * antenna position.
 */
package alma.entity.xmlbinding.schedblock;

import alma.entity.xmlbinding.valuetypes.AngleT;
import lombok.Getter;
import lombok.Setter;

/** Binding bean of the SchedBlock part OpticalPointingParameters. */
@Getter
@Setter
public class OpticalPointingParametersT extends ObservingParametersT {
    /**
     * Wrapper Boolean, so null means unset.
     */
    private Boolean randomizeOrder;
    private MagnitudeT minMagnitude;
    private MagnitudeT maxMagnitude;
    private AngleT elevationLimit;
    private AngleT antennaPositionTolerance;
}
