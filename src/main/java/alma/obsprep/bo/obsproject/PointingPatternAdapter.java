package alma.obsprep.bo.obsproject;

import alma.obsprep.bo.annotations.PointingPatternI;
import alma.valuetypes.Angle;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.data.SkyCoordinatesData;

import java.util.Arrays;

/**
 * The individual pointings of a target seen as a pointing pattern: the phase centres are the
 * target's single points, offsets from the source or absolute positions.
 */
public class PointingPatternAdapter implements PointingPatternI {

	/**
	 * The adapter keeps no state of its own; every read and write goes straight to the target's
	 * single points.
	 */
	private final TargetParameters target;

	public PointingPatternAdapter(TargetParameters target) {
		this.target = target;
	}

	@Override
	public SkyCoordinates[] getPhaseCenterCoordinates() {
		return target.getSinglePoint();
	}

	@Override
	public SkyCoordinates getPhaseCenterCoordinates(int index) {
		return target.getSinglePoint(index);
	}

	@Override
	public int getPhaseCenterCoordinatesCount() {
		return target.getSinglePointCount();
	}

	@Override
	public int getNumberOfPointings() {
		// Each single point is one pointing, so this always equals the number of phase centres.
		return target.getSinglePointCount();
	}

	@Override
	public int indexOf(SkyCoordinates sc) {
		// The lookup uses equals on the coordinates and gives -1 when the coordinates are absent.
		return Arrays.asList(getPhaseCenterCoordinates()).indexOf(sc);
	}

	@Override
	public SkyCoordinates getFieldCenterCoordinates() {
		// Here the field centre and the source are the same coordinates.
		return target.getSourceCoordinates();
	}

	@Override
	public SkyCoordinates getSourceCoordinates() {
		return target.getSourceCoordinates();
	}

	@Override
	public boolean isPointingPattern() {
		return true;
	}

	@Override
	public boolean isMosaic() {
		return target.getIsMosaic();
	}

	/** An empty pattern counts as offsets; otherwise the first pointing tells. */
	@Override
	public boolean isOffsetPointingPattern() {
		// Only the first pointing is looked at; the others are taken to be of the same kind.
		return getPhaseCenterCoordinatesCount() == 0 || getPhaseCenterCoordinates(0).isOffsetCoordinates();
	}

	@Override
	public boolean isAbsolutePointingPattern() {
		// An empty pattern is therefore never absolute.
		return !isOffsetPointingPattern();
	}

	/** Marks every pointing as an offset from the source, or as an absolute position. */
	@Override
	public void setOffsetPointingPattern(boolean offset) {
		for (SkyCoordinates sc : getPhaseCenterCoordinates()) {
			sc.setType(offset ? SkyCoordinatesData.TYPE_RELATIVE : SkyCoordinatesData.TYPE_ABSOLUTE);
		}
	}

	@Override
	public String getOffsetAngleUnit() {
		// The unit is arcseconds for an empty or absolute pattern. Otherwise the first pointing's
		// latitude unit stands for the whole pattern.
		return getPhaseCenterCoordinatesCount() > 0 && isOffsetPointingPattern()
				? getPhaseCenterCoordinates(0).getLatitude().getUnit() : Angle.UNIT_ARCSEC;
	}

	/** Gives every offset pointing the unit. */
	@Override
	public void setOffsetAngleUnit(String unit) {
		for (SkyCoordinates sc : getPhaseCenterCoordinates()) {
			if (sc.isOffsetCoordinates()) {
				// Absolute pointings keep their units.
				sc.getLatitude().convertToUnit(unit);
				sc.getLongitude().convertToUnit(unit);
			}
		}
	}

	/** Gives the pointings the coordinate system of the source. */
	@Override
	public void originCoordinatesSystemUpdated() {
		// Offsets are relative to the source, so they only take the system's name. Absolute
		// positions are converted into the new system.
		String system = target.getSourceCoordinates().getSystem();
		for (SkyCoordinates sc : getPhaseCenterCoordinates()) {
			if (sc.isOffsetCoordinates()) {
				sc.setSystem(system);
			} else {
				sc.convertToSystem(system);
			}
		}
	}

	/** Pointings of a science goal's target belong to phase 1. */
	@Override
	public boolean isPhase2PointingPattern() {
		return false;
	}
}
