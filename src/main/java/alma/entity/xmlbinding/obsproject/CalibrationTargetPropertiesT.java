/*
 * Holds one set of calibrator properties at one frequency: flux, spectral index, polarization and
 * size.
 */
package alma.entity.xmlbinding.obsproject;

import alma.entity.xmlbinding.valuetypes.FluxT;
import alma.entity.xmlbinding.valuetypes.FrequencyT;
import alma.hla.runtime.obsprep.bo.CastorObject;

import lombok.Getter;
import lombok.Setter;

/** The XML form of a CalibrationTargetProperties. */
@Getter
@Setter
public class CalibrationTargetPropertiesT extends CastorObject {
    private FrequencyT frequency;
    private FluxT flux;
    /**
     * The doubles are primitive, so an unset value reads 0.0, the same as a real zero.
     */
    private double spectralIndex;
    private double polarizationPercentage;
    private double polarizationAngle;
    private double sizeArcsec;
    /**
     * Kept as plain text; nothing here parses or checks its format.
     */
    private String date;
}
