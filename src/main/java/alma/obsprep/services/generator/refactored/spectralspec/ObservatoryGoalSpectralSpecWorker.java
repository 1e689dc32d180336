/*
 * Builds a SpectralSpec with a BL correlator configuration from the spectral setup parameters and
 * total integration time given to the constructor. getSpectralSpec creates an empty spec and
 * configure fills it: first the correlator configuration (basebands, spectral windows, then dump,
 * integration and channel-average durations), then the frequency setup, receiver type and name.
 * Basebands come either from a SingleContinuumExpert split of one sole frequency or from a
 * BaseBandDeployer, and in the second case spectral windows are attached to basebands group by
 * group. main assembles a sample 230 GHz continuum setup and prints the resulting spec as XML
 * through Castor.
 */
package alma.obsprep.services.generator.refactored.spectralspec;

import alma.obsprep.bo.annotations.ObservingFrequency;
import alma.obsprep.bo.enumerations.CorrPolarization;
import alma.obsprep.bo.enumerations.NetSideBand;
import alma.obsprep.bo.obsproject.InvalidGroupIndexException;
import alma.obsprep.bo.obsproject.ObservatoryGoal;
import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.schedblock.AbstractBaseBandConfig;
import alma.obsprep.bo.schedblock.AbstractCorrelatorConfiguration;
import alma.obsprep.bo.schedblock.AbstractSpectralWindow;
import alma.obsprep.bo.schedblock.BLCorrelatorConfiguration;
import alma.obsprep.bo.schedblock.BLSpectralWindow;
import alma.obsprep.bo.schedblock.BaseBandSpecification;
import alma.obsprep.bo.schedblock.ChannelAverageRegion;
import alma.obsprep.bo.schedblock.CorrConfigMode;
import alma.obsprep.bo.schedblock.FrequencySetup;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.bo.schedblock.SpectralWindowBand;
import alma.obsprep.services.experts.CorrelatorExpert;
import alma.obsprep.services.experts.SingleContinuumExpert;
import alma.obsprep.services.generator.BaseBandDeployer;
import alma.obsprep.services.generator.BaseBandNotDeployableException;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.util.GUIUtilities;
import alma.obsprep.util.Range;
import alma.valuetypes.Frequency;
import alma.valuetypes.Speed;
import alma.valuetypes.Time;
import alma.valuetypes.Velocity;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Optional;
import java.util.Set;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.ValidationException;

