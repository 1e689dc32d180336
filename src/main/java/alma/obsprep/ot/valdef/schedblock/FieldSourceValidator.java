/*
 * Validates a field source and reports problems for its pattern, names, coordinates, velocity
 * frame, reference positions and pointing offsets. The checks run in a fixed order with early
 * exits. A missing field pattern stops everything. A failed samples-per-beam calculation stops
 * everything after its warning. A query source stops after the samples check. Some checks also
 * change the source: its source name is sanitized and a heliocentric velocity frame is replaced by
 * barycentric.
 */
package alma.obsprep.ot.valdef.schedblock;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.util.Log;
import alma.observatorycharacteristics.policies.AlmaPolicies;
import alma.observatorycharacteristics.site.SiteCharacteristics;
import alma.obsprep.bo.schedblock.FieldPattern;
import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.bo.schedblock.OpticalCameraSpec;
import alma.obsprep.bo.schedblock.PointingPattern;
import alma.obsprep.bo.schedblock.RectanglePattern;
import alma.obsprep.bo.schedblock.Reference;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.ot.models.schedblock.RectanglePatternModel;
import alma.obsprep.ot.valdef.AbstractValidator;
import alma.obsprep.ot.valdef.ProblemListModel;
import alma.obsprep.ot.valdef.obsproject.EphemerisValidator;
import alma.obsprep.problems.DefaultProblem;
import alma.obsprep.util.MiscUtils;
import alma.obsprep.util.astro.SkyPoint;
import alma.valuetypes.Angle;
import alma.valuetypes.Latitude;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Time;
import alma.valuetypes.Velocity;

import java.util.Arrays;

import jsky.coords.WorldCoords;

import lombok.NonNull;

/**
 * Validates a FieldSource BO object.
 */
public class FieldSourceValidator extends AbstractValidator {

    /** The maximum allowable number of pointings. */
    private static final int MAX_NUMBER_POINTINGS = 10000;

    /** Logger from the Log class. */
    private final Log.Logger logger = Log.logger(this);
    {
        // The instance initializer runs for every constructor and marks the validator as not
        // thread safe.
        setValidatorThreadSafe(false);
    }

