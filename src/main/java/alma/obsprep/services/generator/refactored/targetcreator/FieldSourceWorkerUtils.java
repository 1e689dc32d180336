/*
 * Builds the atmospheric Reference added to field sources. It has fixed cycle and integration
 * times and a subscan duration computed from the correlator integration duration. Its offset
 * position is in horizon coordinates and depends on whether the source uses a rectangle field
 * pattern. The helpers are static and stateless.
 */
package alma.obsprep.services.generator.refactored.targetcreator;

import alma.obsprep.bo.schedblock.FieldPattern;
import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.bo.schedblock.RectanglePattern;
import alma.obsprep.bo.schedblock.Reference;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.valuetypes.Angle;
import alma.valuetypes.Latitude;
import alma.valuetypes.Longitude;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Time;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import lombok.NonNull;

final class FieldSourceWorkerUtils {
    /**
     * Field pattern types handled as rasters; only the rectangle type is listed.
     */
    private static final Collection<String> RASTER_TYPES = Collections.unmodifiableCollection(List.of(FieldPattern.TYPE_RECTANGLE));

    public static Reference getAtmosphericReferencePosition(@NonNull SpectralSpec spectralSpec, @NonNull FieldSource fieldSource) {
        // The reference position depends on the field pattern of the field source
        Reference reference = Reference.createReference();
        // Cycle time is 100 hours and integration time is 4 seconds, whatever the spectral spec
        // holds.
        reference.setCycleTime(Time.createTime(100.0, Time.UNIT_H));
        reference.setIntegrationTime(Time.createTimeSec(4.0));
        SkyCoordinates referencePosition = getReferencePosition(fieldSource);
        reference.setReferenceCoordinates(referencePosition);
        // Calculate the subscan duration
        Time cordelatorIntegrationDuration = spectralSpec.getCorrelatorConfiguration().getIntegrationDuration();
        // Subscan duration comes from the correlator expert, given 2.0 and the correlator
        // integration duration in seconds.
        double subScanDurationSec = spectralSpec
                .getCorrelatorExpert()
                .calcSubscanDuration(
                        2.0,
                        cordelatorIntegrationDuration.getContentInUnits(Time.UNIT_S),
                        null);
        Time subScanDuration = Time.createTimeSec(subScanDurationSec);
        reference.setSubScanDuration(subScanDuration);
        return reference;
    }

    private static SkyCoordinates getReferencePosition(@NonNull FieldSource fs) {
        // Change the reference position according to the field pattern
        SkyCoordinates referencePosition;

        // A rectangle field pattern gets an offset sized to the rectangle. Any other type,
        // including an unset one, gets the fixed default.
        if (RASTER_TYPES.contains(fs.getFieldPatternType())) {
            referencePosition = getRasterReferencePosition(fs);
        } else {
            referencePosition = getDefaultReferencePosition();
        }

        return referencePosition;
    }

    private static SkyCoordinates getRasterReferencePosition(@NonNull FieldSource fs) {
        // The cast relies on a rectangle-typed field source holding a RectanglePattern.
        RectanglePattern rect = (RectanglePattern) fs.getFieldPattern();
        // The rectangle's latitude length becomes a longitude offset with zero latitude. For a 30
        // arcsec tall rectangle the reference lies 30 arcsec away in horizon longitude.
        double latitude = rect.getLatitudeLength().deepCopy().getContentInUnits(Angle.UNIT_ARCSEC);
        Longitude loffset = Longitude.createLongitude(latitude, Angle.UNIT_ARCSEC);
        SkyCoordinates referencePosition;
        referencePosition = SkyCoordinates.createOffsetCoordinates();
        referencePosition.setSystem(SkyCoordinates.SYSTEM_HORIZON);
        referencePosition.setLatitude(Latitude.createLatitude(0., Angle.UNIT_ARCMIN));
        referencePosition.setLongitude(loffset);
        return referencePosition;
    }

    private static SkyCoordinates getDefaultReferencePosition() {
        SkyCoordinates referencePosition;
        referencePosition = SkyCoordinates.createOffsetCoordinates();
        referencePosition.setSystem(SkyCoordinates.SYSTEM_HORIZON);
        referencePosition.setLatitude(Latitude.createLatitude(0., Angle.UNIT_ARCMIN));
        // The default reference lies 2 arcmin away in horizon longitude with zero latitude.
        referencePosition.setLongitude(Longitude.createLongitude(2., Angle.UNIT_ARCMIN));
        return referencePosition;
    }

    /**
     * Throws even on reflective instantiation, which keeps the class static-only.
     */
    private FieldSourceWorkerUtils() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
