package alma.obsprep.ot.editors.spatialvisual;

import alma.obsprep.bo.enumerations.Antenna;
import alma.obsprep.bo.obsproject.Rectangle;
import alma.obsprep.bo.schedblock.PointingPattern;
import alma.valuetypes.Angle;
import alma.valuetypes.Latitude;
import alma.valuetypes.Longitude;
import alma.valuetypes.SkyCoordinates;

import lombok.NonNull;

/**
 * The mosaic of pointings that covers a rectangular field: a hexagonal grid with the rectangle's
 * spacing, in rows along its long side (at its position angle), every other row shifted by half a
 * spacing, centred on the rectangle.
 */
public class RectangleMosaic {

    private final Rectangle rectangle;
    private final Antenna antenna;

    public RectangleMosaic(@NonNull Rectangle rectangle, @NonNull Antenna antenna) {
        this.rectangle = rectangle;
        this.antenna = antenna;
    }

    /** @return the pointings, at absolute positions around the origin the rectangle's centre is offset from */
    public PointingPattern getPointingPattern(@NonNull SkyCoordinates origin) {
        // The antenna is set on the spacing before it is read, so the value read is the one for
        // this antenna; this changes the rectangle's spacing.
        rectangle.getSpacing().setAntenna(antenna);
        double spacing = rectangle.getSpacing().getContentInUnits(Angle.UNIT_ARCSEC);
        double length = rectangle.getLong().getContentInUnits(Angle.UNIT_ARCSEC);
        double width = rectangle.getShort().getContentInUnits(Angle.UNIT_ARCSEC);
        double pa = Math.toRadians(rectangle.getPALong().getContentInUnits(Angle.UNIT_DEG));
        SkyCoordinates centre = rectangle.getCentre();
        // Only an offset centre moves the grid; an absolute centre counts as no offset.
        double east0 = centre.isOffsetCoordinates() ? centre.getLongitude().getContentInUnits(Longitude.UNIT_ARCSEC) : 0;
        double north0 = centre.isOffsetCoordinates() ? centre.getLatitude().getContentInUnits(Latitude.UNIT_ARCSEC) : 0;
        PointingPattern pattern = PointingPattern.createPointingPattern();
        // Rows of a hexagonal grid are spacing times √3/2 apart: a spacing of 10 arcsec gives rows
        // 8.66 apart.
        double rowStep = spacing * Math.sqrt(3) / 2;
        // The 1e-9 keeps an exact fit from losing a row to rounding. A width of 20 with rows 8.66
        // apart gives floor(2.31)+1 = 3 rows. A spacing of zero or less gives one pointing.
        int rows = spacing <= 0 ? 1 : (int) Math.floor(width / rowStep + 1e-9) + 1;
        for (int row = 0; row < rows; row++) {
            double shift = row % 2 == 0 ? 0 : spacing / 2;
            // Shifted rows hold one point fewer: a length of 30 and a spacing of 10 give 4 points,
            // then 3. When the length is less than the spacing, shifted rows get no points.
            int points = spacing <= 0 ? 1 : (int) Math.floor((length - 2 * shift) / spacing + 1e-9) + 1;
            double y = (row - (rows - 1) / 2.0) * rowStep;
            for (int k = 0; k < points; k++) {
                // Points and rows are centred on zero, so a row with one point fewer comes out
                // half a spacing over.
                double x = (k - (points - 1) / 2.0) * spacing;
                SkyCoordinates offset = SkyCoordinates.createOffsetCoordinates();
                // x runs along the position angle and y across it: at an angle of 0 the rows run
                // north and step east.
                offset.setLongitude(Longitude.createLongitude(east0 + x * Math.sin(pa) + y * Math.cos(pa), Angle.UNIT_ARCSEC));
                offset.setLatitude(Latitude.createLatitude(north0 + x * Math.cos(pa) - y * Math.sin(pa), Angle.UNIT_ARCSEC));
                pattern.addPhaseCenterCoordinates(offset.getAbsoluteCoordinates(origin));
            }
        }
        pattern.setIsMosaic(true);
        return pattern;
    }
}
