/*
 * Pointing calibrator settings, which add an accuracy goal, an excursion, a time limit and a
 * method name to CalibratorParametersT.
 */
package alma.entity.xmlbinding.schedblock;

import alma.entity.xmlbinding.valuetypes.AngleT;
import alma.entity.xmlbinding.valuetypes.TimeT;
import lombok.Getter;
import lombok.Setter;

/** Binding bean of the SchedBlock part PointingCalParameters. */
@Getter
@Setter
public class PointingCalParametersT extends CalibratorParametersT {
    private AngleT desiredAccuracy;
    private AngleT excursion;
    private TimeT maximumElapsedTime;
    /**
     * A plain string; this class enforces no set of allowed values.
     */
    private String pointingMethod;
}
