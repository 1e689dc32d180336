/*
 * Connects a sky-coordinates document to an editor through six fixed field ids: longitude and
 * latitude values, their two units, the coordinate system and a resolved-by field. publish pushes
 * the whole document out, and update writes one edited field back into it. systemConvert changes
 * the coordinate system in place when the document supports it and republishes only the two
 * angles.
 */
package alma.obsprep.ot.models.valuetypes;

import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.valuetypes.Angle;
import alma.valuetypes.Latitude;
import alma.valuetypes.Longitude;
import alma.valuetypes.SkyCoordinates;

public class SkyCoordsModel extends Model
{
    /**
     * The field ids are static, so every instance publishes to the same names.
     */
    public static final FieldID FID_LON = new FieldID("SkyCoordsEditor.Lon");
    public static final FieldID FID_ULON = new FieldID("SkyCoordsEditor.LonUnit");
       public static final FieldID FID_LAT = new FieldID("SkyCoordsEditor.Lat");
    public static final FieldID FID_ULAT = new FieldID("SkyCoordsEditor.LatUnit");
    public static final FieldID FID_SYS = new FieldID("SkyCoordsEditor.Sys");
    public static final FieldID FID_RESOLVEDBY = new FieldID("SkyCoordsEditor.ResolvedBy");
    
    public SkyCoordsModel(SkyCoordinates sc)
    {
        super(sc);
    }

    protected SkyCoordinates getSkyCoordinates()
    {
        return (SkyCoordinates) getDocument();
    }

    public void publish()
    {
        SkyCoordinates sc = getSkyCoordinates();
        if (sc==null)
        	return;
        Longitude lon = sc.getLongitude();
        Latitude lat = sc.getLatitude();
        // values in degrees, units published separately
        double dopLon = lon.getContentInUnits(Angle.UNIT_DEG);
        double dopLat = lat.getContentInUnits(Angle.UNIT_DEG);
        // publish
        publish(FID_LON, dopLon);
        publish(FID_ULON, lon.getUnit());
        publish(FID_LAT, dopLat);
        publish(FID_ULAT, lat.getUnit());
        publish(FID_SYS, sc.getSystem());
        // The resolved-by field is always cleared on publish.
        publish(FID_RESOLVEDBY, null);
    }

    /**
     * The system and unit fields take the text as is; a unit change only relabels and does not
     * convert the number. Any other trigger is parsed as a number and applied only if it is the
     * longitude or latitude field. The text form of the input is returned whether or not it was
     * applied.
     */
    public Object update(Editor source, FieldID triggerFieldID, Object newValue)
    {
        SkyCoordinates sc = getSkyCoordinates();
        Latitude lat = sc.getLatitude();
        Longitude lon = sc.getLongitude();
        String sVal = newValue.toString();
        if (triggerFieldID.equals(FID_SYS))
        	sc.setSystem(sVal);
        else if (triggerFieldID.equals(FID_ULON))
        	lon.setUnit(sVal);
        else if (triggerFieldID.equals(FID_ULAT))
        	lat.setUnit(sVal);
        else // it is one or the other field
        {
        // try to parse the value
        try {
            // For example "12.5" on the latitude field sets latitude content to 12.5, while "abc"
            // is dropped without a message.
            double dVal = Double.parseDouble(sVal);
            if (triggerFieldID.equals(FID_LON))
                lon.setContent(dVal);
            else if (triggerFieldID.equals(FID_LAT))
                lat.setContent(dVal);
        } catch (NumberFormatException nfe) {
            // unparsable input leaves the value unchanged
        }
        }
        return sVal;
    }

    /**
     * Returns false when there is no document or the target system cannot be converted to, leaving
     * the coordinates untouched. On success only the two degree values are republished; units and
     * system are not.
     */
    public boolean systemConvert(String destSys)
    {
        SkyCoordinates sc = getSkyCoordinates();
        if (sc==null)
        	return false;
        if (sc.isSystemConvertSupportedForAbsolute(destSys))
        {
            sc.convertToSystem(destSys);
            publish(FID_LON, sc.getLongitude().getContentInDeg());
            publish(FID_LAT, sc.getLatitude().getContentInDeg());
            return true;
        }
        else
        	return false;
    }
    
}
