/*
 * Names one spectral line by rest frequency, transition, description and spatalogId;
 * SpectralSetupParametersT keeps these in its overlaidSpectralLine list.
 */
package alma.entity.xmlbinding.obsproject;

import alma.entity.xmlbinding.valuetypes.FrequencyT;
import alma.hla.runtime.obsprep.bo.CastorObject;

import lombok.Getter;
import lombok.Setter;

/** The XML form of an OverlaidSpectralLine. */
@Getter
@Setter
public class OverlaidSpectralLineT extends CastorObject {
    private FrequencyT restFrequency;
    private String transition;
    private String description;
    private String spatalogId;
}
