/*
 * Builds the 7m pointing pattern for an ACA custom mosaic. It takes the 12m target's minimum
 * bounding rectangle and widens it by one 12m beam. It then fills the widened rectangle with a 7m
 * raster at Nyquist spacing for the lowest spectral-window frequency, copies the raster into the
 * caller's pattern, and prunes 7m pointings too far from every 12m pointing. Both public entry
 * points only resolve that lowest frequency and then share the same private path. The class is
 * stateless.
 */
package alma.obsprep.services.generator.refactored.targetcreator;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.enumerations.Antenna;
import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.obsproject.Rectangle;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.schedblock.PointingPattern;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.ot.editors.spatialvisual.RectangleMosaic;
import alma.obsprep.services.experts.MinBoundingBoxExpert;
import alma.obsprep.services.experts.SchedBlockExpert;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.util.astro.SkyPoint;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.UserAngle;

import java.util.ArrayList;
import java.util.List;
import alma.hla.runtime.obsprep.util.Log.Logger;

import jsky.coords.WorldCoords;

import lombok.NonNull;

/**
 * Utility function to calculate the 7m pointing pattern for a custom ACA mosaic
 */

public class ACACustomMosaicPointingCalculator {
	private ACACustomMosaicPointingCalculator() {
		/* Utility class, should not be instantiated */
	}

	/**
	 * Takes the lowest central frequency from the spectral setup and appends the pruned 7m
	 * pointings to pointingPattern7m. If no lowest frequency can be determined, the checked
	 * exception propagates to the caller.
	 */
	public static void setupMinBoundingBoxACA7mPointingPattern(@NonNull TargetParameters targetParameters,
			@NonNull PointingPattern pointingPattern7m, @NonNull SpectralSetupParameters ssp)
			throws SpectralSetupParameters.CannotDetermineLowestFrequencyException {
		final Frequency lowestSPWCentralFrequency = ssp.getLowestCentralFrequency();

		getACA7mPointingPattern(targetParameters, pointingPattern7m, lowestSPWCentralFrequency);
	}

	/**
	 * Does the same work as the public overload, but reads the lowest frequency from a
	 * SpectralSpec. An incomplete correlator setup is rewrapped in WizardSBGenerationException,
	 * which must be unchecked because this method declares no throws clause.
	 */
	static void setupMinBoundingBoxACA7mPointingPattern(@NonNull TargetParameters targetParameters,
			@NonNull PointingPattern pointingPattern7m, @NonNull
			SpectralSpec spectralSpec) {
		Frequency lowestSPWCentralFrequency;
		try {
			lowestSPWCentralFrequency = spectralSpec
					.getFilteredSpectralWindow(SpectralSpec.FilteringCriteria.LOWESTFREQUENCY);
		} catch (SpectralSpec.IncompleteCorrelatorSetupFoundException e) {
			throw new WizardSBGenerationException(e);
		}
		assert lowestSPWCentralFrequency != null;
		getACA7mPointingPattern(targetParameters, pointingPattern7m, lowestSPWCentralFrequency);

	}