    /**
     * Validate the object.
     *
     * @param bo Potentially invalid business object
     * @param plm Problem list model in which to place
     * recognized problems.
     */
    @Override
    protected void localValidate(BusinessObject bo, @NonNull ProblemListModel plm) {
        FieldSource fieldSource = (FieldSource) bo;

        // replace illegal characters in name
        fieldSource.setSourceName(MiscUtils.getSanitizedSourceName(fieldSource.getSourceName()));

        // A count of zero means no target refers to this source; this is only a warning and
        // validation goes on.
        int n = fieldSource.getUsedCount();
        if (n == 0) {
        	plm.add(DefaultProblem.createWarning("Field source " 
        			+ fieldSource.getName() + " is not used by any target", " ", bo));
        }
        // The parent is cast to SchedBlock without a check and is used here only for the log
        // message.
        SchedBlock sb = (SchedBlock)fieldSource.getParent();
        logger.fine("Obs Mode = " + sb.getModeName());
        
        FieldPattern fp = fieldSource.getFieldPattern();
        // Every later step reads the field pattern, so without one the error is added and
        // validation ends.
        if (fp == null) {
        	plm.add(DefaultProblem.createError("No Field Pattern has been specified for the FieldSource", 
                    "Navigate to the FieldSource, select a field pattern type, and fill in the details of that field pattern",
                    bo));
        	return;
        } 
        // The field pattern (it could be offsets or absolute)
        PointingPattern pointingpattern = (fp instanceof PointingPattern) ? (PointingPattern) fp : null;
        
        if (fieldSource.getFieldPatternType().equals(FieldPattern.TYPE_POINT)) {
        	// always should have a pattern
            int k = pointingpattern.getPhaseCenterCoordinatesCount();
        	if (k == 0) {
            	plm.add(DefaultProblem.createError("Number of pointings in the Pointing Field Pattern is 0", 
                        "Navigate to the FieldSource and add at least one pointing position to the field pattern", bo));
        	}
        }
        
        // Do the validation of the number of samples per beam here
        try {
            // The samples-per-beam check runs before the query exit below, so query sources get it
            // too.
            validateNumberOfSamplesPerBeam(bo, plm, fieldSource);
        } catch (UnableToValidateException e) {
            // it was reported when the exception was thrown, so
            //  we can just exit when we catch it.
            //  So we won't continue (and get NPEs) further.
            return; // <=========
        }
        
        // A query source needs only its name, so all coordinate, velocity, reference and pointing
        // checks are skipped.
        boolean isQuery = fieldSource.getIsQuery();
        if (isQuery) { // just field source name is mandatory
			return; // <=========
        }
        
        if (fieldSource.getName().equals("")) {
        	plm.add(DefaultProblem.createWarning("Fieldsource name is blank", 
        			"Navigate to the FieldSource and enter a name", bo));
        }
        if (fieldSource.getSourceName().equals("")) {
        	plm.add(DefaultProblem.createError("FieldSource source name is blank", 
        			"Navigate to the FieldSource and enter a name", bo));
        }
        
        SiteCharacteristics s = SiteCharacteristics.getInstance();
        
        Latitude obsLatitude = s.getObsLatitude();

        SkyCoordinates sc = fieldSource.getSourceCoordinates().getJ2000SkyCoordinates();
        Latitude targetLat = sc.getLatitude();
        
        // A declination differing from the site latitude by more than 90 degrees never rises above
        // the horizon. For example, a site at -20 and a target at +75 differ by 95, which gives
        // the error.
        if (Math.abs(targetLat.getContentInUnits(Latitude.UNIT_DEG) 
                - obsLatitude.getContentInUnits(Latitude.UNIT_DEG)) > 90) {
        	plm.add(DefaultProblem.createError("Target declination is never visible from "
        			+ s.getObsName(), 
        			"Choose another target", bo));
        }
        boolean nonSiderealMotion = fieldSource.getNonSiderealMotion();
        
        // Coordinate checks for sidereal, non-query field sources only
        if (!nonSiderealMotion && !isQuery) { 
            
            // Warns only when both raw contents are exactly zero; a source at 0.0 latitude with
            // any other longitude passes.
            if (targetLat.getContent() == 0. && sc.getLongitude().getContent() == 0.) {
                plm.add(DefaultProblem.createWarning("Your field source coordinates are 0.0, 0.0", 
                        "Please be sure you mean this", bo));
            }
            
            // The J2000 system is rejected as FK5.
        	if ((fieldSource.getSourceCoordinates().getSystem().equals(SkyCoordinates.SYSTEM_J2000))) {
        		// An error is added, but the coordinate system is left unchanged, unlike the
        		// velocity frame below.
        		plm.add(DefaultProblem.createError("FK5 is no longer supported.", "Change coordinate system to ICRS.", bo));
        	}
        } 

        String sso = fieldSource.getSolarSystemObject();
        // A solar system source must name an object; the unspecified value is an error.
        if (nonSiderealMotion && sso.equals(FieldSource.SOLARSYSTEMOBJECT_UNSPECIFIED)) {
        	plm.add(DefaultProblem.createError("You have selected a solar system target without " +
        			"specifying one", 
        			"Choose a solar system object from the list", bo));
        }
        // Only ephemeris and Sun sources have their ephemeris checked by a separate
        // EphemerisValidator that shares this logger.
        if (nonSiderealMotion && (sso.equals(FieldSource.SOLARSYSTEMOBJECT_EPHEMERIS) || 
        		sso.equals(FieldSource.SOLARSYSTEMOBJECT_SUN))){
        	EphemerisValidator ephemVal = new EphemerisValidator(logger);
        	ephemVal.validateEphemeris(fieldSource.getSourceEphemeris(), fieldSource, plm, false); // we can only know that it is a SS object
        }
        Velocity velMonPointData = fieldSource.getSourceVelocity();
        // Besides the warning, the frame is switched to barycentric in place, so after one
        // validation pass this warning no longer appears.
        if (velMonPointData.getReferenceSystem().equals(Velocity.REFERENCESYSTEM_HEL)) {
        	plm.add(DefaultProblem.createWarning("Helio-centric velocity reference frames are not possible in Control", 
    			  "The frame has been changed to barycentric - or you may choose something else", bo));
        	velMonPointData.setReferenceSystem(Velocity.REFERENCESYSTEM_BAR);
        }
        
        // reference position validation
        this.validateReferencePositions(plm, fieldSource);

		// always has a pattern
		if (fp.isPointingPattern()) {

			// The count is compared against MAX_NUMBER_POINTINGS; 10000 pointings pass and 10001
			// give the error.
			int k = pointingpattern.getPhaseCenterCoordinatesCount();
			// check for more than the maximum number of pointings
			if (k > this.MAX_NUMBER_POINTINGS) {
				plm.add(DefaultProblem.createError("Too many pointings is the field pattern (limit is "
								+ this.MAX_NUMBER_POINTINGS + ")",
								"Select the Field Source reduce the number of pointings", bo));
			}

			SkyCoordinates[] coords = pointingpattern.getPhaseCenterCoordinates();
			// findFirst means a single error is added no matter how many phase centres are
			// absolute.
			Arrays.stream(coords).filter(coord -> coord.isAbsoluteCoordinates()).findFirst().ifPresent(
					obj -> {
						plm.add(DefaultProblem
										.createError(
												"Absolute mosaic pointing coordinates are not allowed",
												"Please ensure that relative coordinates are specified", bo));
					}
			);


		}

		// We will decline to accept mosaic, etc. pointing positions
		// too far from the central coordinate
		validatePointingsNotTooFarFromFieldSourceCentralCoordinate(bo, plm, fieldSource);
    }

