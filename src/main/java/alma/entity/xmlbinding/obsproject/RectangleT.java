/*
 * Describes a rectangular field by centre, long and short sides, the PALong angle, spacing and
 * reference frequency.
 */
package alma.entity.xmlbinding.obsproject;

import alma.entity.xmlbinding.valuetypes.AngleT;
import alma.entity.xmlbinding.valuetypes.FrequencyT;
import alma.entity.xmlbinding.valuetypes.SkyCoordinatesT;
import alma.entity.xmlbinding.valuetypes.UserAngleT;
import alma.hla.runtime.obsprep.bo.CastorObject;

import javax.xml.bind.annotation.XmlElement;

import lombok.Getter;
import lombok.Setter;

/** The XML form of a Rectangle. */
@Getter
@Setter
public class RectangleT extends CastorObject {
    /**
     * long and short are Java keywords, so the fields take other names and these annotations map
     * them back to the long and short XML elements.
     */
    @XmlElement(name = "long")
    private AngleT longSide;
    @XmlElement(name = "short")
    private AngleT shortSide;
    private AngleT PALong;
    private UserAngleT spacing;
    private FrequencyT referenceFrequency;
    private SkyCoordinatesT centre;
}
