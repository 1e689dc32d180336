/*
 * Rectangle field pattern: a center, side lengths, an orthogonal step and an orientation, with
 * scan direction and coordinate frame as strings.
 */
package alma.entity.xmlbinding.schedblock;

import alma.entity.xmlbinding.valuetypes.AngleT;
import alma.entity.xmlbinding.valuetypes.SkyCoordinatesT;
import lombok.Getter;
import lombok.Setter;

/** Binding bean of the SchedBlock part RectanglePattern. */
@Getter
@Setter
public class RectanglePatternT extends FieldPatternT {
    /**
     * The fill and rectangle patterns each declare their own center, length and orientation
     * fields, because FieldPatternT holds only type.
     */
    private SkyCoordinatesT patternCenterCoordinates;
    private AngleT longitudeLength;
    private AngleT latitudeLength;
    private AngleT orthogonalStep;
    private AngleT orientation;
    private String scanDirection;
    private String scanningCoordinateSystem;
}