	/**
	 * Only rectangle patterns are checked; other pattern types return without problems. If either
	 * axis cannot be calculated, a warning is added first and UnableToValidateException ends the
	 * caller's validation.
	 */
	private void validateNumberOfSamplesPerBeam(@NonNull BusinessObject bo, @NonNull ProblemListModel plm, @NonNull FieldSource fieldSource)
			throws UnableToValidateException {
		FieldPattern fs = fieldSource.getFieldPattern();
		if (fs.isRectanglePattern()) {

			RectanglePattern rp = (RectanglePattern) fs;
			// Both lengths are taken in arcseconds and passed to RectanglePatternModel for each
			// axis.
			double latitudeLength = rp.getLatitudeLength()
					.getContentInUnits(Angle.UNIT_ARCSEC);
			double longitudeLength = rp.getLongitudeLength()
					.getContentInUnits(Angle.UNIT_ARCSEC);
			
			double latitudinalSamples = 0.0d;
			double longitudinalSamples = 0.0d;
			try {
				latitudinalSamples = RectanglePatternModel.calculateSamplesPerBeam(rp, latitudeLength,
						longitudeLength, RectanglePatternModel.Axis.LATITUDE);
			} catch (RectanglePatternModel.UnableToCalculateSamplesPerBeamException e) {
				plm.add(DefaultProblem.createWarning("Unable to establish latitudinal samples per beam", "Contact ARC representative", bo));
				throw new UnableToValidateException(e);
			}
			try {
				longitudinalSamples = RectanglePatternModel.calculateSamplesPerBeam(rp, latitudeLength,
						longitudeLength, RectanglePatternModel.Axis.LONGITUDE);
			} catch (RectanglePatternModel.UnableToCalculateSamplesPerBeamException e) {
				plm.add(DefaultProblem.createWarning("Unable to establish longitudal samples per beam", "Contact ARC representative", bo));
				throw new UnableToValidateException(e);
			}
			double minimumLongitudinalSamplesPerBeam = 0.0d;
			double minimumLatitudinalSamplesPerBeam = 0.0d;
			String lengthLongitudinalRectifyAdvice = null;
			String lengthLatitudinalRectifyAdvice = null;

			// The axis along the scan direction needs at least 4.95 samples per beam and the
			// orthogonal axis at least 2.95. For example, with a latitude scan, 4.0 latitudinal
			// samples is below 4.95 and warns, while 3.0 longitudinal samples is above 2.95 and
			// passes.
			if (RectanglePattern.SCANDIRECTION_LATITUDE.equals(rp.getScanDirection())) {
				// Latitude Scan Direction
				lengthLatitudinalRectifyAdvice = "Revise the latitudinal length";
				lengthLongitudinalRectifyAdvice = "Revise the orthogonal step";
				minimumLongitudinalSamplesPerBeam = 2.95D;
				minimumLatitudinalSamplesPerBeam = 4.95D;

			} else {
				// Longitude Scan Direction
				lengthLongitudinalRectifyAdvice = "Revise the longitudinal length";
				lengthLatitudinalRectifyAdvice = "Revise the orthogonal step";
				minimumLongitudinalSamplesPerBeam = 4.95D;
				minimumLatitudinalSamplesPerBeam = 2.95D;
			}

			// Falling short of a threshold gives warnings only, and both axes are checked on their
			// own.
			if (longitudinalSamples < minimumLongitudinalSamplesPerBeam) {
				plm.add(DefaultProblem.createWarning("Longitudinal samples per beam is less than "
						+ minimumLongitudinalSamplesPerBeam, lengthLongitudinalRectifyAdvice, bo));
			}
			if (latitudinalSamples < minimumLatitudinalSamplesPerBeam) {
				plm.add(DefaultProblem.createWarning("Latitudinal samples per beam is less than "
						+ minimumLatitudinalSamplesPerBeam, lengthLatitudinalRectifyAdvice, bo));
			}
		}
	}

