/*
 * A window kind covering a range from startFrequency to endFrequency at a set bandwidth and
 * resolution; JAXB reads it from SpectralScan elements.
 */
package alma.entity.xmlbinding.obsproject;

import alma.entity.xmlbinding.valuetypes.FrequencyT;
import alma.entity.xmlbinding.valuetypes.UserFrequencyT;

import lombok.Getter;
import lombok.Setter;

/** The XML form of a SpectralScan. */
@Getter
@Setter
public class SpectralScanT extends AbstractScienceSpectralWindowT {
    private FrequencyT startFrequency;
    private FrequencyT endFrequency;
    private UserFrequencyT bandWidth;
    private UserFrequencyT spectralResolution;
}
