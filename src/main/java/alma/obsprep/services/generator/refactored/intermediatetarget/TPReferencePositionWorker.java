/*
 * Sets the off-source reference position of a total power target and the timing of its reference
 * scans. The offset along longitude is the fixed margin plus half the map's longitude length, for
 * rectangle and fill patterns. The row count comes only from rectangles; other patterns count as
 * one row. Timing derives from the first science parameters' subscan duration, or 10 s when there
 * are none. An existing first reference is updated in place; otherwise a new one is made and
 * added.
 */
package alma.obsprep.services.generator.refactored.intermediatetarget;

import alma.obsprep.bo.schedblock.FieldPattern;
import alma.obsprep.bo.schedblock.FillPattern;
import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.bo.schedblock.RectanglePattern;
import alma.obsprep.bo.schedblock.Reference;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.services.generator.refactored.SchedBlockWorker;
import alma.valuetypes.Angle;
import alma.valuetypes.Latitude;
import alma.valuetypes.Longitude;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Time;

import lombok.NonNull;

/**
 * Places the reference (off source) position of a total power map: 2 arcmin beyond the edge of
 * the map along its rows (beyond a solar map), observed after every second row for sqrt(rows)
 * rows' time.
 */
public final class TPReferencePositionWorker {

    private static final double MARGIN_ARCSEC = 120;

    private TPReferencePositionWorker() {
    }

    public static void setupReferencePosition(@NonNull Target target) {
        FieldSource fs = target.getFieldSource();
        FieldPattern pattern = fs.getFieldPattern();
        double offset = MARGIN_ARCSEC;
        int rows = 1;
        if (pattern instanceof RectanglePattern rectangle) {
            // Example: a 600 arcsec row gives an offset of 120 + 300 = 420 arcsec from the map
            // centre, that is 2 arcmin past its edge.
            offset += rectangle.getLongitudeLength().getContentInUnits(Angle.UNIT_ARCSEC) / 2;
            rows = rectangle.getRowCount();
        } else if (pattern instanceof FillPattern fill) {
            offset += fill.getLongitudeLength().getContentInUnits(Angle.UNIT_ARCSEC) / 2;
        }
        SkyCoordinates position = SkyCoordinates.createOffsetCoordinates();
        position.setLatitude(Latitude.createLatitude(0., Angle.UNIT_ARCSEC));
        position.setLongitude(Longitude.createLongitude(offset, Angle.UNIT_ARCSEC));
        Time row = target.getFirstScienceParameters().map(sp -> sp.getSubScanDuration())
                .orElse(Time.createTimeSec(10)).deepCopy();
        Reference reference = fs.getReferenceCount() > 0 ? fs.getReference(0) : Reference.createReference();
        reference.setReferenceCoordinates(position);
        // Example: 16 rows of 20 s subscans give 20 × sqrt(16) = 80 s on the reference.
        reference.setIntegrationTime(row.multiply(Math.sqrt(rows)));
        // This must follow setIntegrationTime, because the aligned duration is computed from the
        // integration time read back from the reference.
        reference.setSubScanDuration(SchedBlockWorker.getAlignedSubscanDuration(reference.getIntegrationTime(), target));
        // The cycle is two rows' time, so the reference comes round after every second row.
        reference.setCycleTime(row.multiply(2));
        // This re-checks the count rather than a flag. A reference taken from the source is
        // already attached, so only a newly created one is added.
        if (fs.getReferenceCount() == 0) {
            fs.addReference(reference);
        }
    }
}
