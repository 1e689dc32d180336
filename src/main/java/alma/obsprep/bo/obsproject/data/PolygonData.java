/*
 * Keeps a polygonal field in a PolygonT binding object: a name, a centre point created on demand,
 * and an ordered list of corner points. The name and centre setters fire property events prefixed
 * with Polygon. The corner list goes through inherited part helpers with positions the caller
 * chooses.
 */
package alma.obsprep.bo.obsproject.data;

import alma.entity.xmlbinding.obsproject.PolygonT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproject.Polygon;
import alma.valuetypes.SkyCoordinates;

/** Data of a polygonal field: its centre and its corners. */
public abstract class PolygonData extends BusinessObject {

    protected PolygonData(PolygonT t) { super(t); }
    @Override public PolygonT getCastorObject() { return (PolygonT) super.getCastorObject(); }
    public static Polygon createPolygon() { return initialised(new Polygon(new PolygonT())); }
    @Override public Polygon deepCopy() { return (Polygon) super.deepCopy(); }

    /**
     * Overrides the inherited name, reading it from the binding object.
     */
    @Override public String getName() { return getCastorObject().getName(); }
    public void setName(String v) { String old = getCastorObject().getName(); getCastorObject().setName(v); firePropertyChange("Polygon.name", old, v); }

    /**
     * The default centre comes from SkyCoordinates.createAbsoluteCoordinates. Storing it fires a
     * centre event, so reading a polygon with no centre changes the polygon.
     */
    public SkyCoordinates getCentre() { if (gettrueCentre() == null) { setCentre(SkyCoordinates.createAbsoluteCoordinates()); } return gettrueCentre(); }
    public SkyCoordinates gettrueCentre() { return part(getCastorObject().getCentre()); }
    public void setCentre(SkyCoordinates v) { SkyCoordinates old = part(getCastorObject().getCentre()); release(old); getCastorObject().setCentre(bean(v)); adopt(v); firePropertyChange("Polygon.centre", old, v); }

    public SkyCoordinates[] getPoint() { return parts(getCastorObject().getPoint(), SkyCoordinates.class); }
    /**
     * i must lie between 0 and getPointCount() minus one.
     */
    public SkyCoordinates getPoint(int i) { return part(getCastorObject().getPoint().get(i)); }
    public int getPointCount() { return getCastorObject().getPoint().size(); }
    /**
     * The caller picks position i, so the order of the corners is whatever sequence of positions
     * the callers use.
     */
    public void addPoint(int i, SkyCoordinates v) { addPart(getCastorObject().getPoint(), i, v); }
    public boolean removePoint(SkyCoordinates v) { return removePart(getCastorObject().getPoint(), v); }
}
