package alma.obsprep.util;

import alma.hla.runtime.obsprep.util.UnitMap;
import alma.valuetypes.Latitude;
import alma.valuetypes.Longitude;

/** Registers the unit maps that screens look up by the name of their value type. */
public class UnitMapConfigurator {

    public static void configureUnitMaps() {
        // The names are the keys screens look up, so they must match the value type names exactly.
        UnitMap.register("Longitude", Longitude.createLongitude().unitMap());
        UnitMap.register("Latitude", Latitude.createLatitude().unitMap());
    }
}
