/*
 * Holds weather limits: maxPWVC as a length, seeing and phase stability as angles, and maximum
 * wind velocity as a speed.
 */
package alma.entity.xmlbinding.obsproject;

import alma.entity.xmlbinding.valuetypes.AngleT;
import alma.entity.xmlbinding.valuetypes.LengthT;
import alma.entity.xmlbinding.valuetypes.SpeedT;
import alma.hla.runtime.obsprep.bo.CastorObject;

import lombok.Getter;
import lombok.Setter;

/** The XML form of a WeatherConstraints. */
@Getter
@Setter
public class WeatherConstraintsT extends CastorObject {
    private LengthT maxPWVC;
    private AngleT seeing;
    private AngleT phaseStability;
    private SpeedT maxWindVelocity;
}
