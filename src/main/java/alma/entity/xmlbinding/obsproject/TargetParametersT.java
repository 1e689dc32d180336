/*
 * A science target: extends the shared source description with a type, a mosaic flag, single
 * pointings and field shapes.
 */
package alma.entity.xmlbinding.obsproject;

import alma.entity.xmlbinding.valuetypes.SkyCoordinatesT;
import alma.hla.runtime.obsprep.bo.CastorObject;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;

import lombok.Getter;
import lombok.Setter;

/** The XML form of a TargetParameters. */
@Getter
@Setter
public class TargetParametersT extends AbstractTargetParametersT {
    private String type;
    private Boolean isMosaic;
    private List<SkyCoordinatesT> singlePoint = new ArrayList<>();
    /**
     * Typed as CastorObject; on reading, Rectangle, Circle, Ellipse and Polygon elements become
     * RectangleT, CircleT, EllipseT and PolygonT, so callers check each item's type before use.
     */
    @XmlElements({@XmlElement(name = "Rectangle", type = RectangleT.class), @XmlElement(name = "Circle", type = CircleT.class), @XmlElement(name = "Ellipse", type = EllipseT.class), @XmlElement(name = "Polygon", type = PolygonT.class)})
    private List<CastorObject> field = new ArrayList<>();
}
