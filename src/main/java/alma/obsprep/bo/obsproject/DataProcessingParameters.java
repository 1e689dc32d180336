package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.DataProcessingParametersT;
import alma.obsprep.bo.obsproject.data.DataProcessingParametersData;
import alma.valuetypes.Angle;
import alma.valuetypes.Sensitivity;
import alma.valuetypes.Temperature;
import alma.valuetypes.UserAngle;
import alma.valuetypes.Velocity;

public class DataProcessingParameters extends DataProcessingParametersData {
	/**
	 * These flags identify features of the observation that the system needs to
	 * know about in order to determine how it should be processed.
	 */
	public static enum AQUADataProcessingFlags {

		/**
		 * The observation includes Baseband-to-Baseband calibration
		 */
		B2B("B2B"),

		/**
		 * The observation requires Baseband-Sideband-Switching
		 */
		BWSW("BWSW"),

		/**
		 * The observation is Astrometry
		 */
		ASTROMETRY("Astrometry"),

		/**
		 * The observation includes VLBI
		 */
		VLBI("VLBI"),

		/**
		 * The observation includes PhasedArray
		 */
		PHASEDARRAY("PHASEDARRAY"),

		/**
		 * The observation requires full polarization
		 */
		FULLPOLARIZATION("FULLPOLARIZATION"),

		/**
		 * The observation uses an external ephemeris
		 */
		EXTERNALEPHEMERIS("EXTERNALEPHEMERIS"),

		/**
		 * The observation is Time Constrained
		 */
		TIMECONSTRAINED("TIMECONSTRAINED"),

		/**
		 * The observation is at high frequency
		 */
		HIGHFREQUENCY("HIGHFREQUENCY"),

		/**
		 * The observation requires a narrow bandwidth
		 */
		NARROWBANDWIDTH("NARROWBANDWIDTH"),

		/**
		 * The observation requires long baselines
		 */
		LONGBASELINE("LONGBASELINE"),

		/**
		 * The observation is a solar observation
		 */
		SOLAR("SOLAR"),

		/**
		 * The observation will use user defined calibration
		 */
		USERDEFINEDCALIBRATION("USERDEFINEDCALIBRATION"),

		/**
		 * The observation is a Target of Opportunity
		 */
		TOO("TOO"),

		/**
		 * The observation requires a single polarization
		 */
		SINGLEPOLARIZATION("SINGLEPOLARIZATION"),

		SPECTRALSCAN("SPECTRALSCAN");

		private String label;

		private AQUADataProcessingFlags(String labelIn) {
			label = labelIn;
		}

		public String getLabel() {
			return label;
		}

	}

	public DataProcessingParameters(DataProcessingParametersT aT) {
		super(aT);
	}

	/**
	 * The value is stored in arcseconds whatever unit the input carries, e.g. 0.5 arcsec stays 0.5
	 * arcsec.
	 */
	public void setAngularResolution(UserAngle angle) {
		setAngularResolution(Angle.createAngle(angle.getContentInUnits(UserAngle.UNIT_ARCSEC), Angle.UNIT_ARCSEC));
	}

	@Override
	protected void initAsNew() {
		// Runs first so the defaults below take precedence.
		super.initAsNew();
		setProjectType(PROJECTTYPE_CONTINUUM);
		// Only the unit is set here; the resolution value is left as the superclass created it.
		getAngularResolution().setUnit(Angle.UNIT_ARCSEC);
		setVelocityResolution(Velocity.createVelocity());
		// Sensitivity goals start at zero, in K and Jy.
		setTBSensitivityGoal(Temperature.createTemperature(0., Temperature.UNIT_K));
		setRMSGoal(Sensitivity.createSensitivity(0., Sensitivity.UNIT_JY));

	}

}