	/**
	 * Each reference position must have positive integration time, cycle time and subscan
	 * duration. Its subscan duration is then checked against every non-optical target of this
	 * field source, so one reference can collect an error per target.
	 */
	private void validateReferencePositions(@NonNull ProblemListModel plm, @NonNull FieldSource fieldSource) {
		for(Reference ref : fieldSource.getReference()){
			double integrationTime = ref.getIntegrationTime().getContentInUnits(Time.UNIT_S);
			if(integrationTime<=0){
				plm.add(DefaultProblem.createError("Reference position integration time is invalid",
						"Set the time to a sensible value", ref));
			}
			Time cycleTime = ref.getCycleTime();
			if(cycleTime.getContentInUnits(Time.UNIT_S)<=0){
				plm.add(DefaultProblem.createError("Reference position cycle time is invalid",
						"Set the time to a sensible value", ref));
			}
			Time subScanDuration = ref.getSubScanDuration();
			if(subScanDuration.getContentInDefaultUnits()<=0){
				plm.add(DefaultProblem.createError("Reference position subscan duration is invalid",
						"Set the time to a sensible value", ref));
			}
			for(Target tar : fieldSource.getTargetList()){
				if(tar.getAbstractInstrumentSpec()!= null){
					if(! (tar.getAbstractInstrumentSpec() instanceof OpticalCameraSpec)){
						Time subScanDur = ref.getSubScanDuration();
						if (((SpectralSpec)tar.getAbstractInstrumentSpec()).hasCorrelatorConfiguration() && !ValidatorUtils.isIntegralMultipleTime(subScanDur, ((SpectralSpec)tar.getAbstractInstrumentSpec()).getCorrelatorConfiguration().getIntegrationDuration()))
							plm.add(DefaultProblem.createError("Subscan duration in reference position is not a multiple of the integration duration in the associated instrument setup", 
								"Correct the value of the subscan duration", ref));
						if (! ValidatorUtils.isIntegralMultipleControlRequiredBase(subScanDur))
								plm.add(DefaultProblem.createError("Subscan duration in reference position is not a multiple of 48.0 ms", 
										"Correct the value of the subscan duration", ref));
					}
				}
			}
		}
	}

