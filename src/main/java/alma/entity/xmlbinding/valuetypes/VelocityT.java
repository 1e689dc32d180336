/*
 * Bean of a velocity: a center speed with a unit, plus its reference system and Doppler
 * calculation type as attribute strings.
 */
package alma.entity.xmlbinding.valuetypes;

import alma.hla.runtime.obsprep.bo.CastorObject;

import javax.xml.bind.annotation.XmlAttribute;

import lombok.Getter;
import lombok.Setter;

/** Bean of {@code alma.valuetypes.Velocity}. */
@Getter
@Setter
public class VelocityT extends CastorObject {
    private SpeedT centerVelocity;
    @XmlAttribute
    private String referenceSystem;
    @XmlAttribute
    private String dopplerCalcType;
}