/**
 * Responsible for configuring the SpectralSpec from the ObservatoryGoal.
 * 
 *
 */public class ObservatoryGoalSpectralSpecWorker {

	/**
	 * Source of every setting: type, receiver band, polarisation, source velocity and science
	 * spectral windows.
	 */
	private final SpectralSetupParameters setupParameters;

	/**
	 * Shared BL correlator expert, used for dump duration, subscan duration and channel-average
	 * regions.
	 */
	private final CorrelatorExpert correxp = CorrelatorExpert.getBLInstance();
	/**
	 * Total integration time; read only when the subscan duration is computed in
	 * configure(SpectralSpec).
	 */
	private final Time integrationTime;

	/**
	 * Constructor for ObservatoryGoalSpectralSpecWorker.
	 * @param setupParameters SpectralSetupParameters
	 * @param integrationTime Time
	 */
	public ObservatoryGoalSpectralSpecWorker(SpectralSetupParameters setupParameters, Time integrationTime) {
		this.setupParameters = setupParameters;
		this.integrationTime = integrationTime;	
	}

	/**
	 * Method getSpectralSpec.
	 * @return SpectralSpec
	 * @throws WizardSBGenerationException
	 */
	public SpectralSpec getSpectralSpec() throws WizardSBGenerationException {
		// Starts from a spec with a BL correlator configuration and no optional argument;
		// everything else is filled in by configure.
		SpectralSpec spectralSpec = SpectralSpec.createSpectralSpecWithBLCorrelatorConfiguration(Optional.empty());
		
		configure(spectralSpec);
		
		return spectralSpec;
		
	}

	private void configure(SpectralSpec spectralSpec) {
		
		configure(spectralSpec.getCorrelatorConfiguration());
		
		FrequencySetup frequencySetup = spectralSpec.getFrequencySetup();
		configure(frequencySetup);

		// The receiver type comes from the band held by the setup parameters; a missing or invalid
		// band ends generation with WizardSBGenerationException.
		spectralSpec.setReceiverType(getReceiverBand(frequencySetup.getRestFrequency()).getType());
		// The transition name is set in configure(FrequencySetup) only for the full type, so other
		// types keep whatever default name the frequency setup already has.
		spectralSpec.setName("Setup for " + frequencySetup.getTransitionName());
		
		// Read after configure(AbstractCorrelatorConfiguration) has rounded the integration
		// duration up to a whole number of dumps; both durations go to the expert in seconds.
		double calibrationIntegrationDurationInSeconds = spectralSpec.getCorrelatorConfiguration().getIntegrationDuration().getContentInUnits(Time.UNIT_S);
		double calibrationTotalDurationInSeconds = integrationTime.getContentInUnits(Time.UNIT_S);
		
		correxp.calcSubscanDuration(calibrationTotalDurationInSeconds,calibrationIntegrationDurationInSeconds, null);
		
	}

	private ReceiverBand getReceiverBand(Frequency restFrequency){
		
		ReceiverBand receiverBand = null;
		
		try{
			receiverBand = this.setupParameters.getReceiverBand();
		}
		catch(IllegalArgumentException e){
			GUIUtilities.warning(null, e.getMessage());
			throw new WizardSBGenerationException(e.getMessage());
		}

		if (receiverBand == null) {
			GUIUtilities.warning(null, "Unable to determine the receiver band");
			throw new WizardSBGenerationException("Unable to determine the receiver band");
		}
		
		return receiverBand;
	}
	
	private void configure(FrequencySetup frequencySetup) {

		Frequency restFrequency = null;

		//TODO add in support for CONTINUUM SURVEY and SCAN ?
		String spectralWindowType = setupParameters.getType();

		// Scan setups are rejected outright with a plain RuntimeException before any frequency is
		// read.
		if(spectralWindowType.equals(SpectralSetupParameters.TYPE_SCAN)){
			throw new RuntimeException("Spectral Window Type is not supported : " + spectralWindowType);
		}       

		// Only the first science spectral window determines the rest frequency, whatever the
		// number of windows or groups.
		ScienceSpectralWindow scienceSpectralWindow = setupParameters.getScienceSpectralWindow(0);

		restFrequency = scienceSpectralWindow.getCenterFrequency();

		if(spectralWindowType.equals(SpectralSetupParameters.TYPE_FULL)){
			// TODO does this even make sense anymore?
			frequencySetup.setTransitionName(scienceSpectralWindow.getTransitionName());
		}

		ReceiverBand receiverBand = setupParameters.getReceiverBand();
		if(receiverBand == null){
			throw new WizardSBGenerationException("Unable to determine receiver band");
		}
		frequencySetup.setReceiverBand(receiverBand.getName());

		frequencySetup.setRestFrequency(restFrequency.deepCopy());

	}

	/**
	 * Method configure.
	 * @param correlatorConfig AbstractCorrelatorConfiguration
	 */
	public void configure(AbstractCorrelatorConfiguration correlatorConfig) {

		// Every configuration built here uses the normal CAM setting.
		correlatorConfig.setCAM(AbstractCorrelatorConfiguration.CAM_NORMAL);

		if(setupParameters.isSingleContinuum()){
			setupSingleContinuumBasebands(correlatorConfig);
		}
		else{
			setupBasebands(correlatorConfig);
		}

		// The cast holds for specs made by getSpectralSpec; any other configuration passed to this
		// public method fails here with ClassCastException.
		BLCorrelatorConfiguration blcorrelatorConfig = (BLCorrelatorConfiguration)correlatorConfig;

		Time minMinDuration = Time.createTime(correxp.calcDumpDurationInmsecs(), Time.UNIT_MS);
		blcorrelatorConfig.setDumpDuration(minMinDuration);

		double dumpTimeTemp = blcorrelatorConfig.getDumpDuration().getContentInUnits(Time.UNIT_MS);

		double correlatorTime = blcorrelatorConfig.getIntegrationDuration().getContentInUnits(Time.UNIT_MS);
		// Rounds the integration duration up to a whole multiple of the dump duration, e.g. a 16
		// ms dump and 1000 ms integration give ceil(62.5) = 63 dumps, so 1008 ms.
		correlatorTime = Math.ceil(correlatorTime / dumpTimeTemp) * dumpTimeTemp;
		blcorrelatorConfig.setIntegrationDuration(Time.createTime(correlatorTime, Time.UNIT_MS));

		double integrationTime2 = blcorrelatorConfig.getChannelAverageDuration().getContentInUnits(Time.UNIT_MS);
		// The channel-average duration is rounded up to an even number of dumps: with a 16 ms
		// dump, 500 ms gives 32 dumps (512 ms), while 520 ms gives 33, bumped to 34 (544 ms).
		int totalIntTimeIndexMultiple = (int)Math.ceil(integrationTime2 / dumpTimeTemp);
		if((totalIntTimeIndexMultiple % 2) != 0)
			totalIntTimeIndexMultiple += 1;
		integrationTime2 = (double)totalIntTimeIndexMultiple * dumpTimeTemp;
		blcorrelatorConfig.setChannelAverageDuration(Time.createTime(integrationTime2, Time.UNIT_MS));

	}

	protected void setupSingleContinuumBasebands(AbstractCorrelatorConfiguration correlatorConfig) throws IllegalArgumentException {
			
		CorrConfigMode correlatorMode = correxp.getContinuumMode(setupParameters.getCorrPolarization());
		
		Frequency soleFrequency = setupParameters.getSoleFrequency();

		SingleContinuumExpert scExp = new SingleContinuumExpert(soleFrequency, Velocity.createVelocity(), ObservingFrequency.FrequencyType.REST_FREQUENCY);
		
		// The loop below reads exactly four ranges from this result, one baseband per range, each
		// centred on its range midpoint.
		Range[] ranges = scExp.calculateSingleContinuumBasebands(true);

		for (int i=0; i<4; i++) {

			Frequency centerFrequency = (Frequency)ranges[i].mid();

			AbstractBaseBandConfig baseBand = addNewBaseBandConfig(correlatorConfig);
			
			baseBand.setCenterFrequency(centerFrequency);

			AbstractSpectralWindow spectralWindow = (AbstractSpectralWindow)baseBand.addNewSpectralWindow();
			spectralWindow.setCorrConfigMode(correlatorMode);

			// The mode is published only after it has been set on the window.
			spectralWindow.publishCorrConfigMode();

		}

		// Runs after all four basebands exist, so the correlator setup and sidebands are computed
		// over the full set.
		SpectralSpec spectralSpec = (SpectralSpec)(correlatorConfig.getParent());
		spectralSpec.calculateCorrelatorSetup(setupParameters.getSourceVelocity());
		spectralSpec.getCorrelatorConfiguration().updateSideband();

	}

	protected void setupBasebands(AbstractCorrelatorConfiguration correlatorConfig) {

		Velocity sourceVelocity = setupParameters.getSourceVelocity();

		try {
			BaseBandDeployer baseBandDeployer = new BaseBandDeployer(setupParameters);
			// Slots the deployer cannot use hold BaseBandDeployer.dummyFrequency and are skipped
			// below.
			Frequency[] baseBandCenterFrequenciesRest = baseBandDeployer.getAdjustedBaseBandCenterFrequenciesRest();

			String[] baseBandNames = BaseBandSpecification.getKnownBaseBandNameList();

			for (int i=0; i<baseBandCenterFrequenciesRest.length; i++) {
				if(baseBandCenterFrequenciesRest[i].isEqual(BaseBandDeployer.dummyFrequency))
					continue;

				AbstractBaseBandConfig baseBand = addNewBaseBandConfig(correlatorConfig);

				baseBand.setCenterFrequency(baseBandCenterFrequenciesRest[i]);
				// Names follow the slot index, not the count of basebands created, so if slot 1 is
				// a dummy the basebands get the names of slots 0, 2 and 3.
				baseBand.setBaseBandName(baseBandNames[i]);
			}
		}
		catch (BaseBandNotDeployableException e) {
			throw new WizardSBGenerationException(e);
		}

		Set<Integer> groupSet;
		try { groupSet = setupParameters.getGroupIndexSet(); }
		catch (InvalidGroupIndexException e) {
			e.printStackTrace();
			throw new WizardSBGenerationException(e);
		}

		SpectralSpec spectralSpec = (SpectralSpec)(correlatorConfig.getParent());
		// Called before any spectral window is added; addNewSpectralWindow later reads each
		// baseband's LO frequencies.
		spectralSpec.calculateCorrelatorSetup(sourceVelocity);

		int basebandCount = 0;
		// Each group goes to the next created baseband in the set's iteration order, and the
		// counter advances even for a group with no windows.
		for (int groupIndex : groupSet) {

			for(ScienceSpectralWindow scienceSpectralWindow : setupParameters.getScienceSpectralWindowGroup(groupIndex)){

				AbstractSpectralWindow spectralWindow = addNewSpectralWindow(correlatorConfig.getBaseBandConfig(basebandCount), scienceSpectralWindow);

				CorrConfigMode correlatorMode = scienceSpectralWindow.getCorrConfigMode();
				spectralWindow.setCorrConfigMode(correlatorMode);
				spectralWindow.publishCorrConfigMode();
			}

			basebandCount++;
		}

	}

	private AbstractBaseBandConfig addNewBaseBandConfig(AbstractCorrelatorConfiguration correlatorConfig) {
		
		// Basebands are added through the owning SpectralSpec, then given the defaults set by
		// configure(AbstractBaseBandConfig).
		AbstractBaseBandConfig baseBand = correlatorConfig.getSpectralSpec().addNewBaseBand().getBaseBandConfig();
		configure(baseBand);
		return baseBand;
	}

	private void configure(AbstractBaseBandConfig baseBandConfig){

		// Every baseband created here records cross and auto products without switching.
		baseBandConfig.setDataProducts(AbstractBaseBandConfig.DATAPRODUCTS_CROSS_AND_AUTO);
		baseBandConfig.setSwitchingType(SpectralSpec.SWITCHINGTYPE_NO_SWITCHING);
	}

	protected AbstractSpectralWindow addNewSpectralWindow(AbstractBaseBandConfig baseBand, ScienceSpectralWindow scienceSpectralWindow) {

		AbstractSpectralWindow spectralWindow = (AbstractSpectralWindow)baseBand.addNewSpectralWindow();

		// Fixed effective bandwidth and channel count are set first; the nominal band parameters
		// from the science window are applied further down.
		Frequency effectiveBandwidth = Frequency.createFrequencyGHZ(1.875);
		spectralWindow.setEffectiveBandwidth(effectiveBandwidth);

		int effectiveNOCh = 7680;
		spectralWindow.setEffectiveNumberOfChannels(effectiveNOCh);

		spectralWindow.setAssociatedSpectralWindowNumberInPair(0);

		CorrPolarization corrPolarization = CorrPolarization.getCorrPolarization(setupParameters.getPolarisation());

		spectralWindow.setPolnProducts(corrPolarization.polnProducts);

		setupParameters.getType();

		Velocity sourceVelocity = setupParameters.getSourceVelocity();

		Frequency[] loFrequencies = spectralWindow.getBaseBandConfig().getLOFrequencies();

		// Only the first two LO frequencies of the baseband are used.
		Frequency firstLO = loFrequencies[0];
		Frequency secondLO = loFrequencies[1];

		// The sky frequency is the science window centre Doppler-shifted by the source velocity.
		Frequency skyFrequency = scienceSpectralWindow.getCenterFrequency().dopplerShifted(sourceVelocity);
		
		NetSideBand netSideBand;
		// Above the first LO gives the upper sideband; equal or below gives the lower sideband.
		if (skyFrequency.compareTo(firstLO) > 0) { 
			netSideBand = NetSideBand.USB;
		}
		else {
			netSideBand = NetSideBand.LSB;
		}

		spectralWindow.setSideBand(netSideBand.toString());

		// The baseband frequency is derived from the sky frequency and both LOs for the chosen
		// sideband, and only its MHz value is written into the window's existing centre frequency.
		Frequency baseBandFrequency = netSideBand.getBaseBandFrequency(skyFrequency, firstLO, secondLO);
		spectralWindow.getCenterFrequency().setContentInMHz(baseBandFrequency.getContentInMHz());

		// The bandwidth is cast through Object to Frequency before the nominal band parameters are
		// set.
		spectralWindow.setBandParameters(
				(Frequency)(Object)scienceSpectralWindow.getBandWidth(), 
				scienceSpectralWindow.getNumberOfChannels(), 
				SpectralWindowBand.ChannelType.NOMINAL);

		BLSpectralWindow blSpectralWindow = (BLSpectralWindow)spectralWindow;
		// The cast assumes the window belongs to a BL correlator configuration; 2x2 correlation
		// bits are used for every window.
		blSpectralWindow.setCorrelationBits(BLSpectralWindow.CORRELATIONBITS_BITS_2X2);

		return spectralWindow;
	}

	protected void setupChannelAverageRegion(AbstractSpectralWindow spectralWindow, String corrModeName) {
		
		// The expert computes the regions for this window and mode, and they are appended in the
		// order returned.
		ChannelAverageRegion[] caRegions = correxp.calcChannelAverageRegions(spectralWindow, corrModeName);

		for(ChannelAverageRegion caRegion : caRegions)
		{
			spectralWindow.addChannelAverageRegion(caRegion);
		}

	}

	/**
	 * Method main.
	 * @param args String[]
	 * @throws IOException
	 * @throws MarshalException
	 * @throws ValidationException
	 */
	public static void main( String[] args ) throws IOException, MarshalException, ValidationException {

		// Sample input: zero source speed, double polarisation, continuum type and one science
		// window centred at 230 GHz.
		SpectralSetupParameters setupParameters = SpectralSetupParameters.createSpectralSetupParameters();
		setupParameters.getSourceVelocity().setCenterVelocity(Speed.createSpeed());
		setupParameters.setPolarisation(SpectralSetupParameters.POLARISATION_DOUBLE);
		setupParameters.setType(SpectralSetupParameters.TYPE_CONTINUUM);
		setupParameters.addScienceSpectralWindow(-1, 0).getCenterFrequency().setContentInGHz(230);

		ObservatoryGoal calibratorSurvey = ObservatoryGoal.createCalibratorSurveyGoal();
		calibratorSurvey.setSpectralSetupParameters(setupParameters);
		// A 10 s integration time on a calibrator survey goal becomes the worker's total
		// integration time.
		calibratorSurvey.setIntegrationTime(Time.createTimeSec(10));

		ObservatoryGoalSpectralSpecWorker specWorker = new ObservatoryGoalSpectralSpecWorker(setupParameters, calibratorSurvey.getIntegrationTime());
		
		SpectralSpec spectralSpec = specWorker.getSpectralSpec();
		
		StringWriter writer = new StringWriter();
		Marshaller marshaler = new Marshaller(writer);
		// With validation off, the spec is written to XML and printed even if it would not
		// validate.
		marshaler.setValidation(false);
		marshaler.marshal(spectralSpec.getCastorObject());

		System.out.println(writer.toString());

	}
}
