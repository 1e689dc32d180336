/*
 * Holds a position as a longitude, a latitude, a coordinate system name and an absolute or
 * relative type, all kept in the bound SkyCoordinatesT. New objects start as absolute J2000
 * positions. The longitude and latitude getters create an empty part when none is stored, so they
 * do not return null, while the gettrue getters return what is stored, which may be null. Each
 * setter replaces the stored value and then fires a property change carrying the old and new
 * values.
 */
package alma.valuetypes.data;

import alma.entity.xmlbinding.valuetypes.SkyCoordinatesT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.valuetypes.Latitude;
import alma.valuetypes.Longitude;
import alma.valuetypes.SkyCoordinates;

/** Data layer of {@link SkyCoordinates}: a longitude and latitude in a system, absolute or offset. */
public abstract class SkyCoordinatesData extends BusinessObject {
    public static final String SYSTEM_ICRS = "ICRS";
    public static final String SYSTEM_J2000 = "J2000";
    public static final String SYSTEM_GALACTIC = "galactic";
    public static final String SYSTEM_ECLIPTIC = "ecliptic";
    public static final String SYSTEM_HORIZON = "horizon";
    public static final String SYSTEM_AZEL = "azel";
    public static final String TYPE_ABSOLUTE = "ABSOLUTE";
    public static final String TYPE_RELATIVE = "RELATIVE";

    protected SkyCoordinatesData(SkyCoordinatesT t) {
        super(t);
    }

    @Override
    public SkyCoordinatesT getCastorObject() {
        return (SkyCoordinatesT) super.getCastorObject();
    }

    public static SkyCoordinates createSkyCoordinates() {
        return initialised(new SkyCoordinates(new SkyCoordinatesT()));
    }

    @Override
    protected void initAsNew() {
        super.initAsNew();
        // Applies only to objects made new, such as through createSkyCoordinates; values read from
        // stored data keep their own system and type.
        setSystem(SYSTEM_J2000);
        setType(TYPE_ABSOLUTE);
    }

    @Override
    public SkyCoordinates deepCopy() {
        return (SkyCoordinates) super.deepCopy();
    }

    public Longitude getLongitude() {
        // Stores a new empty longitude first, so later calls return that same object.
        if (gettrueLongitude() == null) setLongitude(Longitude.createLongitude());
        return gettrueLongitude();
    }

    public Longitude gettrueLongitude() {
        return part(getCastorObject().getLongitude());
    }

    public void setLongitude(Longitude v) {
        // The old longitude is kept for the change event after being released from this object.
        Longitude old = gettrueLongitude();
        release(old);
        // The bound object gets the backing data of v, and v is then adopted as a part of this
        // object.
        getCastorObject().setLongitude(bean(v));
        adopt(v);
        firePropertyChange("SkyCoordinates.longitude", old, v);
    }

    public Latitude getLatitude() {
        // Stores a new empty latitude first, so later calls return that same object.
        if (gettrueLatitude() == null) setLatitude(Latitude.createLatitude());
        return gettrueLatitude();
    }

    public Latitude gettrueLatitude() {
        return part(getCastorObject().getLatitude());
    }

    public void setLatitude(Latitude v) {
        Latitude old = gettrueLatitude();
        // Release, store, adopt and then notify, in the same order as setLongitude.
        release(old);
        getCastorObject().setLatitude(bean(v));
        adopt(v);
        firePropertyChange("SkyCoordinates.latitude", old, v);
    }

    public String getSystem() {
        return getCastorObject().getSystem();
    }

    public void setSystem(String v) {
        // Read before the write, so listeners get the replaced system name.
        String old = getSystem();
        getCastorObject().setSystem(v);
        firePropertyChange("SkyCoordinates.system", old, v);
    }

    public String getType() {
        return getCastorObject().getType();
    }

    public void setType(String v) {
        // Read before the write, so listeners get the replaced type.
        String old = getType();
        getCastorObject().setType(v);
        firePropertyChange("SkyCoordinates.type", old, v);
    }
}
