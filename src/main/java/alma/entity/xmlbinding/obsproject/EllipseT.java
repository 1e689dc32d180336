package alma.entity.xmlbinding.obsproject;

import alma.entity.xmlbinding.valuetypes.AngleT;
import alma.entity.xmlbinding.valuetypes.SkyCoordinatesT;
import alma.hla.runtime.obsprep.bo.CastorObject;

import lombok.Getter;
import lombok.Setter;

/** The XML form of an Ellipse. */
@Getter
@Setter
public class EllipseT extends CastorObject {
    private AngleT major;
    private AngleT minor;
    private AngleT PA;
    private SkyCoordinatesT centre;
}
