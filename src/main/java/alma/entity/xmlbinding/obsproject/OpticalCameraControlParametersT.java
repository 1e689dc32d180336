/*
 * Holds camera run settings for an optical pointing goal: order randomization, a magnitude range,
 * an elevation limit, antenna position tolerance and SBMaximumTime.
 */
package alma.entity.xmlbinding.obsproject;

import alma.entity.xmlbinding.schedblock.MagnitudeT;
import alma.entity.xmlbinding.valuetypes.AngleT;
import alma.entity.xmlbinding.valuetypes.TimeT;
import alma.hla.runtime.obsprep.bo.CastorObject;

import lombok.Getter;
import lombok.Setter;

/** The XML form of an OpticalCameraControlParameters. */
@Getter
@Setter
public class OpticalCameraControlParametersT extends CastorObject {
    private Boolean randomizeOrder;
    private MagnitudeT minMagnitude;
    private MagnitudeT maxMagnitude;
    private AngleT elevationLimit;
    private AngleT antennaPositionTolerance;
    /**
     * Lombok names its accessors getSBMaximumTime and setSBMaximumTime.
     */
    private TimeT SBMaximumTime;
}
