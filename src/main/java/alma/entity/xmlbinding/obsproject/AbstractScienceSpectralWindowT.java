/*
 * Base of the spectral window kinds a spectral setup lists; the boxed isSkyFrequency can be null
 * as well as true or false.
 */
package alma.entity.xmlbinding.obsproject;

import alma.hla.runtime.obsprep.bo.CastorObject;

import lombok.Getter;
import lombok.Setter;

/** The XML form of an AbstractScienceSpectralWindow. */
@Getter
@Setter
public abstract class AbstractScienceSpectralWindowT extends CastorObject {
    private String name;
    private Boolean isSkyFrequency;
    private AdvancedWindowSetupT advancedWindowSetup;
}