	/**
	 * Despite its name this method returns nothing. It fills pointingPattern7m in place and only
	 * accepts mosaic targets.
	 */
	private static void getACA7mPointingPattern(@NonNull TargetParameters targetParameters,
			@NonNull PointingPattern pointingPattern7m, @NonNull Frequency lowestSPWCentralFrequency) {
		if (!targetParameters.getIsMosaic()) {
			throw new IllegalArgumentException("The target parameters are expected to be a custom mosaic");
		}

		// Get the minimal enclosing rectangle

		Rectangle rectangle12m = MinBoundingBoxExpert.getBoundingRectangle(targetParameters);

		Log.logger(SchedBlockExpert.class).fine("Raw 12-m rectangle bounding points: " + rectangle12m);

		// Compute the pointing spacing necessary to fill the field of view according to
		// the Nyquist criterion: lambda / D_ant divided by sqrt(3).

		Angle resolution = Angle.createAngle();
		// Beam width is lambda over D in radians, converted to arcsec. For example, at 100 GHz
		// with a 7 m diameter this is about 2.998e-3 m / 7 = 4.28e-4 rad, or about 88.3 arcsec, so
		// the Nyquist spacing below is about 51 arcsec.
		resolution.setContent(
				lowestSPWCentralFrequency.getWavelengthM() / Antenna.ANTENNA_7M.getDiameter());
		resolution.setUnit(Angle.UNIT_RAD);
		resolution.convertToUnit(Angle.UNIT_ARCSEC);

		UserAngle nyquistSpacing = UserAngle
				.createUserAngle(resolution.divide(Math.sqrt(3.0)));
		nyquistSpacing.setAntenna(Antenna.ANTENNA_7M);
		nyquistSpacing.setObservingFrequency(lowestSPWCentralFrequency);

		// The above calculation of spacing does not take into account the size of a
		// pointing: pointings will not fill fov on the edges.
		// The raster on which we base pointings is enlarged by the 12m beam size
		// with respect to the rectangle of the source.

		Angle beamSize = Antenna.ANTENNA_12M.getBeamSize(lowestSPWCentralFrequency);
		// The rectangle from getBoundingRectangle is modified in place. Each side grows by one 12m
		// beam, so the raster reaches past the source edges.
		Angle latitudeLength = (Angle) rectangle12m.getLatitudeLength();
		Angle longitudeLength = (Angle) rectangle12m.getLongitudeLength();
		latitudeLength = latitudeLength.plus(beamSize);
		longitudeLength = longitudeLength.plus(beamSize);
		rectangle12m.setShort(latitudeLength);
		rectangle12m.setLong(longitudeLength);

		// Reusing RectangleMosaic to get the pattern
		rectangle12m.setArray(Array.ARRAY_7M);
		// The reference frequency and the 7m array tell RectangleMosaic which beam the spacing and
		// raster refer to.
		rectangle12m.setReferenceFrequency(lowestSPWCentralFrequency);
		Logger logger = Log.logger(TargetParametersFieldSourceWorker.class);
		logger.fine(String.format("Nyquist spacing for 7m at %s is %s or %s arcsec",
				lowestSPWCentralFrequency.toString(),
				Double.valueOf(nyquistSpacing.getContentInUnits(UserAngle.USERUNIT_FRACTION_OF_MAIN_BEAM)),
				Double.valueOf(nyquistSpacing.getContentInUnits(UserAngle.USERUNIT_ARCSEC))));
		rectangle12m.setSpacing(UserAngle.createUserAngle(nyquistSpacing));

		// The raster is placed around the target's field centre in ICRS.
		PointingPattern pointingPattern = new RectangleMosaic(rectangle12m, Antenna.ANTENNA_7M)
				.getPointingPattern(targetParameters.getFieldCenterCoordinates().getICRSSkyCoordinates());

		// There should be at least 1 pointing generated
		if (pointingPattern.getPhaseCenterCoordinatesCount() == 0) {
			// Guarantees at least one pointing by adding a fresh offset coordinate when the raster
			// comes back empty.
			pointingPattern.addPhaseCenterCoordinates(SkyCoordinates.createOffsetCoordinates());
		}

		SkyCoordinates[] coords = pointingPattern.getPhaseCenterCoordinates();
		for (SkyCoordinates skyCoordinates : coords) {
			pointingPattern7m.addPhaseCenterCoordinates(skyCoordinates);
		}
		pointingPattern7m.setIsMosaic(targetParameters.getIsMosaic());
		// Pruning runs over every coordinate now in pointingPattern7m. Any pointings the caller
		// put there before this call can therefore be removed too.
		eliminateRedundant7mPointingsFromPointingPattern(targetParameters, pointingPattern7m, lowestSPWCentralFrequency);
	}

