/*
 * Works out how many pointing calibrations a spectral-scan science goal needs, for the calibrator
 * group or the science group. The calibrator count depends on the goal's calibration selection
 * and, for a user selection, on whether the group has any Amplitude calibration. The science count
 * depends only on the compression factor.
 */
package alma.obsprep.services.etc;

import alma.obsprep.bo.obsproject.CalibrationSetupParameters;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.services.calibration.CalObs;
import alma.obsprep.services.calibration.CalType;
import alma.obsprep.services.calibration.SBTimeEstimateHelper;

import java.util.List;

import lombok.NonNull;

public class SpectralScanTimeEstimatesPointingCalculator implements TimeEstimatesPointingCalculatorInterface {

	@Override
	public int getNoOfPointingCalibrations(SBTimeEstimateHelper sBTimeEstimateHelper, @NonNull ScienceGoal scienceGoal,
	   	   						@NonNull SBTimeEstimateHelper.GroupType observingGroup, int numberOfSrcsInEB, int svsCompressionFactor) {		
		SpectralSetupParameters ssp = scienceGoal.getSpectralSetupParameters();
		// Only spectral-scan goals are accepted; any other goal fails at once.
		if (!ssp.isSpectralScan())
			throw new IllegalArgumentException("This should be a spectral scan science goal");
		// Consider pointing calibrations separately for spectral scans		
		CalibrationSetupParameters cps = scienceGoal.getCalibrationSetupParameters();
		String calSelection = cps.getSelection();	
		switch (observingGroup) {
			case CALIBRATORS: {
				// A system-alternate selection gets two pointing calibrations, a user selection
				// one or two, and any other selection one.
				if (calSelection.equals(CalibrationSetupParameters.SELECTION_SYSTEMALTERNATE))
					return 2;
				else if (calSelection.equals(CalibrationSetupParameters.SELECTION_USER)) {
					// two pointing calibrations if any calibration of the group is an Amplitude one
					{
						// Scans every calibration array of the group and returns 2 at the first
						// Amplitude calibration found.
						List<CalObs[]> calibrationsForSb = sBTimeEstimateHelper.getCalibrationsForGroup(observingGroup);						
						for (CalObs[] calObsArray: calibrationsForSb) {
							for (CalObs calObs : calObsArray) {
								if (CalType.Amplitude.equals(calObs.getCalType())) {
									return 2;															
								}
							}
						}
					}
					return 1;
				}				
				else
					return 1;
			}
			case SCIENCE:
				{
					// The science group gets one pointing only when the compression factor is
					// exactly 2, and none otherwise.
					return (svsCompressionFactor == 2 ? 1 : 0);				
				}				
			default:
				throw new RuntimeException("observingGroup not recognised " + observingGroup);
		}
	}

	/**
	 * Returns 1 when any calibration of the group is Amplitude and 0 otherwise; the science group
	 * always gets 0, and any other group throws IllegalArgumentException.
	 */
	@Override
	public  int getNoOfPointingCalibrationsForUserDefinedStrategy(SBTimeEstimateHelper sBTimeEstimateHelper,
			SBTimeEstimateHelper.GroupType observingGroup) {
		int ret = 0;
		switch(observingGroup) {
		case CALIBRATORS: {
			
			List<CalObs[]> calibrationsForSb = sBTimeEstimateHelper.getCalibrationsForGroup(observingGroup);						
			for (CalObs[] calObsArray: calibrationsForSb) {
				for (CalObs calObs : calObsArray) {
					if (CalType.Amplitude.equals(calObs.getCalType())) {
						ret = 1;
						// The break leaves only the inner loop; the outer loop keeps going, but
						// ret stays 1.
						break;
					}
				}
			}										
			break;
		
		}
		case SCIENCE: {
				ret = 0;
			break;
		}
		default:
			throw new IllegalArgumentException("Unknown observing group specified " + observingGroup);
		}
		return ret;
	}

}
