/*
 * Field pattern given as a list of phase-center coordinates, with a flag for whether it is a
 * mosaic.
 */
package alma.entity.xmlbinding.schedblock;

import alma.entity.xmlbinding.valuetypes.SkyCoordinatesT;
import java.util.ArrayList;
import java.util.List;
import lombok.Getter;
import lombok.Setter;

/** Binding bean of the SchedBlock part PointingPattern. */
@Getter
@Setter
public class PointingPatternT extends FieldPatternT {
    private List<SkyCoordinatesT> phaseCenterCoordinates = new ArrayList<>();
    /**
     * Boolean wrapper, so the getter is getIsMosaic and null means unset.
     */
    private Boolean isMosaic;
}
