/*
 * Holds optional tuning for one spectral window; all three fields are boxed, so each can be null
 * when absent.
 */
package alma.entity.xmlbinding.obsproject;

import alma.hla.runtime.obsprep.bo.CastorObject;

import lombok.Getter;
import lombok.Setter;

/** The XML form of an AdvancedWindowSetup. */
@Getter
@Setter
public class AdvancedWindowSetupT extends CastorObject {
    private Integer smoothingFactor;
    private Boolean addedSensitivity;
    private Boolean useImage;
}
