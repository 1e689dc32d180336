package alma.obsprep.bo.obsproject.data;

import alma.entity.xmlbinding.obsproject.PolygonT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproject.Polygon;
import alma.valuetypes.SkyCoordinates;

/** Data of a polygonal field, given by its corners. */
public abstract class PolygonData extends BusinessObject {

    protected PolygonData(PolygonT t) { super(t); }
    @Override public PolygonT getCastorObject() { return (PolygonT) super.getCastorObject(); }
    public static Polygon createPolygon() { return initialised(new Polygon(new PolygonT())); }
    @Override public Polygon deepCopy() { return (Polygon) super.deepCopy(); }

    public SkyCoordinates[] getVertex() { return parts(getCastorObject().getVertex(), SkyCoordinates.class); }
    public SkyCoordinates getVertex(int i) { return part(getCastorObject().getVertex().get(i)); }
    public int getVertexCount() { return getCastorObject().getVertex().size(); }
    public void addVertex(SkyCoordinates v) { addPart(getCastorObject().getVertex(), -1, v); }
    public boolean removeVertex(SkyCoordinates v) { return removePart(getCastorObject().getVertex(), v); }
    public void clearVertex() { clearParts(getCastorObject().getVertex()); }
}
