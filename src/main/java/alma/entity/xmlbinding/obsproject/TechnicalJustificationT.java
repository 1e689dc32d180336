/*
 * Holds free-text justifications for sensitivity, imaging, correlator and non-standard choices,
 * plus a justificationKey and justificationText pair.
 */
package alma.entity.xmlbinding.obsproject;

import alma.hla.runtime.obsprep.bo.CastorObject;

import lombok.Getter;
import lombok.Setter;

/** The XML form of a TechnicalJustification. */
@Getter
@Setter
public class TechnicalJustificationT extends CastorObject {
    private String sensitivityJustification;
    private String imagingJustification;
    private String correlatorJustification;
    private String nonStandardJustification;
    private String justificationKey;
    private String justificationText;
}
