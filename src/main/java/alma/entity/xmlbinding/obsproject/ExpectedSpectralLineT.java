/*
 * Names one spectral line a science window expects, by rest frequency, transition text and
 * spatalogId.
 */
package alma.entity.xmlbinding.obsproject;

import alma.entity.xmlbinding.valuetypes.FrequencyT;
import alma.hla.runtime.obsprep.bo.CastorObject;

import lombok.Getter;
import lombok.Setter;

/** The XML form of an ExpectedSpectralLine. */
@Getter
@Setter
public class ExpectedSpectralLineT extends CastorObject {
    private FrequencyT restFrequency;
    private String transition;
    private String spatalogId;
}
