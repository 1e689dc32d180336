package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.RectangleT;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.ReferenceableProxy;
import alma.hla.runtime.obsprep.bo.ReferenceablesMap;
import alma.hla.runtime.obsprep.bo.ValueUnitPair;
import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.annotations.RectanglePatternI;
import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.obsproject.data.RectangleData;
import alma.obsprep.bo.schedblock.FieldPattern;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.guiutil.mvc.InvalidCoordException;
import alma.obsprep.guiutil.mvc.OutOfRangeException;
import alma.obsprep.ot.editors.spatialvisual.subform.MosaicParameters;
import alma.obsprep.services.experts.RectangleAreaExpert;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.Latitude;
import alma.valuetypes.Longitude;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.UserAngle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import lombok.Data;
import lombok.NonNull;

/**
 * A rectangular field pattern, either the 12m rectangle (the default) or the TP rectangle derived
 * from it. The array field tells the two apart. Only a TP rectangle has rect12m set.
 */
public class Rectangle extends RectangleData implements RectanglePatternI, RepresentativeFrequencyListener {

	private Array array = Array.ARRAY_12M;
	private Rectangle rectTP = null;
	private Rectangle rect12m = null;
	
	private MosaicParameters mosaicParameters = new MosaicParameters();
	private TargetParameters targetParameters;
	private RectangleAreaExpert rectangleAreaExpert = null;
	
	/** 
	 * If there is a system rotation on ACA rectangles then this might be set to true if the ACA rectangle is rotated.
	 */
	private boolean isSystemRotationApplied = false;
	
	/** 
	 * ACA rectangle viewed as four corners as Angle (x, y) relative to the midpoint of the rectangle.
	 */
	private List<CartesianCoordinate> tpRectangleVertices = new ArrayList<>();
	
	/**
	 * Returns the live list; changes made through it change this rectangle.
	 */
	public List<CartesianCoordinate> getTpRectangleVertices() {
		return tpRectangleVertices;
	}
	
	public void clearTPVertices() {
		tpRectangleVertices.clear();
	}
	
	/**
	 * Adds a copy of a vertex to the ACA rectangle.
	 * @param x	The x value of this vertex, relative to the midpoint.
	 * @param y	The y value of this vertex, relative to the midpoint.
	 */
	public void addTPVertex(final Angle x, final Angle y) {
		// Copies the angles, so later changes to the caller's objects do not move the vertex.
		tpRectangleVertices.add(new CartesianCoordinate(x.deepCopy(), y.deepCopy()));
	}
	
	/**
	 * Returns the immutable vertices.
	 * @return unmodifiable view of the ACA rectangle vertices
	 */
	public List<CartesianCoordinate> getTPVertices() {
		// The view cannot be modified but still reflects later add and clear calls.
		return Collections.unmodifiableList(this.tpRectangleVertices);
	}
	
	/**
	 * Inner class for holding Cartesian coordinates (X, Y)
	 */
	@Data
	public static class CartesianCoordinate {
		private Angle X = null;
		private Angle Y = null;

		public CartesianCoordinate(@NonNull final Angle x, @NonNull final Angle y) {
			X = x;
			Y = y;
		}
	}

	/**
	 * Basic constructor. 
	 */
	public Rectangle(final RectangleT rectangleTXML) {
		super(rectangleTXML);
	}
	
	@Override
	public void initAsNew() {
		super.initAsNew();
		// initialize with longitude and latitude in arcseconds, not degrees
		getLong().setUnit(Angle.UNIT_ARCSEC);
		getShort().setUnit(Angle.UNIT_ARCSEC);

		getPALong().setUnit(Angle.UNIT_DEG);		// PA is a long parameter

		setReferenceFrequency(Frequency.createFrequencyGHZ(1.0));
		// Must follow setReferenceFrequency: the spacing is a fraction of the main beam, which
		// depends on the observing frequency.
		setSpacingToNyquist();
		
		final UserAngle ua = getSpacing();
		ua.setObservingFrequency(getReferenceFrequency());
		ua.setUserUnitList(UserAngle.units_SmallAngle);
	}
	
