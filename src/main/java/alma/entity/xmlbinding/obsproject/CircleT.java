/*
 * Describes a circular field by centre, radius and spacing; TargetParametersT reads it from Circle
 * elements into its field list.
 */
package alma.entity.xmlbinding.obsproject;

import alma.entity.xmlbinding.valuetypes.AngleT;
import alma.entity.xmlbinding.valuetypes.SkyCoordinatesT;
import alma.entity.xmlbinding.valuetypes.UserAngleT;
import alma.hla.runtime.obsprep.bo.CastorObject;

import lombok.Getter;
import lombok.Setter;

/** The XML form of a Circle. */
@Getter
@Setter
public class CircleT extends CastorObject {
    private String name;
    private AngleT radius;
    private UserAngleT spacing;
    private SkyCoordinatesT centre;
}
