/*
 * Turns one line of a source file, already split into column strings, into a TargetParameters
 * object and hands it to the inherited add method of SummaryTableRowsLoader. The parse method
 * reads the columns by the COL_* indices, checks ranges and converts units, and stops with an
 * UnableToParseLineException at the first bad value. A plain decimal number in the longitude
 * column makes the whole position galactic in degrees; anything else is read as sexagesimal ICRS
 * RA and Dec. The add call comes last, so a line that fails any check adds nothing.
 */
package alma.obsprep.ot.editors.misc;

import alma.obsprep.bo.obsproject.ExpectedProperties;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.guiutil.mvc.InvalidCoordException;
import alma.obsprep.util.Convert;
import alma.obsprep.util.Convert4dp;
import alma.valuetypes.AngularVelocity;
import alma.valuetypes.Flux;
import alma.valuetypes.Latitude;
import alma.valuetypes.Longitude;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Speed;
import alma.valuetypes.UserFrequency;
import alma.valuetypes.Velocity;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Use this subclass to load data from a File into the summary table.
 * 
 */
public class FieldSetupSummaryTableLoader extends SummaryTableRowsLoader {

    /**
     * Zero-based column positions in the split line; any columns past the last index are ignored.
     */
    protected static final int COL_SOURCENAME = 0;
    protected static final int COL_LONG = 1;
    protected static final int COL_LAT = 2;
    protected static final int COL_PMRA = 3;
    protected static final int COL_PMDEC = 4;
    protected static final int COL_VELOCITY = 5;
    protected static final int COL_VELREFERENCE = 6;
    protected static final int COL_VELDOPPLERTYPE = 7;
    protected static final int COL_PEAKCONTINUUMFLUX = 8;
    protected static final int COL_PEAKLINEFLUX = 9;
    protected static final int COL_POLARIZATION = 10;
    protected static final int COL_LINEPOLARIZATION = 11;
    protected static final int COL_LINEWIDTH = 12;
    protected static final int COL_CONT_CIRCULAR_POLARIZATION = 13;
    protected static final int COL_LINE_CIRCULAR_POLARIZATION = 14;
    /**
     * Lowest column count parse accepts, one more than the highest index.
     */
    protected static final int EXPECTED_COLS = 15;
  
  public FieldSetupSummaryTableLoader() {
    super();
  }