	@Override
	public void wrapObjects(
		final ReferenceablesMap refMap,
		final List<ReferenceableProxy<? extends IBusinessObject>> proxyList) {

		super.wrapObjects(refMap, proxyList);
        final UserAngle ua = gettrueSpacing();
        if (ua != null) {
        	ua.unitMap().suspendUnitMapUpdater();
        	// After loading, the spacing gets back the observing frequency it needs for
        	// beam-fraction units.
        	ua.setObservingFrequency(getReferenceFrequency());
        	ua.unitMap().resumeUnitMapUpdater();
        	ua.setUserUnitList(UserAngle.units_SmallAngle);	
        }
	}

	@Override
	public void setReferenceFrequency(final Frequency f) {
		super.setReferenceFrequency(f);
		// Keeps the spacing's observing frequency in step, so a beam-fraction spacing converts
		// with the current frequency.
		getSpacing().setObservingFrequency(f);
	}

	@Override
	public void setSpacing(final UserAngle spacing) {
		// The copy stops the caller's UserAngle from taking this rectangle's frequency.
		final UserAngle ua = spacing.deepCopy();
	    ua.setObservingFrequency(getReferenceFrequency());
	    super.setSpacing(ua);
	}
	
	/** Set the mosaic rectangle spacing to the the strict Nyquist rate for the ALMA main beam, i.e.
	 *  lambda/D * 1/sqrt(3) / 1.13.
	 */
	public void setSpacingToNyquist() {
	    // 1/sqrt(3)/1.13 = 0.5774/1.13, about 0.511 of the main beam.
	    getSpacing().setUserContentAndUserUnit(1.0/Math.sqrt(3.0)/1.13, UserAngle.USERUNIT_FRACTION_OF_MAIN_BEAM);
	}

	/**
	 * Identifies this field pattern as a rectangle.
	 * 
	 * @return boolean
	 */
	@Override
	public boolean isRectanglePattern() {
		return true;
	}

	/**
	 * Returns the field pattern type of a rectangle.
	 * 
	 * @return FieldPatternType
	 */
	@Override
	public FieldPattern.FieldPatternType getFieldPatternType() {
		return FieldPattern.FieldPatternType.RECTANGLE;
	}

	/**
	 * Returns the parent target parameters.
	 * 
	 * @return TargetParameters
	 */
	public TargetParameters getTargetParameters() {
		return (TargetParameters) getParent();
	}
	
	public RectangleAreaExpert getRectangleAreaExpert() {
		if (null == this.rectangleAreaExpert) {
			// Created on first use and cached for the life of this rectangle.
			this.rectangleAreaExpert = RectangleAreaExpert.of(this);
		}
		return this.rectangleAreaExpert;
	}

	public int getNumberOfPointings() {
		// Always counts 12m pointings, whatever this rectangle's array is.
		return getRectangleAreaExpert().getNumberOfPointings(Array.ARRAY_12M);
	}

	public int getNumberOfPointings(final Array array) {
		return getRectangleAreaExpert().getNumberOfPointings(array);
	}
	
	@Override
	public Angle getRotationAngle() {
		// Rotation is the negated position angle; setRotationAngle stores the negation, so the two
		// round-trip. A PA of 30 deg reads as -30 deg.
		return getPALong().multiply(-1.0);
	}
	
	@Override
	public ValueUnitPair getLatitudeLength() {
		return getShort();
	}

	@Override
	public ValueUnitPair getLongitudeLength() {
		return getLong();
	}

	public Angle getOrthogonalStep() {
		// The cast goes through Object, so type compatibility is only checked at run time.
		return (Angle) (Object) getSpacing();
	}

	@Override
	public Frequency getObservingFrequency() {
		return getReferenceFrequency();
	}

	@Override
	public MosaicParameters getMosaicParameters() {
		return this.mosaicParameters;
	}

