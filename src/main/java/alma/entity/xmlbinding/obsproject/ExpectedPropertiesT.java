/*
 * Holds what is expected of a source: reference frequency, line width, peak continuum and line
 * flux densities, desired polarization percentages, solar activity level and passive phasing.
 */
package alma.entity.xmlbinding.obsproject;

import alma.entity.xmlbinding.valuetypes.FluxT;
import alma.entity.xmlbinding.valuetypes.FrequencyT;
import alma.entity.xmlbinding.valuetypes.UserFrequencyT;
import alma.hla.runtime.obsprep.bo.CastorObject;

import lombok.Getter;
import lombok.Setter;

/** The XML form of an ExpectedProperties. */
@Getter
@Setter
public class ExpectedPropertiesT extends CastorObject {
    private FrequencyT referenceFrequency;
    private UserFrequencyT expectedLineWidth;
    private FluxT expectedPeakFluxDensity;
    private FluxT expectedPeakLineFluxDensity;
    /**
     * The four polarization percentages are primitive doubles, so an unset one reads 0.0 rather
     * than null.
     */
    private double desiredPolarizationPercentage;
    private double desiredLinePolarizationPercentage;
    private double desiredCircularPolarizationPercentage;
    private double desiredLineCircularPolarizationPercentage;
    private String solarActivityLevel;
    /**
     * Boxed, so it may be null as well as true or false.
     */
    private Boolean isPassivePhasing;
}
