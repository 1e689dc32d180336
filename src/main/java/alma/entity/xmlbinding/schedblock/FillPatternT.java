/*
 * Fill-type field pattern: a center, two side lengths, a sampling length and an orientation, plus
 * a pattern type and a scanning frame.
 */
package alma.entity.xmlbinding.schedblock;

import alma.entity.xmlbinding.valuetypes.AngleT;
import alma.entity.xmlbinding.valuetypes.SkyCoordinatesT;
import lombok.Getter;
import lombok.Setter;

/** Binding bean of the SchedBlock part FillPattern. */
@Getter
@Setter
public class FillPatternT extends FieldPatternT {
    private SkyCoordinatesT patternCenterCoordinates;
    private AngleT longitudeLength;
    private AngleT latitudeLength;
    private AngleT samplingLength;
    private AngleT orientation;
    /**
     * This is separate from the inherited type field of FieldPatternT; both are plain strings.
     */
    private String patternType;
    private String scanningCoordinateSystem;
}
