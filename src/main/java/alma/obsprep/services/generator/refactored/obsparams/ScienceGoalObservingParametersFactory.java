/*
 * Builds the science parameters for one spectral setup of a science goal. The bandwidth and
 * sensitivity come from the goal, and the representative frequency depends on the kind of spectral
 * setup. For total power arrays the subscan duration depends on which receiver band holds that
 * frequency; every other array gets a fixed 30 s. Both durations pass through the inherited
 * getAlignedSubscanDuration, and the method also reads the inherited array and sbContext fields.
 * The static main is a console driver that configures a bandpass CalObs at 650 GHz and prints its
 * times.
 */
package alma.obsprep.services.generator.refactored.obsparams;

import alma.obsprep.bo.annotations.ObservingFrequency;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetWithIntent;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.obsprep.services.calibration.CalObs;
import alma.obsprep.services.calibration.CalType;
import alma.obsprep.services.etc.SourceNeverVisibleException;
import alma.obsprep.services.experts.InvalidFrequencyException;
import alma.obsprep.services.experts.SchedBlockExpert;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.valuetypes.Frequency;
import alma.valuetypes.Velocity;

import lombok.NonNull;

/**
 * This class calculates a {@link ScienceParameters} object
 * for a given {@link ScienceGoal}: representative frequency
 * and bandwidth, subscan duration and sensitivity goal.
 */
public class ScienceGoalObservingParametersFactory extends AbstractObservingParametersFactory {

	public ScienceGoalObservingParametersFactory(@NonNull ScienceGoal goal, @NonNull SpectralSpec ss, @NonNull TargetWithIntent target, @NonNull RequestedArray array, @NonNull SBGenerationContext sbContext) {
		super(goal, ss, target, array, sbContext);
	}