	private static void eliminateRedundant7mPointingsFromPointingPattern(@NonNull TargetParameters targetParameters,
			@NonNull PointingPattern pointingPattern, @NonNull Frequency lowestSPWCentralFrequency) {
		if (!targetParameters.getIsMosaic()) {
			throw new IllegalArgumentException("The target parameters should be a custom mosaic");
		}

		UserAngle spacingUserAngle = UserAngle.createUserAngle(1.0d,
				UserAngle.USERUNIT_FRACTION_OF_MAIN_BEAM, lowestSPWCentralFrequency);
		spacingUserAngle.setAntenna(Antenna.ANTENNA_7M);

		// Half of one 7m main beam, in arcsec. The 1.0 fraction-of-main-beam angle is tied to the
		// 7m antenna and the lowest frequency so the unit conversion uses that beam.
		double beamWidth7mRadius = spacingUserAngle.getContentInUnits(UserAngle.UNIT_ARCSEC)
				/ 2.0d;
		assert beamWidth7mRadius > 0.0d;

		Logger logger = Log.logger(TargetParametersFieldSourceWorker.class);

		// maxSeparationFrom12mPointing is 1 beam 7m radius
		final double maxSeparationFrom12mPointing = beamWidth7mRadius;
		logger.fine(String.format("beamWidth7mRadius=%g maxSeparationFrom12mPointing=%g", beamWidth7mRadius,
				maxSeparationFrom12mPointing));

		List<SkyCoordinates> redundantPointings7m = new ArrayList<>(150);

		List<SkyPoint> pointing12mPositionList = new ArrayList<>(150);
		// The 12m pointings come from the target itself. Relative entries are resolved against the
		// source coordinates and converted to ICRS degrees, giving one list that every 7m pointing
		// is checked against.
		SkyCoordinates[] pointingsPositions = targetParameters.getPointingPattern().getPhaseCenterCoordinates();

		// A 7m pointing is kept only if it lies within one 7m beam radius of at
		// least one 12m pointing; all other 7m pointings are removed.

		for (SkyCoordinates skyCoordinate : pointingsPositions) {
			skyCoordinate = skyCoordinate.deepCopy();
			if (!skyCoordinate.isAbsoluteCoordinates()) {
				skyCoordinate = skyCoordinate.getAbsoluteCoordinates(targetParameters.getSourceCoordinates());
			}
			pointing12mPositionList.add(skyCoordinate.getAbsoluteSkyPointInICRSDeg());
		}

		// Each 7m pointing is converted to absolute ICRS in the same way before it is compared.
		for (SkyCoordinates skyCoordinate : pointingPattern.getPhaseCenterCoordinates()) {
			boolean under12mPointingCoverage = false;
			List<Double> distanceSeparatingPointings = new ArrayList<>();

			SkyCoordinates absoluteCoordinate = skyCoordinate.deepCopy();
			if (!absoluteCoordinate.isAbsoluteCoordinates()) {
				absoluteCoordinate = absoluteCoordinate.getAbsoluteCoordinates(targetParameters.getSourceCoordinates());
			}
			SkyPoint pointing7mPositionSky = absoluteCoordinate.getAbsoluteSkyPointInICRSDeg();

			for (SkyPoint pointing12mPositionSky : pointing12mPositionList) {
				// Multiplying by 60 gives arcsec, which is the unit of
				// maxSeparationFrom12mPointing. This treats the result of dist as arcminutes.
				double distanceSeparatingPointingsInArcsec = WorldCoords.dist(pointing7mPositionSky.getX(),
						pointing7mPositionSky.getY(), pointing12mPositionSky.getX(), pointing12mPositionSky.getY())
						* 60.0d;
				logger.fine("distanceSeparatingPointings (arcsec): " + distanceSeparatingPointingsInArcsec);
				// The inclusive comparison keeps a pointing lying exactly one 7m beam radius from
				// a 12m pointing. The first 12m pointing in range ends the search.
				if (distanceSeparatingPointingsInArcsec <= maxSeparationFrom12mPointing) {
					under12mPointingCoverage = true;
					break;
				}
				distanceSeparatingPointings.add(Double.valueOf(distanceSeparatingPointingsInArcsec));
			}
			if (!under12mPointingCoverage) {
				// The element read from the pattern is stored, not the absolute copy, so the later
				// removal refers to the pattern's own entry.
				redundantPointings7m.add(skyCoordinate);
			}

		}

		// Removal is deferred until the scan is finished, so the pattern is not changed while its
		// coordinates are still being compared.
		redundantPointings7m
				.stream()
				.forEach(redundantPointing7m -> pointingPattern.removePhaseCenterCoordinates(redundantPointing7m));
		logger.fine(String.format("%d pointings in the 7m pointing pattern: %d have been removed)",
				Integer.valueOf(pointingPattern.getNumberOfPointings()),
				Integer.valueOf(redundantPointings7m.size())));

	}

}
