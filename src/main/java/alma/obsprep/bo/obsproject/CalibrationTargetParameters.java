/*
 * Calibration target whose intended use and solar system object are set at creation and which
 * picks stored calibrator properties nearest a frequency. It can test whether its declination
 * keeps it below the observatory's elevation limit at the site latitude. It also holds a science
 * goal and a dependent-targets flag, kept only in this object with their setters.
 */
package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.CalibrationTargetParametersT;
import alma.observatorycharacteristics.capabilities.AlmaCapabilities;
import alma.observatorycharacteristics.site.SiteCharacteristics;
import alma.obsprep.bo.obsproject.data.CalibrationTargetParametersData;
import alma.obsprep.services.generator.refactored.ObsType;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.Latitude;
import alma.valuetypes.data.LatitudeData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CalibrationTargetParameters extends CalibrationTargetParametersData implements GoalTargetParameters, TargetWithIntent{

	private boolean isDependentTargetsMandated = false;
	private ScienceGoal scienceGoal = null;

	public CalibrationTargetParameters(CalibrationTargetParametersT aT) {
		super(aT);
	}
	
	public static CalibrationTargetParameters createCalibrationTargetParameters(String intendedUse) {
		
		// An intended use outside the known list throws AssertionError, so only recognised uses
		// reach the created object.
		if (!Arrays.asList(getKnownIntendedUseList()).contains(intendedUse))
			throw new AssertionError(intendedUse +" is an unknown use for a calibrator");
	
		CalibrationTargetParameters calParamObj = createCalibrationTargetParameters();

		calParamObj.setIntendedUse(intendedUse);
		
		return calParamObj;
	}
	
	public static List<String> getKnownSolarSystemCalibratorsList() {
		
		// Copies the known list so removals do not touch it; Ephemeris, Sun, Moon and Unspecified
		// are dropped.
		ArrayList <String> solSysObjs = new ArrayList <>(Arrays.asList(getKnownSolarSystemObjectList()));
		solSysObjs.remove(SOLARSYSTEMOBJECT_EPHEMERIS);
		solSysObjs.remove(SOLARSYSTEMOBJECT_SUN);
		solSysObjs.remove(SOLARSYSTEMOBJECT_MOON);
		solSysObjs.remove(SOLARSYSTEMOBJECT_UNSPECIFIED);
		return solSysObjs;
	}

	protected void initAsNew() {
		super.initAsNew();
		// New calibrators default to Uranus with non-sidereal motion on.
		setNonSiderealMotion(true);
		setSolarSystemObject(SOLARSYSTEMOBJECT_URANUS);
	}
	
	/**
	 * Get the properties of this calibrator that are the closest to the given reference frequency.
	 * 
	 * @param refFreq
	 * @return The properties available for this calibrator at frequencies closest to the given reference frequency.
	 */
	public CalibrationTargetProperties getClosestProperties(Frequency refFreq) {
		int size = getCalibrationTargetPropertiesCount();
		switch(size) {

			// With no properties the result is null; with one, it is returned whatever its
			// frequency.
			case 0 : return null;
			case 1 : return getCalibrationTargetProperties(0);
			default : CalibrationTargetProperties closestCTP = getCalibrationTargetProperties(0);
						double diff = Math.abs(closestCTP.getFrequency().minus(refFreq).getContentInDefaultUnits());

						for (int i = 1; i < size; i++) {

							CalibrationTargetProperties ctp = getCalibrationTargetProperties(i);
							double ctpDiff = Math.abs(ctp.getFrequency().minus(refFreq).getContentInDefaultUnits());

							// The strict comparison keeps the earlier entry on ties. For 100 GHz
							// and properties at 90, 105 and 110 GHz the differences are 10, 5 and
							// 10, so 105 GHz wins.
							if (diff > ctpDiff) { // this is now the closest
								diff = ctpDiff;
								closestCTP = ctp;
							}
						}

						return closestCTP;
		}
	}

	public boolean isMaxElevationNeverVisible() {
		double maxElevation = AlmaCapabilities.getInstance().getElLimit().getContentInUnits(Angle.UNIT_DEG);
		
		Latitude siteLatitude = SiteCharacteristics.getInstance().getObsLatitude();
		
		// A source transits at 90 minus the declination-to-latitude gap. With latitude -23°, limit
		// 20° and declination +50°, the gap is 73°, above 70°, so the result is true.
		if(Math.abs(getSourceCoordinates().getICRSSkyCoordinates().getLatitude().getContentInUnits(LatitudeData.UNIT_DEG)-
				siteLatitude.getContentInUnits(LatitudeData.UNIT_DEG)) > 90-maxElevation){
			return true;
		}else{
			return false;
		}
	}
	
	@Override
	public ObsType getObsType() {
		return ObsType.getObsType(this);
	}

	@Override
	public boolean isDependentTargetsMandated() {
		return isDependentTargetsMandated;
	}
	
	public ScienceGoal getScienceGoal() {
		return scienceGoal;
	}
	
	public void setDependentTargetsMandated(boolean isDependentTargetsMandated){
		this.isDependentTargetsMandated = isDependentTargetsMandated;
	}

	public void setScienceGoal(ScienceGoal scienceGoal){
		this.scienceGoal = scienceGoal;
	}

}