	@Override
	protected ScienceParameters getScienceParameters(@NonNull SpectralSetupParameters ssp) {
		// Fails fast when the inherited context field is unset, before any parameters are built.
		if (sbContext == null)
			throw new NullPointerException("Illegal argument - the argument sbContext cannot be null");
		// The goal is taken from the setup's parent, not from the goal given to the constructor,
		// so a setup owned by any other kind of parent is rejected.
		if (!(ssp.getParent() instanceof ScienceGoal)) {
			throw new IllegalArgumentException("ScienceGoalCalibratorParametersFactory only processes Science Goals!");
		}

		ScienceGoal goal = (ScienceGoal) ssp.getParent();
		ScienceParameters scienceParameters = ScienceParameters.createScienceParameters();
		scienceParameters.setName("Science Params");

		scienceParameters.setRepresentativeBandwidth(goal.getRepresentativeBandwidth().deepCopy());

		//Calculate the representative frequency
		Frequency sciRepFreq = null;
		// The branch is chosen from the goal's own setup, not from the ssp argument. Only in the
		// last branch is the goal's frequency Doppler shifted by the source velocity; single
		// continuum sky frequencies are used unshifted.
		if (goal.getSpectralSetupParameters().isSingleContinuumSkyFrequency()) {
			sciRepFreq = goal.getRepresentativeFrequency().deepCopy();
		} else if(goal.getSpectralSetupParameters().isDerivedSSP() || goal.getSpectralSetupParameters().isSpectralScan()) {
			// for derived SSPs and spectral scans, use the representative frequency of the given SSP
			sciRepFreq = ssp.getRepresentativeFrequency().deepCopy();
		} else {
			// account for the source velocity.
			sciRepFreq = goal.getRepresentativeFrequency().deepCopy().dopplerShifted(goal.getSourceVelocity());
		}
		scienceParameters.setRepresentativeFrequency(sciRepFreq);

		
		//subScan duration is always aligned
		if (array.isTP()) {
			// A frequency in band 1, 3 or 4 gives 20 s, band 6 gives 15 s and band 7 or 8 gives 10
			// s. A frequency outside those bands gives 10 s at or above band 9's lower RF limit,
			// 20 s at or above band 6's, and otherwise stays at 30 s.
			double sciRepFreqInGHz = sciRepFreq.getContentInGHz();
			double subscanDurationSeconds = 30.0d;
			// band 1 may not be available
			boolean inBand1 = false;
			// Band 1 is looked up with a null guard, because its lookup can return null; bands 3,
			// 4, 6, 7, 8 and 9 are used without a check.
			if (ReceiverBand.getReceiverBand(1) != null) {
				inBand1 = ReceiverBand.getReceiverBand(1).isValidFrequency(sciRepFreqInGHz);
			}
			if(inBand1
					||ReceiverBand.getReceiverBand(3).isValidFrequency(sciRepFreqInGHz)
					||ReceiverBand.getReceiverBand(4).isValidFrequency(sciRepFreqInGHz)) {
				subscanDurationSeconds = 20;
			} else if (ReceiverBand.getReceiverBand(6).isValidFrequency(sciRepFreqInGHz)) {
				subscanDurationSeconds = 15;
			} else if (ReceiverBand.getReceiverBand(7).isValidFrequency(sciRepFreqInGHz)
					||ReceiverBand.getReceiverBand(8).isValidFrequency(sciRepFreqInGHz)) {
				subscanDurationSeconds = 10;
			} else if (sciRepFreqInGHz >= ReceiverBand.getReceiverBand(9).getRFMin()) {
				subscanDurationSeconds = 10;
			} else if (sciRepFreqInGHz >= ReceiverBand.getReceiverBand(6).getRFMin()) {
				subscanDurationSeconds = 20;
			} else {
				subscanDurationSeconds = 30.0d;
			}
			
			scienceParameters.setSubScanDuration(getAlignedSubscanDuration(subscanDurationSeconds)); 
			
		} else {
			
			// Every array other than total power gets the same 30 s base duration, whatever the
			// frequency.
			scienceParameters.setSubScanDuration(getAlignedSubscanDuration(30.0d));
				
			
		}


		// The sensitivity goal is the allocated sensitivity that SchedBlockExpert computes for the
		// goal as a whole.
		scienceParameters.setSensitivityGoal(SchedBlockExpert.getInstance(goal).calcAllocatedSensitivity());
		return scienceParameters;
	}


	/**
	 * This main class is for testing purposes
	 * It doesn't do much except producing some screen output.
	 * It thus shouldn't be used as part of the regular test
	 * suite.
	 */
	public static void main(String... args) throws InvalidFrequencyException, SourceNeverVisibleException {
	    	// Model support classes are initialised before any business objects are created.
	    	InitServices.initModelSupportClasses();
		System.setProperty("Telescope", "Cycle2");
		System.setProperty("otData.dir", "config/otData");
		ScienceGoal scienceGoal = ScienceGoal.createScienceGoal();
		SpectralSetupParameters spectralSetupParameters = scienceGoal.getSpectralSetupParameters();
		Frequency calFrequency = Frequency.createFrequencyGHZ(650d);
		// Puts the goal's continuum windows at 650 GHz as a sky frequency, with a newly created
		// velocity.
		spectralSetupParameters.updateSingleContinuumWindows(calFrequency, Velocity.createVelocity(),
				ObservingFrequency.FrequencyType.SKY_FREQUENCY, spectralSetupParameters.getCorrPolarization());
		
		CalObs rawCalObs = CalObs.createCalObs(CalType.Bandpass, scienceGoal);
		
		rawCalObs.setCalFrequency(calFrequency);
		rawCalObs.setCalibratorCoordinates(rawCalObs.getSourceCoordinates().deepCopy());
		rawCalObs.setSNR(20);
		rawCalObs.setWvChoice(0);
		// Configures the calibration only after its frequency, coordinates, SNR and WVR choice are
		// set.
		rawCalObs.configure();
		
		System.out.println(rawCalObs+"\n"+rawCalObs.rawCalTime()+"\n"+rawCalObs.calTime()+" ");

	}

}
