/*
 * Bandpass calibrator settings that add accuracy goals and a time limit to the fields shared from
 * CalibratorParametersT.
 */
package alma.entity.xmlbinding.schedblock;

import alma.entity.xmlbinding.valuetypes.AngleT;
import alma.entity.xmlbinding.valuetypes.TimeT;
import lombok.Getter;
import lombok.Setter;

/** Binding bean of the SchedBlock part BandpassCalParameters. */
@Getter
@Setter
public class BandpassCalParametersT extends CalibratorParametersT {
    /**
     * A bare double with no unit type, unlike the AngleT phase accuracy below; it reads 0.0 until
     * set.
     */
    private double desiredAmplitudeAccuracy;
    private AngleT desiredPhaseAccuracy;
    private TimeT maximumElapsedTime;
}