	@Override
	public void setRotationAngle(@NonNull final Angle angle) {
		this.getPALong().setContentAndUnit(-angle.getContent(), angle.getUnit());
	}

	/**
	 * This method is called in response to a change in representative frequency. It redrives
	 * setting the spacing parameter using the sky frequency if applicable.
	 * 
	 * If the frequency cannot be read from the spectral setup parameters, zero is used.
	 */
	@Override
	public void representativeFrequencyUpdated(@NonNull final RepresentativeFrequencyChangeEvent evt) {
	    
	    final TargetParameters tp = getTargetParameters();
	    // With no parent or no science goal there is nothing to update.
	    if (tp == null) {
	        return;
	    }
	    final ScienceGoal sg = tp.getScienceGoal();
	    if (sg == null) {
	        return;
	    }
	    Frequency skyFreqMHz;
	    // The helper publishes the watched Frequency object as the event source; any other source
	    // falls back to reading the science goal.
	    if (evt.getSource() instanceof Frequency) {
	        skyFreqMHz = (Frequency) evt.getSource();
	    } else {
			try {
				skyFreqMHz = getTargetParameters().getScienceGoal().getSpectralSetupParameters().getRepresentativeFrequency();
			} catch (NullPointerException e) {
				skyFreqMHz = Frequency.createFrequencyGHZ(0.0);
			}
	    }
		final SpectralSetupParameters spectralSetupParameters = sg.getSpectralSetupParameters();
		// Zero frequency: no spacing parameter to set.
		if (skyFreqMHz.isZero()) {
			return;
		}
		// A single continuum sky frequency or a spectral scan is already in the sky frame.
		// Otherwise the frequency is Doppler shifted by the source velocity.
		final Frequency sskyfreq = 		
				(spectralSetupParameters.isSingleContinuumSkyFrequency() || spectralSetupParameters.isSpectralScan()) ?
						skyFreqMHz  // it is in the sky frame already
							:
						tp.getSourceVelocity().dopplerShift(skyFreqMHz);

		getSpacing().setObservingFrequency(sskyfreq);
		setReferenceFrequency(sskyfreq);
	}
	
	/** 
	 * Returns the TP array rectangle, updated for the reference frequency of this rectangle.
	 * 
	 * @return {@link Rectangle}
	 */
	public Rectangle getTPArrayRectangle() {
		if (null == this.rectTP) {
			this.rectTP = createRectangle();
			// Links back to the owner so getSourceCoordinates on the TP rectangle can delegate to
			// this 12m rectangle.
			this.rectTP.rect12m = this;
			this.rectTP.array = Array.ARRAY_TP;
		}
		
		final Frequency obsFreq = this.getReferenceFrequency();
		// Builds a fresh expert rather than the cached one. Uses this.targetParameters, the copy
		// from setTargetParameters, not the parent. Results are copied into the same rectTP, so
		// callers holding it see the update.
		updateRectTP(RectangleAreaExpert.of(this).getActualTPArrayRectangle(obsFreq, Optional.ofNullable(this.targetParameters)));
		return this.rectTP;
	}
	
	/** 
	 * Returns the TP array rectangle, updated for the given spectral spec.
	 * 
	 * @param ss is the spectral spec for determining the TP rectangle
	 * @return {@link Rectangle}
	 */
	public Rectangle getTPArrayRectangle(@NonNull final SpectralSpec ss) {
		
		if (null == this.rectTP) {
			this.rectTP = createRectangle();
			this.rectTP.rect12m = this;
			this.rectTP.array = Array.ARRAY_TP;
		}
		
		updateRectTP(RectangleAreaExpert.of(this).getActualTPArrayRectangle(ss, Optional.ofNullable(this.targetParameters)));
		return this.rectTP;
	}

