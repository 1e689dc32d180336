package alma.obsprep.util.astro;

import alma.hla.runtime.obsprep.util.Log;
import alma.valuetypes.SkyCoordinates;

import java.util.HashMap;
import java.util.Map;

import skyview.geometry.Position;
import skyview.geometry.TransformationException;

/**
 * Coordinate system conversion helper for deriving absolute source coordinates 
 * of a SkyCoordinates instance in another coordinate system, using the
 * skyview geometry library.
 */
public class CoordsSystemConversionHelper {
	
	private final SkyCoordinates sc; //For now we only allow absolute coordinates. 

	/**
	 * Maps SkyCoordinates system constants to the names the skyview library expects.
	 */
	private static Map<String, String> supportedSystem = new HashMap<>();

	static {
        supportedSystem.put(SkyCoordinates.SYSTEM_J2000, "J2000");
        supportedSystem.put(SkyCoordinates.SYSTEM_GALACTIC, "Galactic");
        supportedSystem.put(SkyCoordinates.SYSTEM_ICRS, "ICRS");
    }
	/**
	 * Keys are the from and to system strings joined with no separator. They match only if the
	 * constants are spelled exactly like this, including case.
	 */
	private static Map<String, String> supportedTransform = new HashMap<>();

	static {
        supportedTransform.put("J2000galactic", "J2000 to Galactic");
        supportedTransform.put("galacticJ2000", "Galactic to J2000");
        supportedTransform.put("ICRSgalactic", "ICRS to Galactic");
        supportedTransform.put("galacticICRS", "Galactic to ICRS");
    }

	/**
	 * Pairs whose coordinates pass through unchanged. J2000 and ICRS are treated as the same frame
	 * here.
	 */
	private static Map<String, String> nullTransform = new HashMap<>();

	static {
        nullTransform.put("J2000ICRS", "J2000 to ICRS");
        nullTransform.put("ICRSJ2000", "ICRS to J2000");
        nullTransform.put("ICRSICRS", "ICRS to ICRS");
        nullTransform.put("J2000J2000", "J2000 to J20000");
    }
	
	/**
	 * Creates a new helper instance for the given SkyCoordinates argument.
	 * @param sc
	 */
	public CoordsSystemConversionHelper(SkyCoordinates sc) {
		this.sc = sc;
	}

   /***
     * Get sky coordinates point (in decimal degree) with respect to the specified coordinates system from this instance's
     * coordinates system.
     * 
     * @param toSystemIn the specified coordinates system in.
     * @return a SkyPoint with double precision both for location and units are in decimal degrees for LongitudeLatitude.
     */
    public SkyPoint getAbsoluteSkyPointInDegInSystem(String toSystemIn) {
        String fromSystem = sc.getSystem();
        String toSystem = toSystemIn;
        SkyPoint out = new SkyPoint();
        // Null or empty systems return the SkyPoint as constructed, without a location being set.
        if (!isValidSystem(fromSystem) || !isValidSystem(toSystem)){
            Log.logger(this).warning("System is not allowed to be null nor empty  (from, to) = ("+ fromSystem +"," + toSystemIn + ").");
            return out;
        }
        if (sc.isAbsoluteCoordinates()) {
            double lon = sc.getLongitude().getContentInDeg();
            double lat = sc.getLatitude().getContentInDeg();
            // Identical systems pass through even when neither system is in any map.
            if (toSystemIn.equals(fromSystem) || isNullTransform(fromSystem,toSystem)) {
            	out.setLocation(lon, lat);
            } else if (!isSupportedTransform(fromSystem, toSystem)) {
                Log.logger(this).warning("System conversion from " + fromSystem + " to " + toSystemIn + " is not supported yet.");
            	// An unsupported pair yields (0, 0) plus a warning.
            	out.setLocation(0.0,0.0);
            } else if (isSupportedSystem(fromSystem) && isSupportedSystem(toSystem)){
            	double[] outCoordinates ;
				try {
					// Position takes degrees in the source frame. getCoordinates returns [lon,
					// lat] in the target frame.
					outCoordinates = new Position(lon,lat,supportedSystem.get(fromSystem)).getCoordinates(supportedSystem.get(toSystem));
				} catch (TransformationException e) {
					Log.logger(this).warning(e.getMessage());
					// A failed transform returns the SkyPoint without a location being set.
					return out;
				}
				out.setLocation(outCoordinates[0],outCoordinates[1]);
            } else {
                Log.logger(this).warning("Can not get absolute coordinates from an instance of RELATIVE type SkyCoordinates.");
            }
        } else {
            Log.logger(this).warning("Can not get absolute coordinates from an instance of RELATIVE type SkyCoordinates.");
        }
        return out;
    }
    
    
    /***
     * A funtion determining if a specified value of Systems is a valid one.
     * @param system a System in the prospect of being a valid coordinates system.
     * @return true if the specified system is valid, otherwise false.
     */
    public boolean isValidSystem(String system) {
         // Only null and the empty string are rejected; whitespace still counts as valid.
         return system != null && system.length() != 0;
    }

    /***
     * A funtion determining if a specified value of System is a supported system of this instance.
     * @param system a System in the prospect of being a valid coordinates system.
     * @return true if the specified system is supported, otherwise false.
     */
    public static boolean isSupportedSystem(String system) {
        return supportedSystem.keySet().contains(system);
    }

    /***
     * A funtion determining if a specified system transform is a supported transform of this instance.
     * @param fromSystem the source coordinates system.
     * @param toSystem the target coordinates system.
     * @return true if the specified transform is supported, otherwise false.
     */
    public static boolean isSupportedTransform(String fromSystem, String toSystem) {
        return supportedTransform.keySet().contains(fromSystem + toSystem);
    }

    /***
     * A funtion determining if a specified system transform needs no conversion of the coordinates.
     * @param fromSystem the source coordinates system.
     * @param toSystem the target coordinates system.
     * @return true if the coordinates can be used unchanged, otherwise false.
     */
    public static boolean isNullTransform(String fromSystem, String toSystem) {
        return nullTransform.keySet().contains(fromSystem + toSystem);
    }


}
