/*
 * Holds conditions for observing: whether baseline and polarization calibrations are valid, the
 * minAllowedHA and maxAllowedHA angles, and weather limits.
 */
package alma.entity.xmlbinding.obsproject;

import alma.entity.xmlbinding.valuetypes.UserAngleT;
import alma.hla.runtime.obsprep.bo.CastorObject;

import lombok.Getter;
import lombok.Setter;

/** The XML form of a Preconditions. */
@Getter
@Setter
public class PreconditionsT extends CastorObject {
    private Boolean baselineCalValid;
    private Boolean polarizationCalValid;
    private UserAngleT minAllowedHA;
    private UserAngleT maxAllowedHA;
    private WeatherConstraintsT weatherConstraints;
}