	/** 
	 * Returns the TP array rectangle, updated for the given frequency.
	 * 
	 * @param refFreq is the specified frequency
	 * Used to determine the exact TP rectangle
	 * @return {@link Rectangle}
	 */
	public Rectangle getTPArrayRectangle(final Frequency refFreq) {
		if (null == this.rectTP) {
			this.rectTP = createRectangle();
			this.rectTP.rect12m = this;
			this.rectTP.array = Array.ARRAY_TP;
		}
		updateRectTP(RectangleAreaExpert.of(this).getActualTPArrayRectangle(refFreq, Optional.ofNullable(this.targetParameters)));
		return this.rectTP;
	}
	
	/**
	 * Overwrites the existing TP rectangle's values instead of replacing the object, keeping its
	 * identity and its rect12m and array settings.
	 */
	private void updateRectTP(@NonNull Rectangle rectangle) {
		this.rectTP.getLong().setContentAndUnit(rectangle.getLong());
		this.rectTP.getShort().setContentAndUnit(rectangle.getShort());
		this.rectTP.getPALong().setContentAndUnit(rectangle.getPALong());
		// The frequency first: a spacing in fractions of the beam follows the frequency, so the
		// spacing copied afterwards keeps its size.
		this.rectTP.setReferenceFrequency(rectangle.getReferenceFrequency());
		this.rectTP.getSpacing().setContentAndUnit(rectangle.getSpacing());
		this.rectTP.setCentre(rectangle.getCentre());
	}
	
	/**
	 * Exception for target position (or central coordinate) queries for rectangles.
	 */
	public static class UnableToDetermineCentralCoordinateException extends Exception {
		public UnableToDetermineCentralCoordinateException(String message) {
			super(message);
		}
	}

	/**
	 * Override to get correct target frame (sky vs. TP) for display
	 */
	@Override
	public SkyCoordinates getSourceCoordinates() {
		// When it s the 12m
		if (this.array == Array.ARRAY_12M) {
			return super.getSourceCoordinates();
		}
		// When it is the TP
		return this.rect12m.getSourceCoordinates();
	}

	public String toDetailString() {
		final StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(this.getClass().getSimpleName()).append("@").append(this.hashCode()).append(" ");
		stringBuilder.append(getLongitudeLength()).append(" x ").append(getLatitudeLength()).append(" at ");
		if (getSourceCoordinates() == null) {
			stringBuilder.append("[ (not set) ]");
		} else {
			stringBuilder.append("[").append(getSourceCoordinates().getLongitude()).append(",").append(getSourceCoordinates().getLatitude()).append("]");
		}
		stringBuilder.append(" obs at " + this.gettrueReferenceFrequency());
		return stringBuilder.toString();
	}

	@Override
	public String toString() {
		return toDetailString();
	}

	public void setIsMosaic(final boolean isMosaic) {
		final TargetParameters targetParameters = getTargetParameters();
		if (null != targetParameters) {
			targetParameters.setIsMosaic(isMosaic);
		}
	}

	@Override
	public boolean isMosaic() {
		final TargetParameters tp = getTargetParameters();
		// A rectangle without a parent counts as not a mosaic; setIsMosaic then does nothing.
		return (null == tp) ? false : tp.getIsMosaic();
	}

