/*
 * Holds how a science goal's calibration is chosen (system, alternate system or user selection),
 * its positional accuracy and its forced DGC strategy. The predicates compare those stored strings
 * with constants, and the static pass fills accuracy and strategy where projects left them null.
 */
package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.CalibrationSetupParametersT;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.obsproject.data.CalibrationSetupParametersData;
import alma.obsprep.bo.obsproject.data.ScienceGoalData;

import java.util.stream.Stream;

import lombok.NonNull;

public class CalibrationSetupParameters extends CalibrationSetupParametersData {
	
	public static final String DEFAULT_SELECTION = SELECTION_SYSTEM;
	
	public CalibrationSetupParameters(CalibrationSetupParametersT aT) {
		super(aT);
	}
	protected void initAsNew() {
		// Overrides initAsNew without calling super: selection is system-chosen, accuracy
		// standard, forced DGC none.
		setSelection(DEFAULT_SELECTION);
		setPositionalAccuracy(POSITIONALACCURACY_STANDARD);
		
		setForcedDGCStrategy(FORCEDDGCSTRATEGY_NONE);
	}
	 
	/**
	 * Searches calibration targets first, then query sources, and returns on the first exact
	 * match. Each entry must have a non-null intended use, since equals is called on it.
	 */
	public boolean hasCalibration(String intendedUse) {
		CalibrationTargetParameters[] tParLs = getCalibrationTargetParameters();
		for (CalibrationTargetParameters tPar : tParLs) { 
			if (tPar.getIntendedUse().equals(intendedUse))
				return true;
		}
		
		QuerySource[] qsLs = getQuerySource();
		for (QuerySource qs : qsLs)
			if (qs.getIntendedUse().equals(intendedUse))
				return true;

		return false;
	}
	
	public boolean isSystemDefinedCalibration() {
		// The constant sits on the left, so a null selection gives false; the three selection
		// checks are mutually exclusive.
		if (SELECTION_SYSTEM.equals(getSelection()))
			return true;
		else
			return false;
	}
	
	public boolean isAmplitudeSpecificSystemDefinedCalibration() {

		if(SELECTION_SYSTEMALTERNATE.equals(getSelection())){
			return true;
		}
		return false;
	}
	
	public boolean isUserDefinedCalibration() {
		if (SELECTION_USER.equals(getSelection()))
			return true;
		else
			return false;
	}
	
	public boolean isEnhancedAstrometry() {
		if (POSITIONALACCURACY_ENHANCED.equals(getPositionalAccuracy()))
			return true;
		else
			return false;
	}
	
	public boolean isStandardAstrometry() {
		if (POSITIONALACCURACY_STANDARD.equals(getPositionalAccuracy()))
			return true;
		else
			return false;
	}
	
	/**
	 * Fills in calibration setup defaults missing in historical projects.
	 * @param lastObsProjectLoaded
	 * @throws UnknownEntityException 
	 */
	public static void setAttributesForHistoricalProjects (@NonNull ObsProject lastObsProjectLoaded) throws UnknownEntityException {
		// Proposal goals are handled before program goals; each goal's setup parameters must be
		// non-null because of the NonNull parameter below.
		Stream.of(lastObsProjectLoaded.getObsProposal().getAbstractScienceGoalScienceGoal())
			.map(ScienceGoalData::getCalibrationSetupParameters)
			.forEach(CalibrationSetupParameters::setCalibrationSetupParameterDefaults);
		
		Stream.of(lastObsProjectLoaded.getObsProgram().getAbstractScienceGoalScienceGoal())
		.map(ScienceGoalData::getCalibrationSetupParameters)
		.forEach(CalibrationSetupParameters::setCalibrationSetupParameterDefaults);
	}
	
	private static void setCalibrationSetupParameterDefaults(@NonNull CalibrationSetupParameters csp) {
		// Only null fields are filled, with standard accuracy and no forced DGC; set values stay.
		if (csp.getPositionalAccuracy() == null)
			csp.setPositionalAccuracy(CalibrationSetupParameters.POSITIONALACCURACY_STANDARD);
		if (csp.getForcedDGCStrategy() == null) {
			csp.setForcedDGCStrategy(alma.obsprep.bo.obsproject.CalibrationSetupParameters.FORCEDDGCSTRATEGY_NONE);
		}
	}
	/**
	 * @return True if and only if a Forced DGC Strategy is set and is either BWSW, B2B or BWSW_B2B
	 */
	public boolean isForcedDGC() {
		String strategy = this.getForcedDGCStrategy();
		// A null or NONE strategy gives false. BWSW-B2B satisfies this check and both narrower
		// ones below.
		return FORCEDDGCSTRATEGY_BWSW.equals(strategy) || FORCEDDGCSTRATEGY_B2B.equals(strategy) || FORCEDDGCSTRATEGY_BWSWB2B.equals(strategy);
	}
	/**
	 * @return True if and only if a Forced DGC Strategy is set and is either BWSW / BWSW-B2B
	 */
	public boolean isForcedDGCBWSW() {
		String strategy = this.getForcedDGCStrategy();
		return FORCEDDGCSTRATEGY_BWSW.equals(strategy) || FORCEDDGCSTRATEGY_BWSWB2B.equals(strategy);
	}
	/**
	 * @return True if and only if a Forced DGC Strategy is set and is either B2B / BWSW-B2B
	 */
	public boolean isForcedB2BDGC() {
		String strategy = this.getForcedDGCStrategy();
		return FORCEDDGCSTRATEGY_B2B.equals(strategy) || FORCEDDGCSTRATEGY_BWSWB2B.equals(strategy);
	}
}