  /**
   * The source name is taken before the column count is checked and is used in the format error
   * message.
   */
  @Override
  public void parse(String[] data, StringBuilder line) throws UnableToParseLineException {
    // Array 'data' contains a list of strings in the column order given by the COL_* constants
    String sourceName = data[COL_SOURCENAME];

    // Expect EXPECTED_COLS strings or more
    if (data.length < EXPECTED_COLS) {
      // If not, we throw an exception
    	throw new UnableToParseLineException(
    			"<html>Input file format for source '" + sourceName + "'  is invalid.<br>"
    			+ "<br>Please ensure each line in your file contains comma-separated values with column order:"
    			+ "<ol><li>Source Name</li>"
    			+ "<li>RA (sexagesimal)|Galactic Longitude (degrees)</li>"
    			+ "<li>Dec (sexagesimal)|Galactic Latitude (degrees)</li>"
    			+ "<li>Proper motion RA (mas/yr)</li>"
    			+ "<li>Proper motion Dec (mas/yr)</li>"
    			+ "<li>Velocity (km/s)</li>"
    			+ "<li>Velocity reference frame</li>"
    			+ "<li>Velocity Doppler Type</li>"
    			+ "<li>Peak continuum flux density (mJy)</li>"
    			+ "<li>Peak line flux density (mJy)</li>"
    			+ "<li>Expected continuum polarization (%)</li>"
    			+ "<li>Expected line polarization (%)</li>"
    			+ "<li>Expected linewidth (km/s)</li>"
    			+ "<li>Expected continuum circular polarization (%)</li>"
    			+ "<li>Expected line circular polarization (%)</li>"
    			+ "</ol><br>"
    			+ "<i>eg.</i> m31, 00:42:44.311, 41:16:09.408, 0, 0.0, 3330000, lsrk, RADIO, 400, 1000, 50, 80, 30, 4, 3"
    			+ "</html>"
    			);
    }

    // Each parsed line gets its own new TargetParameters, which is filled field by field and added
    // at the end.
    TargetParameters targetParams = TargetParameters.createTargetParameters();
    
    targetParams.setSourceName(sourceName);
    
    // Convert RA to Degrees
    // Convert DEC to Degrees
    
    SkyCoordinates skyCoords = SkyCoordinates.createSkyCoordinates(SkyCoordinates.TYPE_ABSOLUTE);
    Longitude lon = Longitude.createLongitude();
    boolean galacticCoords = false;
    // The longitude column decides the coordinate system: "10.5" parses as a double and gives
    // galactic longitude 10.5 degrees, while "00:42:44.311" throws NumberFormatException and falls
    // through to ICRS. A numeric value outside [0, 360) throws UnableToParseLineException, which
    // this catch does not handle, so it fails the line and does not fall back to ICRS.
    try {
        double gLong = Double.parseDouble(data[COL_LONG]);
        if (gLong >= 360.0 || gLong < 0.0) {
            throw new UnableToParseLineException("Unable to parse longitude: " + data[COL_LONG]);
        }
        lon.setContentInDeg(gLong);
        skyCoords.setSystem(SkyCoordinates.SYSTEM_GALACTIC);
        galacticCoords = true;
    } catch (NumberFormatException e) {
        // Not galactic so assume ICRS
    }
    
    // The RA path uses Convert4dp for hours-minutes-seconds to degrees, and both of its failure
    // types are rethrown as UnableToParseLineException.
    if (!galacticCoords) {
        skyCoords.setSystem(SkyCoordinates.SYSTEM_ICRS);
        try {
            lon.setContentInDeg(Convert4dp.HHMMSSToDeg(data[COL_LONG]));
        } catch (NumberFormatException | InvalidCoordException nfe) {
            // Rethrow as UnableToParse
            throw new UnableToParseLineException("Unable to parse RA: " + data[COL_LONG]);
        }
    }
    
    skyCoords.setLongitude(lon);
    Latitude lat = Latitude.createLatitude();
    // Latitude follows the system chosen from the longitude column; galactic bounds are exclusive,
    // so exactly -90 or 90 is rejected.
    if (galacticCoords) {
        try {
            double gLat = Double.parseDouble(data[COL_LAT]);
            if (gLat <= -90.0 || gLat >= 90.0) {
                throw new UnableToParseLineException("Unable to parse latitude: " + data[COL_LAT]);
            }
            lat.setContentInDeg(gLat);
        } catch (NumberFormatException nfe) {
            // Rethrow as UnableToParse
            throw new UnableToParseLineException("Unable to parse latitude: " + data[COL_LAT]);
        }
    } else {
        // Dec goes through Convert.DDMMSSToDeg, not the Convert4dp class used for RA.
        try {
            lat.setContentInDeg(Convert.DDMMSSToDeg(data[COL_LAT]));
        } catch (NumberFormatException | InvalidCoordException nfe) {
            // Rethrow as UnableToParse
            throw new UnableToParseLineException("Unable to parse Dec: " + data[COL_LAT]);
        }
    }
    
    skyCoords.setLatitude(lat);
    targetParams.setSourceCoordinates(skyCoords);
    
    double pmRa;
    try {
        // The bound is just under 360 degrees written in mas/yr (360 x 3,600,000 mas = 1.296e9),
        // with the lower end inclusive and the upper end exclusive.
        pmRa = Double.parseDouble(data[COL_PMRA]);
        // Check within 360 degrees
        if (pmRa < -1.295999985E09 || pmRa >= 1.295999985E09) {
            throw new UnableToParseLineException("Error PM RA was not between -360 and 360 degrees: " + data[COL_PMRA]); 
        }
    } catch (NumberFormatException nfe) {
        // Rethrow as UnableToParse
        throw new UnableToParseLineException("Error PM RA was not between -360 and 360 degrees: " + data[COL_PMRA]);
    }
    targetParams.setPmRA(AngularVelocity.createAngularVelocity(pmRa, AngularVelocity.UNIT_MAS_YR));
    
    double pmDec;
    try {
        // The bound is 90 degrees written in mas/yr (90 x 3,600,000 = 3.24e8), and both ends are
        // inclusive.
        pmDec = Double.parseDouble(data[COL_PMDEC]);
        // Check within 90 degrees
        if (pmDec < -3.24E08 || pmDec > 3.24E08) {
            throw new UnableToParseLineException("Error PM Dec was not between -90 and +90 degrees: " + data[COL_PMDEC]); 
        }
    } catch (NumberFormatException nfe) {
        // Rethrow as UnableToParse
        throw new UnableToParseLineException("Error PM Dec was not between -90 and +90 degrees: " + data[COL_PMDEC]);
    }
    targetParams.setPmDec(AngularVelocity.createAngularVelocity(pmDec, AngularVelocity.UNIT_MAS_YR));

    // Parse source velocity
    double vSourceInKM;
    // Source velocity has no range check: any parsable number, negative included, is stored as
    // km/s.
    try {
        vSourceInKM = Double.parseDouble(data[COL_VELOCITY]);
    } catch (NumberFormatException e) {
        throw new UnableToParseLineException("Error parsing source velocity: " + data[COL_VELOCITY]);
    }
    Velocity velocity = Velocity.createVelocity();
    velocity.setCenterVelocity(Speed.createSpeed(vSourceInKM, Speed.UNIT_KM_S));
    targetParams.setSourceVelocity(velocity);    

    // Parse velocity reference frame/system
    // Reference sys e.g. lsrd for vsource in LSRD, etc..
    String velReferenceSystem = StringUtils.lowerCase(data[COL_VELREFERENCE]);
    // Model refSystem is lowercase
    String[] allowableReferenceSystemList = Velocity.getKnownReferenceSystemList();
    // The frame is lowercased before lookup, so "LSRK" and "lsrk" are treated the same; an empty
    // frame or one not in the known list fails the line.
    List<String> allowedRefSys =  Arrays.asList(allowableReferenceSystemList);
    if (velReferenceSystem.isEmpty() || !allowedRefSys.contains(velReferenceSystem)) {
        throw new UnableToParseLineException("Error velocity reference frame " + velReferenceSystem 
                + " not found in allowed types.\n Allowed types are " + allowedRefSys.toString());        
    } else {
        velocity.setReferenceSystem(velReferenceSystem);
    }
    
    // Parse peak continuum flux
    double peakContinuumFluxInUnits;
    try {
        peakContinuumFluxInUnits = Double.parseDouble(data[COL_PEAKCONTINUUMFLUX]);
        // Check value is not negative
        if (peakContinuumFluxInUnits < 0.0) {
            throw new UnableToParseLineException("Error peak continuum flux density cannot be negative: " + data[COL_PEAKCONTINUUMFLUX]);
        }
    } catch (NumberFormatException e) {
        throw new UnableToParseLineException("Error parsing peak continuum flux density: " + data[COL_PEAKCONTINUUMFLUX]);
    }
    // Flux values are taken as mJy; zero is allowed and only negatives are rejected.
    Flux peakContinuumFlux = Flux.createFlux(peakContinuumFluxInUnits, Flux.UNIT_MJY);
    
    // The expected properties are obtained from the target and filled in place, so no separate
    // setter call is needed on targetParams.
    ExpectedProperties expectedProperties = targetParams.getExpectedProperties();
    expectedProperties.setExpectedPeakFluxDensity(peakContinuumFlux);
    
    // Parse peak line flux
    double peakLineFluxInUnits;
    try {
        peakLineFluxInUnits = Double.parseDouble(data[COL_PEAKLINEFLUX]);
        // Check value is not negative
        if (peakLineFluxInUnits < 0.0) {
            throw new UnableToParseLineException("Error peak line flux density cannot be negative: " + data[COL_PEAKLINEFLUX]);
        }
    } catch (NumberFormatException e) {
        throw new UnableToParseLineException("Error parsing peak line flux density: " + data[COL_PEAKLINEFLUX]);
    }
    expectedProperties.setExpectedPeakLineFluxDensity(Flux.createFlux(peakLineFluxInUnits, Flux.UNIT_MJY));
    
    // Parse linewidth
    double lineWidthInUnits;
    try {
        // Line width rejects only negative values; zero passes.
        lineWidthInUnits = Double.parseDouble(data[COL_LINEWIDTH]);
        // Check value is not negative
        if (lineWidthInUnits < 0.0) {
            throw new UnableToParseLineException("Error line width cannot be negative: " + data[COL_LINEWIDTH]);
        }
    } catch (NumberFormatException e) {
        throw new UnableToParseLineException("Error parsing line width: " + data[COL_LINEWIDTH]);
    }
    
    // The object is first created with a kHz unit, then its user unit is switched to km/s and the
    // same file value is set again with the km/s unit, so the number from the file is handled as
    // km/s.
    UserFrequency userFrequency = UserFrequency.createUserFrequency(lineWidthInUnits, UserFrequency.UNIT_KHZ);
    userFrequency.setUserUnit(UserFrequency.USERUNIT_KM_S); // Set userUnits first then value
    userFrequency.setContentAndUnit(lineWidthInUnits, UserFrequency.USERUNIT_KM_S);   
    expectedProperties.setExpectedLineWidth(userFrequency);
    
    // Parse continuum polarization percentage 
    double contPol;
    // Percentages run 0 to 100 inclusive, so 100 is accepted and 100.1 or -0.5 fails the line.
    try {
        contPol = Double.parseDouble(data[COL_POLARIZATION]);
        if (contPol < 0.0 || contPol > 100.0) {
            throw new UnableToParseLineException("Error Continuum Polarization was not between 0 and 100: " + data[COL_POLARIZATION]);
        }
    } catch (NumberFormatException nfe) {
        throw new UnableToParseLineException("Error parsing continuum polariation percentage: " + data[COL_POLARIZATION]);
    }
    expectedProperties.setDesiredPolarizationPercentage(contPol);
    
    // Parse line polarization percentage 
    double linePol;
    // The same 0 to 100 inclusive range applies to line polarization.
    try {
        linePol = Double.parseDouble(data[COL_LINEPOLARIZATION]);
        if (linePol < 0.0 || linePol > 100.0) {
            throw new UnableToParseLineException("Error Line Polarization was not between 0 and 100: " + data[COL_LINEPOLARIZATION]);
        }
    } catch (NumberFormatException e) {
        throw new UnableToParseLineException("Error parsing line polariation percentage: " + data[COL_LINEPOLARIZATION]);
    }
    expectedProperties.setDesiredLinePolarizationPercentage(linePol);    

    // Parse Doppler type
    // Check enum
    try {
        // The Doppler type is uppercased first, so "radio" becomes "RADIO", and an unknown name
        // causes IllegalArgumentException, which is reported as a parse error. This column is
        // checked after the flux, width and linear polarization columns, so a bad Doppler type is
        // reported only once those have passed.
        targetParams.getSourceVelocity().setDopplerCalcType(data[COL_VELDOPPLERTYPE].toUpperCase());
    } catch (IllegalArgumentException iae) {
        throw new UnableToParseLineException("Error parsing Doppler type: " + data[COL_VELDOPPLERTYPE].toUpperCase());
    }
    
    // Parse continuum circular polarization percentage 
    double contCircPol;
    try {
        // Circular polarization percentages use the same inclusive 0 to 100 rule as the linear
        // ones.
        contCircPol = Double.parseDouble(data[COL_CONT_CIRCULAR_POLARIZATION]);
        if (contCircPol < 0.0 || contCircPol > 100.0) {
            throw new UnableToParseLineException("Error continuum circular polarization was not between 0 and 100: " + data[COL_CONT_CIRCULAR_POLARIZATION]);
        }
    } catch (NumberFormatException nfe) {
        throw new UnableToParseLineException("Error parsing continuum circular polarization: " + data[COL_CONT_CIRCULAR_POLARIZATION]);
    }
    expectedProperties.setDesiredCircularPolarizationPercentage(contCircPol);
    
    // Parse line circular polarization percentage 
    double lineCircPol;
    try {
        lineCircPol = Double.parseDouble(data[COL_LINE_CIRCULAR_POLARIZATION]);
        if (lineCircPol < 0.0 || lineCircPol > 100.0) {
            throw new UnableToParseLineException("Error line circular polarization was not between 0 and 100: " + data[COL_LINE_CIRCULAR_POLARIZATION]);
        }
    } catch (NumberFormatException e) {
        throw new UnableToParseLineException("Error parsing line circular polarization: " + data[COL_LINE_CIRCULAR_POLARIZATION]);
    }
    expectedProperties.setDesiredLineCircularPolarizationPercentage(lineCircPol);    
        
    // Reached only when every column has passed, so the table grows by exactly one row per valid
    // line.
    add(targetParams);
  }
}
