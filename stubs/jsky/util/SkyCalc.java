// Stand-in for jsky's SkyCalc: local sidereal time, and altitude and azimuth of a position, at a site.
package jsky.util;

import jsky.coords.SiteDesc;
import jsky.coords.WorldCoords;

import java.util.Calendar;
import java.util.Date;

/** Works out the local sidereal time at a site, and where a position stands in its sky at a time. */
public class SkyCalc {

    private static final double MS_PER_DAY = 86400000.0;
    /** 2000 January 1, 12h UT, in milliseconds since 1970. */
    private static final double J2000_MS = 946728000000.0;

    private final SiteDesc site;
    private double altitude;
    private double azimuth;

    public SkyCalc(SiteDesc site) {
        this.site = site;
    }

    /** @return the local sidereal time at {@code date}, in degrees */
    private double lstDeg(Date date) {
        double d = (date.getTime() - J2000_MS) / MS_PER_DAY;
        double t = d / 36525;
        double gmst = 280.46061837 + 360.98564736629 * d + 0.000387933 * t * t - t * t * t / 38710000;
        return ((gmst + site.getLongitude()) % 360 + 360) % 360;
    }

    /** @return the local sidereal time at {@code date}, as that time of day on the date's day in the site's time zone */
    public Date getLst(Date date) {
        Calendar day = Calendar.getInstance(site.getTimeZone());
        day.setTime(date);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return new Date(day.getTimeInMillis() + Math.round(lstDeg(date) / 360 * MS_PER_DAY));
    }

    /** Works out the altitude and azimuth of {@code pos} at {@code date}. */
    public void calculate(WorldCoords pos, Date date) {
        double h = Math.toRadians(lstDeg(date) - pos.getRaDeg());
        double dec = Math.toRadians(pos.getDecDeg());
        double lat = Math.toRadians(site.getLatitude());
        altitude = Math.toDegrees(Math.asin(Math.sin(lat) * Math.sin(dec) + Math.cos(lat) * Math.cos(dec) * Math.cos(h)));
        double az = Math.toDegrees(Math.atan2(-Math.cos(dec) * Math.sin(h),
                Math.sin(dec) * Math.cos(lat) - Math.cos(dec) * Math.sin(lat) * Math.cos(h)));
        azimuth = (az + 360) % 360;
    }

    /** @return the altitude, in degrees, of the last position calculated */
    public double getAltitude() {
        return altitude;
    }

    /** @return the azimuth, in degrees from north through east, of the last position calculated */
    public double getAzimuth() {
        return azimuth;
    }
}
