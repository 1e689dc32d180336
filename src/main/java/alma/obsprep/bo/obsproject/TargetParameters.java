package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.TargetParametersT;
import alma.obsprep.bo.annotations.SpatialPartOfSpatialDocument;
import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.obsproject.data.TargetParametersData;
import alma.obsprep.bo.schedblock.FieldPattern;
import alma.obsprep.ot.editors.misc.TargetParametersSummaryTableColumns;
import alma.obsprep.ot.models.misc.SummaryTableColumns;
import alma.obsprep.ot.models.misc.SummaryTableRow;
import alma.obsprep.services.generator.refactored.ObsType;
import alma.valuetypes.SkyCoordinates;

/**
 * A target of a science goal: a source observed either with individual pointings (offsets from the
 * source, or absolute positions) or with one rectangular field.
 */
public class TargetParameters extends TargetParametersData
		implements TargetWithIntent, SpatialPartOfSpatialDocument, SummaryTableRow {

	public TargetParameters(TargetParametersT t) {
		super(t);
	}

	@Override
	protected void initAsNew() {
		super.initAsNew();
		// A new target starts as individual pointings, not a mosaic. The pointing list is filled
		// in below.
		setType(TYPE_F_MULTIPLEPOINTS);
		setIsMosaic(false);
		// This is called only for its side effect. The getter creates and attaches expected
		// properties when none are stored.
		getExpectedProperties();
		// One offset pointing is added, so a new target reports 1 pointing rather than 0.
		addSinglePoint(SkyCoordinates.createOffsetCoordinates());
	}

	/** @return a copy of the target with its position, and its absolute pointings, in ICRS */
	public static TargetParameters getPointingSourceInICRS(TargetParameters target) {
		// The conversion runs on a deep copy, so the caller's target keeps its original frames.
		TargetParameters copy = target.deepCopy();
		copy.getSourceCoordinates().convertToICRS();
		for (SkyCoordinates point : copy.getSinglePoint()) {
			// Offset pointings are relative to the source, so only absolute pointings are
			// converted.
			if (point.isAbsoluteCoordinates()) {
				point.convertToICRS();
			}
		}
		return copy;
	}

	/** @return the science goal holding this target, or null */
	public ScienceGoal getScienceGoal() {
		return getParent() instanceof ScienceGoal ? (ScienceGoal) getParent() : null;
	}

	private boolean isRectangleType() {
		return TYPE_F_SINGLERECTANGLE.equals(getType());
	}

	/** @return POINT for individual pointings, RECTANGLE for a rectangular field */
	public FieldPattern.FieldPatternType getFieldPatternType() {
		return isRectangleType() ? FieldPattern.FieldPatternType.RECTANGLE : FieldPattern.FieldPatternType.POINT;
	}

	/**
	 * @return the rectangle of a rectangular field, made on first use with the goal's
	 *         representative sky frequency
	 */
	public Rectangle getSingleRectangle() {
		for (Object field : getField()) {
			if (field instanceof Rectangle) {
				return (Rectangle) field;
			}
		}
		// No rectangle is stored yet. Calling this getter therefore adds one to the fields, even
		// on a point-type target.
		Rectangle rectangle = Rectangle.createRectangle();
		addField(rectangle);
		// The new rectangle gets a frequency event at once, so it starts from the current
		// representative frequency instead of waiting for the next change.
		rectangle.representativeFrequencyUpdated(new RepresentativeFrequencyChangeEvent(this));
		return rectangle;
	}

	/** @return the individual pointings, or null for a rectangular field */
	public PointingPatternAdapter getPointingPattern() {
		return isRectangleType() ? null : new PointingPatternAdapter(this);
	}

	/** @return the number of 12m pointings */
	public int getNumberOfPointings() {
		return isRectangleType() ? getSingleRectangle().getNumberOfPointings() : getSinglePointCount();
	}

	public int getNumberOfPointings(Array array) {
		// Only the rectangle count depends on the array. Individual pointings give the same count
		// for every array.
		return isRectangleType() ? getSingleRectangle().getNumberOfPointings(array) : getSinglePointCount();
	}

	@Override
	public boolean isMosaic() {
		return getIsMosaic();
	}

	@Override
	public boolean isRectanglePattern() {
		return isRectangleType();
	}

	@Override
	public boolean isPointingPattern() {
		return !isRectangleType();
	}

	@Override
	public boolean isAbsolutePointingPattern() {
		// The type is checked first because getPointingPattern() returns null for a rectangular
		// field.
		return !isRectangleType() && getPointingPattern().isAbsolutePointingPattern();
	}

	@Override
	public boolean isOffsetPointingPattern() {
		return !isRectangleType() && getPointingPattern().isOffsetPointingPattern();
	}

	@Override
	public SkyCoordinates getFieldCenterCoordinates() {
		return isRectangleType() ? getSingleRectangle().getFieldCenterCoordinates() : getSourceCoordinates();
	}

	@Override
	public SummaryTableColumns getSummaryTableColumns() {
		return new TargetParametersSummaryTableColumns(this);
	}

	@Override
	public ObsType getObsType() {
		return ObsType.SCIENCE;
	}

	@Override
	public boolean isDependentTargetsMandated() {
		return false;
	}
}
