// Stand-in for jsky's SiteDesc: an observatory's position and time zone.
package jsky.coords;

import java.util.TimeZone;

/** An observatory: longitude (east positive) and latitude in degrees, and its time zone. */
public class SiteDesc {

    private final double longitude;
    private final double latitude;
    private final TimeZone timeZone;

    /**
     * This stub ignores the name, unlike jsky's SiteDesc, which keeps it for getName.
     */
    public SiteDesc(String name, double longitude, double latitude, TimeZone timeZone) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.timeZone = timeZone;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }
}