	/**
	 * Validate the specified pointing coordinates.
	 *
	 * @param ob
	 *            business object to use for updating
	 * @param pl
	 *            problems list
	 */
	private void validatePointingsNotTooFarFromFieldSourceCentralCoordinate(BusinessObject ob,
			ProblemListModel pl, FieldSource fs) {
		// The policy limit is read in degrees and is also used, rounded to whole degrees, in the
		// error text.
		final double ALLOWED_SEPARATION_DEG =
				AlmaPolicies.getInstance().getMaxSeparationFromSourceCoordinate()
						.getContentInUnits(Angle.UNIT_DEG);
		// All distances are measured from the source coordinate as an absolute J2000 point in
		// degrees.
		SkyPoint skyPoint = fs.getSourceCoordinates().getAbsoluteSkyPointInJ2000Deg();

		// For specified pointings
		if (fs.getFieldPattern().isPointingPattern()) {
			for (SkyCoordinates pc : ((PointingPattern) fs.getFieldPattern()).getPhaseCenterCoordinates()) {
				// Offset phase centres are first made absolute around the target centre so that
				// both points share a frame.
				if (pc.isOffsetCoordinates()) {
					SkyCoordinates offset = pc;
					pc = offset.getAbsoluteCoordinates(fs.getTargetCenter());
				}

				SkyPoint phaseCenterSkyCoord = pc.getAbsoluteSkyPointInJ2000Deg();
				// The distance is divided by 60 before it is compared with the limit in degrees.
				// With a 2-degree limit, a returned distance of 150 gives 2.5 and raises the
				// error. A distance exactly at the limit also fails because of the >= test.
				final double RAD_PER_DEG = 60.;
				if (WorldCoords.dist(skyPoint.getX(),
						skyPoint.getY(),
						phaseCenterSkyCoord.getX(),
						phaseCenterSkyCoord.getY()) / RAD_PER_DEG >= ALLOWED_SEPARATION_DEG) {
					// This problem goes through addProblemToBuffer, not add like the other checks
					// in this class.
					pl.addProblemToBuffer(DefaultProblem
							.createError("A pointing is more than " + String.format("%.0f",
									ALLOWED_SEPARATION_DEG) + " degrees of separation from the source coordinate",
									"Please revise you field setup", ob));
					// Stops at the first pointing that is too far, so at most one such error is
					// reported per field source.
					return; // <========
				}
			}
		} else if (fs.getFieldPattern().isRectanglePattern()) {
			// For a rectangle only its pattern centre is tested, not its corners or extent.
			RectanglePattern fp = (RectanglePattern) fs.getFieldPattern();
			SkyCoordinates pc = fp.getPatternCenterCoordinates();
			if (fp.getPatternCenterCoordinates().isOffsetCoordinates()) {
				SkyCoordinates offset = pc;
				pc = offset.getAbsoluteCoordinates(fs.getTargetCenter());
			}
			SkyPoint patternCenterSkyCoord = pc.getAbsoluteSkyPointInJ2000Deg();
			final double RAD_PER_DEG = 60.;
			if (WorldCoords.dist(skyPoint.getX(),
					skyPoint.getY(),
					patternCenterSkyCoord.getX(),
					patternCenterSkyCoord.getY()) / RAD_PER_DEG >= ALLOWED_SEPARATION_DEG) {
				pl.addProblemToBuffer(DefaultProblem
						.createError(
								"Rectangle field pattern is offset by more than " + String.format("%.0f", ALLOWED_SEPARATION_DEG) + " degrees of separation from the source coordinate",
								"Please revise you field setup", ob));
			}
		} else {
			// Other pattern types are only logged and add no problem.
			Log.logger(FieldSourceValidator.class).warning("Unknown pattern type detected");
		}
	}
	
}
