/*
 * One observed field in a SchedBlockT: a source description (names, coordinates, velocity,
 * ephemeris, solar-system object or query), an optional sky pattern, reference positions, and
 * flux-per-frequency properties.
 */
package alma.entity.xmlbinding.schedblock;

import alma.entity.xmlbinding.valuetypes.SkyCoordinatesT;
import alma.entity.xmlbinding.valuetypes.VelocityT;
import alma.hla.runtime.obsprep.bo.CastorObject;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import lombok.Getter;
import lombok.Setter;

/** Binding bean of the SchedBlock part FieldSource. */
@Getter
@Setter
public class FieldSourceT extends CastorObject {
    private String name;
    private String sourceName;
    private SkyCoordinatesT sourceCoordinates;
    private VelocityT sourceVelocity;
    private String sourceEphemeris;
    private Boolean nonSiderealMotion;
    private String solarSystemObject;
    /**
     * This is a wrapper Boolean, so Lombok makes getIsQuery and setIsQuery, not isQuery.
     */
    private Boolean isQuery;
    private QuerySourceT querySource;
    /**
     * Three element names map to subclasses: PointingPattern, RectanglePattern and FillPattern.
     * The field stays null if none is present.
     */
    @XmlElements({@XmlElement(name = "PointingPattern", type = PointingPatternT.class), @XmlElement(name = "RectanglePattern", type = RectanglePatternT.class), @XmlElement(name = "FillPattern", type = FillPatternT.class)})
    private FieldPatternT fieldPattern;
    /**
     * Both lists start empty and keep the order of the elements.
     */
    private List<ReferenceT> reference = new ArrayList<>();
    private List<SourcePropertyT> sourceProperty = new ArrayList<>();
}
