package alma.obsprep.ot.actions;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproject.AbstractTargetParameters;
import alma.obsprep.bo.schedblock.FieldSource;

/**
 * Removes the ephemerides the targets of a project no longer use: an ephemeris is used only by a
 * moving target whose solar system object is given by ephemeris (or is the Sun).
 */
public class EphemerisCleaner {

    public static void removeRedundantEphemeris(BusinessObject bo) {
        // Target parameters keep their ephemeris only while isEphemerisSource is true.
        if (bo instanceof AbstractTargetParameters t && t.getSourceEphemeris() != null && !t.isEphemerisSource()) {
            t.setSourceEphemeris(null);
        } else if (bo instanceof FieldSource f && f.getSourceEphemeris() != null && !(f.getNonSiderealMotion()
                && (FieldSource.SOLARSYSTEMOBJECT_EPHEMERIS.equals(f.getSolarSystemObject()) || FieldSource.SOLARSYSTEMOBJECT_SUN.equals(f.getSolarSystemObject())))) {
            // A field source keeps its ephemeris only if it is non-sidereal and its solar system
            // object is the ephemeris one or the Sun; any other object loses it.
            f.setSourceEphemeris(null);
        }
        // This recurses into every associated object, so a call on the project root cleans every
        // target below it.
        for (BusinessObject part : bo.associatedObjects()) {
            removeRedundantEphemeris(part);
        }
    }
}
