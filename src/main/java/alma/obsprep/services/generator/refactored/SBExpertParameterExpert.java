package alma.obsprep.services.generator.refactored;

import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.obsproject.ExpectedSpectralLine;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.services.experts.VLBIExpert;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.valuetypes.Frequency;
import alma.valuetypes.KeywordValue;

import java.util.Optional;

import lombok.NonNull;

/**
 * A utility for applying expert parameters based on an SB and ScienceGoal as a single
 * class to allow simple SB generation.
 */
public final class SBExpertParameterExpert {

	/**
	 * Keyword name exposed for callers; none of the methods below use it.
	 */
	public static final String N_TUNING_CYCLE = "nTuningCycle";

	/**
	 * Currently checks if the sc is a solar sc and, if so, adds the activeSun keyword to 0 after removing it if it previously exists
	 * 
	 * @param goal
	 *            a non-null science goal
	 * @param sb
	 *            to add the expert parameters to
	 */
	private static void setupSolarExpertParameters(@NonNull ScienceGoal goal, @NonNull SchedBlock sb) {
		try
		{
			// Applies only to solar goals in receiver band 7; other bands leave the activeSun
			// parameter untouched.
			if(goal.isSolarScienceGoal() && (goal.getSpectralSetupParameters().getReceiverBand().getNumber() == 7)){
				// Any earlier activeSun entry is dropped first so the SB holds one; break ends
				// iteration right after removal, avoiding modifying the list while still looping
				// over it.
				for (KeywordValue keyword : sb.getExpertParameterList()) {
					if (keyword.getKeyword().equals("activeSun")) {
						sb.removeExpertParameter(keyword);
						break;
					}
				}
				KeywordValue keyValue = KeywordValue.createKeywordValue();
				keyValue.setKeyword("activeSun");
				keyValue.setValue("0");
				sb.addExpertParameter(keyValue);
			}
		}
		catch (UnknownEntityException unknownEntityException)
		{
			// The checked lookup failure is rethrown as the generator's exception, keeping only
			// the message.
			throw new WizardSBGenerationException("Unable to determine if solar science goal "+unknownEntityException.getMessage());
		}
	}

	/**
	 * Set up the science goal specific expert parameters to the sb
	 * @param goal a non null science goal
 	 * @param sb to add the expert parameters to
	 */
	static void setupExpertParameters(@NonNull ScienceGoal goal, @NonNull SchedBlock sb) {
		// Order decides the order parameters are appended to the SB's list: polarization, then
		// solar, then VLBI.
		setPolarizationExpertParameters(goal, sb);
		setupSolarExpertParameters(goal, sb);	
		setupVLBISpectralLineExpertParameters(goal, sb);
		
	}

	/**
	 * Add appropriate VLBI values for this sb/scienceGoal 
	 * @param scienceGoal a non-null science goal
	 * @param sb a non-null sb 
	 */
	private static void setupVLBISpectralLineExpertParameters(@NonNull ScienceGoal scienceGoal, @NonNull SchedBlock sb) {
		// Goals that are not a legal VLBI spectral line get neither VLBI keyword.
		if (!VLBIExpert.isScienceGoalLegalVLBISpectralLine(scienceGoal)) {
			return;
		}
		KeywordValue bb1Only = KeywordValue.createKeywordValue();
		bb1Only.setKeyword("SpecLineBB1Only");
		bb1Only.setValue("1");
		
		sb.addExpertParameter(bb1Only);
		
		KeywordValue specLineList = KeywordValue.createKeywordValue();
		specLineList.setKeyword("SpecLineList");
		// Only baseband group 0 is read; its first window is taken to be the SiO line.
		final ScienceSpectralWindow[] groupZ = scienceGoal.getSpectralSetupParameters().getScienceSpectralWindowGroup(0);
		// Make sure we found the SSW for SiO
		if (groupZ.length == 0) {
			throw new WizardSBGenerationException(
					"Unable to locate SiO spectral window in group/baseband 0");
		}
		//Expect only one SSW
		Frequency sio = Frequency.createFrequencyGHZ(0.0);
		// The goal must have a single target parameters for this to supply one.
		TargetParameters tp =scienceGoal.getSoleTargetParameters();
 		// Without expected lines the frequency stays 0 GHz and the value is written with that
 		// zero.
 		ExpectedSpectralLine []expectedSpectralLines = groupZ[0].getExpectedSpectralLine();
		if(expectedSpectralLines.length > 0) {
			//calculate the shifted SiO freq
			var z0 =tp.getSourceVelocity().deepCopy();
			sio = expectedSpectralLines[0].getRestFrequency().dopplerShifted(z0.getVelocityInDefaultReferenceFrame(tp.getFieldCenterCoordinates(), Optional.of(scienceGoal)));
		}

		//Use expected line width for VLBI
		double lineW = tp.getExpectedProperties().getExpectedLineWidth().getContentInMHz();
		// %g gives six significant digits, for example 86.243 GHz and 5 MHz become
		// "tmp.vex:86.2430:5.00000:comment".
		String keywordVal = "tmp.vex:%g:%g:comment";
		specLineList.setValue(String.format(keywordVal, sio.getContentInGHz(), lineW));
		sb.addExpertParameter(specLineList);
	}

	/**
	 * If this is a full-polarization type request, then set the expert parameters to do
	 * that.
	 * 
	 * @param goal
	 *            a non-null science goal
	 * @param sb
	 *            to add the expert parameters to
	 */
	private static void setPolarizationExpertParameters(@NonNull ScienceGoal goal, @NonNull SchedBlock sb) {
		// Only full-polarization goals gain SessionControl=1; others are left unchanged.
		if (goal.isFullPolarization()) {
			KeywordValue keyValue = KeywordValue.createKeywordValue();
			keyValue.setKeyword("SessionControl");
			keyValue.setValue("1");
			sb.addExpertParameter(keyValue);
		}
	}
	private SBExpertParameterExpert() {
		// Throws so even reflective construction fails.
		throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
	}
}
