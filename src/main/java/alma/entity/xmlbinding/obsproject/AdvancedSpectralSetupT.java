package alma.entity.xmlbinding.obsproject;

import alma.hla.runtime.obsprep.bo.CastorObject;

import lombok.Getter;
import lombok.Setter;

/** The XML form of an AdvancedSpectralSetup. */
@Getter
@Setter
public class AdvancedSpectralSetupT extends CastorObject {
    /**
     * Boxed, so null stands for unset rather than false.
     */
    private Boolean sideBandSeparation;
}
