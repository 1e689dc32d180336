// Stand-in for jsky's WorldCoords: a position in degrees, its sexagesimal form and angular distances.
package jsky.coords;

/** A position on the sky: right ascension and declination in degrees (J2000). */
public class WorldCoords {

    private final double ra;
    private final double dec;

    public WorldCoords(double ra, double dec) {
        this.ra = ra;
        this.dec = dec;
    }

    public double getRaDeg() {
        return ra;
    }

    public double getDecDeg() {
        return dec;
    }

    /** @return the right ascension as {@code HH:MM:SS.sss} */
    public String getRA() {
        return sexagesimal(((ra % 360) + 360) % 360 / 15, 3, false);
    }

    /** @return the declination as {@code +DD:MM:SS.ss} */
    public String getDec() {
        return sexagesimal(dec, 2, true);
    }

    private static String sexagesimal(double value, int decimals, boolean signed) {
        long scale = Math.round(Math.pow(10, decimals));
        long units = Math.round(Math.abs(value) * 3600 * scale);
        long whole = units / scale;
        String sign = value < 0 && units > 0 ? "-" : signed ? "+" : "";
        return String.format("%s%02d:%02d:%02d.%0" + decimals + "d", sign, whole / 3600, whole / 60 % 60, whole % 60, units % scale);
    }

    /** @return the angular distance between two positions given in degrees, in arcminutes */
    public static double dist(double ra1, double dec1, double ra2, double dec2) {
        double d1 = Math.toRadians(dec1);
        double d2 = Math.toRadians(dec2);
        double sinDDec = Math.sin((d2 - d1) / 2);
        double sinDRa = Math.sin(Math.toRadians(ra2 - ra1) / 2);
        double h = sinDDec * sinDDec + Math.cos(d1) * Math.cos(d2) * sinDRa * sinDRa;
        return Math.toDegrees(2 * Math.asin(Math.min(1, Math.sqrt(h)))) * 60;
    }
}