	/**
	 * Returns the central coordinate of the TP rectangle, as the midpoint of its first and third corners.
	 * @return <code>SkyCoordinates</code> object
	 * @throws UnableToDetermineCentralCoordinateException if it cannot determine the central coordinate (e.g. if there are not four corners)
	 */
	public SkyCoordinates getTPRectangleCentralCoordinate() throws UnableToDetermineCentralCoordinateException {
		final SkyCoordinates coord = SkyCoordinates.createOffsetCoordinates();

		if (this.tpRectangleVertices.size() != 4) {
			throw new UnableToDetermineCentralCoordinateException("TP rectangle is not set up: expected 4 corners");
		}

		// Corners 0 and 2 are taken as opposite corners, so vertices must be added in order around
		// the rectangle. Corners (0,0) and (20,10) arcsec give a centre of (10,5).
		final CartesianCoordinate corner1 = this.tpRectangleVertices.get(0);
		final CartesianCoordinate corner3 = this.tpRectangleVertices.get(2);

		Angle longMidAngle = corner1.X.plus(corner3.X);
		longMidAngle = longMidAngle.divide(2.0);
		Angle latMidAngle = corner1.Y.plus(corner3.Y);
		latMidAngle = latMidAngle.divide(2.0);
		
		coord.setLatitude(Latitude.createLatitude(latMidAngle.getContentInUnits(Angle.UNIT_ARCSEC), Angle.UNIT_ARCSEC));
		coord.setLongitude(Longitude.createLongitude(longMidAngle.getContentInUnits(Angle.UNIT_ARCSEC), Angle.UNIT_ARCSEC));
		// The vertices are offsets from the rectangle midpoint, so this gives offset coordinates
		// labelled J2000.
		coord.setSystem(SkyCoordinates.SYSTEM_J2000);
		Log.logger(Rectangle.class).fine(String.format("TP rectangle mid-point (arcsecs) is: %.4g long %.4g lat", 
				longMidAngle.getContentInUnits(Angle.UNIT_ARCSEC), latMidAngle.getContentInUnits(Angle.UNIT_ARCSEC)));
		// A formatting failure only loses this log line; the coordinate is still returned.
		try {
		Log.logger(Rectangle.class).fine(String.format("TP rectangle mid-point (arcsecs) is: RA %s Dec %s", 
				coord.getLongitude().toHHMMSS(), coord.getLatitude().toDDMMSS()));
		} catch (OutOfRangeException | InvalidCoordException e) {
		}
		return coord;
	}
	
	/** 
	 * Copies the state of this rectangle into the given rectangle.
	 * @param rectangle 	The rectangle receiving the copy
	 */
	public void duplicate(@NonNull Rectangle rectangle) {
		// These fields are shared, not copied: both rectangles then hold the same mosaic
		// parameters and vertex list.
		rectangle.array = this.array;
		rectangle.rectangleAreaExpert = null;
		rectangle.mosaicParameters = this.mosaicParameters;
		
		rectangle.rect12m = this.rect12m;
		rectangle.rectTP = null;
		rectangle.tpRectangleVertices = this.tpRectangleVertices;
		
		rectangle.getLong().setContentAndUnit(this.getLong());
		rectangle.getShort().setContentAndUnit(this.getShort());
		rectangle.getPALong().setContentAndUnit(this.getPALong());
		// spacing is nicely handled by setReferenceFrequency
		rectangle.getSpacing().setContentAndUnit(this.getSpacing());
		rectangle.getRotationAngle().setContentAndUnit(this.getRotationAngle());
		rectangle.setReferenceFrequency(this.getReferenceFrequency());
		rectangle.setCentre(this.getCentre());
		rectangle.targetParameters = (this.targetParameters == null) ? null : this.targetParameters.deepCopy();
	}

	public void setTargetParameters(final TargetParameters targetParameters) {
		// Stores a deep copy, so later edits to the caller's object are not seen. The argument
		// must not be null.
		this.targetParameters = targetParameters.deepCopy();
	}

	/**
	 * Returns the array that this is a rectangle representation for.
	 * @return {@link Array}
	 */
	@Override
	public Array getArray() {
		return this.array;
	}
	
	/**
	 * Sets the array that this is a rectangle representation for.
	 * @param array {@link Array} ARRAY_12M or ARRAY_TP
	 */
	public void setArray(Array array) {
		this.array = array;
	}

	/**
	 * Check if system rotation is applied to the ACA rectangle
	 */
	public boolean isSystemRotationApplied() {
		return this.isSystemRotationApplied;
	}
		
	/**
	 * Set system rotation on/off for the ACA rectangle
	 */
	public void setSystemRotationApplied(boolean isSystemRotationApplied) {
		this.isSystemRotationApplied = isSystemRotationApplied;
	}

}
