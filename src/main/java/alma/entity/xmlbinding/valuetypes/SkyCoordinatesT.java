/*
 * Bean of a sky position: longitude and latitude as numbers with units, plus the coordinate system
 * and type as strings.
 */
package alma.entity.xmlbinding.valuetypes;

import alma.hla.runtime.obsprep.bo.CastorObject;

import javax.xml.bind.annotation.XmlAttribute;

import lombok.Getter;
import lombok.Setter;

/** Bean of {@code alma.valuetypes.SkyCoordinates}. */
@Getter
@Setter
public class SkyCoordinatesT extends CastorObject {
    private LongitudeT longitude;
    private LatitudeT latitude;
    /**
     * Unlike longitude and latitude, these two are XML attributes.
     */
    @XmlAttribute
    private String system;
    @XmlAttribute
    private String type;
}
