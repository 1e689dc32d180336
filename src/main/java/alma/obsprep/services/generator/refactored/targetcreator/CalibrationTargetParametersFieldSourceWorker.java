/*
 * Turns calibration target parameters into a FieldSource for a calibrator. It copies coordinates,
 * non-sidereal motion, the source name, velocity and one flux/frequency property per calibration
 * target property. A TP amplitude raster scan is added for TP amplitude calibrators. An
 * atmospheric reference position is added last, and it is derived from whatever field pattern the
 * source has by then.
 */
package alma.obsprep.services.generator.refactored.targetcreator;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproject.CalibrationTargetParameters;
import alma.obsprep.bo.obsproject.CalibrationTargetProperties;
import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.bo.schedblock.Reference;
import alma.obsprep.bo.schedblock.SourceProperty;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.services.generator.refactored.ObsType;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Velocity;

import java.util.List;

import lombok.NonNull;

class CalibrationTargetParametersFieldSourceWorker extends CalibratorFieldSourceWorker {

    /**
     * The name is the intended use followed by " calibrator". The source is marked as a non-query
     * source.
     */
    public static FieldSource getFieldSource(@NonNull CalibrationTargetParameters targetParameters, @NonNull RequestedArray array, @NonNull SpectralSpec ss) {
        String intent = targetParameters.getIntendedUse();

        FieldSource fieldSource = createCalibratorFieldSource();
        fieldSource.setIsQuery(false);
        fieldSource.setName(intent + " calibrator");
        setupFieldSource(targetParameters, fieldSource);

        // Only total-power arrays observing an amplitude calibrator get the raster scan.
        if (RequestedArray.TP.equals(array) && ObsType.AMPLITUDE.equals(targetParameters.getObsType())) {
            setUpTPAmplitudeRasterScan(fieldSource, ss);
        }

        // This must come after the raster setup, because the reference offset is chosen from the
        // field pattern type that step may set.
        Reference reference = FieldSourceWorkerUtils.getAtmosphericReferencePosition(ss, fieldSource);
        fieldSource.addReference(reference);

        return fieldSource;
    }

    private static void setupFieldSource(@NonNull CalibrationTargetParameters ctp, @NonNull FieldSource fs) {

        BusinessObject bo;
        bo = ctp.gettrueSourceCoordinates();
        if (bo != null) {
            // Coordinates and velocity are set only when present. The deepCopy result is stored
            // rather than the parameter's own object.
            fs.setSourceCoordinates((SkyCoordinates) bo.deepCopy());
        }
        fs.setNonSiderealMotion(ctp.gettrueNonSiderealMotion());
        // For non-sidereal sources the solar system object doubles as the source name. Otherwise
        // the gettrueSourceName value is used.
        if (ctp.getNonSiderealMotion()) {
            fs.setSolarSystemObject(ctp.getSolarSystemObject());
            fs.setSourceName(ctp.getSolarSystemObject());
        } else {
            fs.setSourceName(ctp.gettrueSourceName());
        }

        bo = ctp.gettrueSourceVelocity();
        if (bo != null) {
            fs.setSourceVelocity((Velocity) bo.deepCopy());
        }

        // Each calibration target property becomes one SourceProperty holding copies of its flux
        // and frequency.
        List<CalibrationTargetProperties> ctps = List.of(ctp.getCalibrationTargetProperties());
        for (CalibrationTargetProperties calibrationTargetProperties : ctps) {
            SourceProperty sourceProperty = SourceProperty.createSourceProperty();
            sourceProperty.setSourceFluxI(calibrationTargetProperties.getFlux().deepCopy());
            sourceProperty.setSourceFrequency(calibrationTargetProperties.getFrequency().deepCopy());
            fs.addSourceProperty(sourceProperty);
        }

    }
}
