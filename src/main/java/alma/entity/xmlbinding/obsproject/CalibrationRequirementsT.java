/*
 * Holds the calibration accuracy requirements that ObsUnitControlT carries.
 */
package alma.entity.xmlbinding.obsproject;

import alma.entity.xmlbinding.valuetypes.AngleT;
import alma.hla.runtime.obsprep.bo.CastorObject;

import lombok.Getter;
import lombok.Setter;

/** The XML form of a CalibrationRequirements. */
@Getter
@Setter
public class CalibrationRequirementsT extends CastorObject {
    private AngleT pointingAccuracy;
    /**
     * Primitive doubles, so an unset accuracy reads 0.0, while the pointingAccuracy object reads
     * null.
     */
    private double polarizationAccuracy;
    private double bandpassAccuracy;
}
