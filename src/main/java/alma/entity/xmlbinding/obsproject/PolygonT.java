/*
 * Describes a polygon field by a centre and a vertex list, which starts empty and keeps points in
 * the order added.
 */
package alma.entity.xmlbinding.obsproject;

import alma.entity.xmlbinding.valuetypes.SkyCoordinatesT;
import alma.hla.runtime.obsprep.bo.CastorObject;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/** The XML form of a Polygon. */
@Getter
@Setter
public class PolygonT extends CastorObject {
    private String name;
    private SkyCoordinatesT centre;
    private List<SkyCoordinatesT> point = new ArrayList<>();
}
