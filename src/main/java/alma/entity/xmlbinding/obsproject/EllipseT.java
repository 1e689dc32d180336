/*
 * Describes an elliptical field by centre, semiMajor and semiMinor axes, the PAMajor angle and a
 * spacing.
 */
package alma.entity.xmlbinding.obsproject;

import alma.entity.xmlbinding.valuetypes.AngleT;
import alma.entity.xmlbinding.valuetypes.SkyCoordinatesT;
import alma.entity.xmlbinding.valuetypes.UserAngleT;
import alma.hla.runtime.obsprep.bo.CastorObject;

import lombok.Getter;
import lombok.Setter;

/** The XML form of an Ellipse. */
@Getter
@Setter
public class EllipseT extends CastorObject {
    private String name;
    private AngleT semiMajor;
    private AngleT semiMinor;
    /**
     * Lombok names the accessors getPAMajor and setPAMajor from this upper-case field.
     */
    private AngleT PAMajor;
    private UserAngleT spacing;
    private SkyCoordinatesT centre;
}
