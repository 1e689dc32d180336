/*
 * Declares a goal target whose fluxes are known: its source name and coordinates, which can be
 * read and replaced; its velocity, which can only be read; and calibration target properties that
 * can be replaced whole, added, removed or cleared.
 */
package alma.obsprep.bo.obsproject;

import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Velocity;

/** A target of a goal whose properties (fluxes at some frequencies) are known. */
public interface GoalTargetParameters extends ResolvableTarget {
	String getSourceName();

	void setSourceName(String name);

	SkyCoordinates getSourceCoordinates();

	void setSourceCoordinates(SkyCoordinates coordinates);

	Velocity getSourceVelocity();

	CalibrationTargetProperties[] getCalibrationTargetProperties();

	void setCalibrationTargetProperties(CalibrationTargetProperties[] properties);

	void addCalibrationTargetProperties(CalibrationTargetProperties properties);

	boolean removeCalibrationTargetProperties(CalibrationTargetProperties properties);

	void clearCalibrationTargetProperties();
}
