package alma.obsprep.services.experts;

import alma.PointingMethodMod.PointingMethod;
import alma.hla.runtime.obsprep.bo.ValueUnitPair;
import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.enumerations.Antenna;
import alma.obsprep.bo.enumerations.CorrFilter;
import alma.obsprep.bo.enumerations.CorrPolarization;
import alma.obsprep.bo.enumerations.CorrelatorType;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.schedblock.AbstractSpectralWindow;
import alma.obsprep.bo.schedblock.ChannelAverageRegion;
import alma.obsprep.bo.schedblock.CorrConfigMode;
import alma.obsprep.bo.schedblock.OTConfigModeDecoder;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.ObsType;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.UserAngle;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import lombok.NonNull;

import org.apache.commons.math3.util.ArithmeticUtils;

/**
 * Figures out the parameters (dump, integration, channel average and subscan durations,
 * correlator modes, channel average regions) to set for the BL and ACA correlators. <BR>
 * The implementations are the nested {@link BLCorrelatorExpert} and {@link ACACorrelatorExpert};
 * {@link TPCorrelatorConfiguratorHelper} holds helper methods for total power.<br>
 *
 */
public abstract class CorrelatorExpert {
    
    /**
     * Lazily created singletons with no synchronization; concurrent first calls may build more
     * than one instance.
     */
    private static CorrelatorExpert blcInstance=null;
    /**
     * Shared by getACAInstance and getACA90DWSInstance. Whichever is called
     * first fixes the instance that both of them return afterwards.
     */
    private static CorrelatorExpert acaInstance=null;
    private static CorrelatorExpert bl90dwsInstance=null;
    
    /**
     * Upper limit in secs of one subscan; longer durations are split, e.g. 700 secs into
     * ceil(700/300)=3 subscans.
     */
    private static final double MAX_SUBSCAN_DURATION=300.0d;
    /**
     * Subscan lengths must be a multiple of this many millisec, combined with the integration time
     * through lcm.
     */
    private static final int CONTROL_REQUIRED_SUBSCAN_MULTIPLER_MS=48;
    private static final double CORR_DUMP_DURATION_BASIC_UNIT=48.0;
    private static final double ACA_DUMP_DURATION_BASIC_UNIT=16.0;
    /**
     * This returns the {@link CorrelatorExpert} for the various non-TP applicable Correlator.
     * The {@link CorrelatorExpert} is used in determining SpectralWindow parameters, especially
     * for determining integration duration in SpectralWindow Structure. <br>
     * 
     * @param ct the correlator type, BL or ACA
     * @return the shared expert for that correlator type
     */
    public static CorrelatorExpert getInstance(CorrelatorType ct) {
    	CorrelatorExpert result;
    	switch (ct) {
    	case BL:
    		result=getBLInstance();
    		break;
    	case ACA:
    		result=getACAInstance();
    		break;
    	default:
    		throw new IllegalArgumentException("Unknown CorrelatorType : "+ct);
    	}
    	return result;
    }
    
    public static CorrelatorExpert getBLInstance() {

	if (blcInstance==null) {
	    blcInstance=new BLCorrelatorExpert();
	}
	return blcInstance;
    }
    
    public static CorrelatorExpert getBL90DWSInstance() {

    	if (bl90dwsInstance==null) {
    	    bl90dwsInstance=new BLCorrelatorExpert(2048.0d);
    	}
    	return bl90dwsInstance;
    }
    
    public static CorrelatorExpert getACA90DWSInstance() {

    	if (acaInstance==null) {
    	    acaInstance=new ACACorrelatorExpert(2048.0d);
    	}
    	return acaInstance;
    }
    
    public static CorrelatorExpert getACAInstance() {

    	if (acaInstance==null) {
    	    acaInstance=new ACACorrelatorExpert();
    	}
    	return acaInstance;
    }
    
    private CorrelatorExpert() {
    	
    }
    
    /**
     * @return the default dump duration in millisec. <br>
     */
    abstract public double calcDumpDurationInmsecs();
    /**
     * For BL the <i>duration</i> is rounded up to a whole number of dump basic units;
     * for ACA the dump basic unit is returned.
     * @param duration in millisec
     * @return dump duration in msecs required
     */
    abstract public double calcDumpDurationInmsecs(double duration);	
    /**
     * Subscan duration for the given pointing method: three, four and five point pointing
     * use 3, 4 and 5 points respectively, anything else 1.
     * @param subscanDuration in secs.
     * @param dumpDuration integration duration in secs.
     * @return
     */
    public double calcSubscanDuration(double subscanDuration, double dumpDuration, String pointingMethod) {
    	// A null or unrecognised pointing method falls back to a single point.
    	if (pointingMethod!=null) {
        	if (PointingMethod.THREE_POINT.toString().equals(pointingMethod)) return calcSubscanDuration(subscanDuration, dumpDuration, 3) ;
        	if (PointingMethod.FOUR_POINT.toString().equals(pointingMethod)) return calcSubscanDuration(subscanDuration, dumpDuration, 4) ;
        	if (PointingMethod.FIVE_POINT.toString().equals(pointingMethod)) return calcSubscanDuration(subscanDuration, dumpDuration, 5) ;
    	}
    	return calcSubscanDuration(subscanDuration, dumpDuration, 1);
    }

    /**
     * 
     * @param subscanDuration in secs. Split into subscans of at most 300 secs.
     * @param integrationInSecs - <b>In secs. </b>
     * @param  noOfPoints - The duration is divided by this number.
     *                                     For single field point, this number will be 1. 
     * @return subscan duration in secs, a multiple of the lcm of the integration duration and 48 msec.
     */
    public double calcSubscanDuration(final double subscanDuration, final double integrationInSecs, final int noOfPoints) 
    {
    	final int noOfSubscan=(int)Math.ceil(subscanDuration/MAX_SUBSCAN_DURATION);
    	// Rounds to whole millisec, e.g. 1.008 secs to 1008 ms. Values under 0.5 ms become 0,
    	// which lcm rejects.
    	final int corrDumpsDurationMS = (int)(integrationInSecs*1000 + 0.5);
    	// The result is discarded; the call only fails early on invalid arguments.
    	gcd(corrDumpsDurationMS, CONTROL_REQUIRED_SUBSCAN_MULTIPLER_MS);
    	// E.g. lcm(1008, 48) = 1008; lcm(1000, 48) = 6000. m*n is int arithmetic and can overflow
    	// for large integrations.
    	final int lcmMS= lcm(corrDumpsDurationMS, CONTROL_REQUIRED_SUBSCAN_MULTIPLER_MS);
    	// Example: 600 secs, 1.008 s integration, 1 point gives 2 subscans and 300000/1008 =
    	// 297.6, ceil 298, so 298*1008/1000 = 300.384 secs per subscan.
    	return (myCeil(subscanDuration * 1000/(noOfSubscan)/(lcmMS)/noOfPoints))*lcmMS / 1000.0; 
    }
    
    /**
     * A ceiling that tolerates floating-point noise: fractions below 1e-5 round down, so 3.000001
     * gives 3 and not 4.
     */
    static int myCeil(double calculatedSubscanMS)
    {
	double delta = 0.00001;
	int cm = (int)Math.floor(calculatedSubscanMS);
	if (calculatedSubscanMS - cm < delta) { 
	    return cm; 
	}
	return (int)Math.ceil(calculatedSubscanMS);
    }
    
    public static int gcd(int m, int n) {
	// m must be positive and n non-negative; n==0 ends the recursion and returns m.
	if (m <= 0 || n < 0) {
	    throw new IllegalArgumentException("gcd : arguments must be 2 natural numbers : " + m + ", " + n);
	}
	return n==0?m:gcd(n, m%n);
    }
    
    public static int lcm(int m, int n) {
	if (m <= 0 || n <= 0) {
	    throw new IllegalArgumentException("lcm : arguments must be 2 natural numbers : " + m + ", " + n);
	}
	return m*n / gcd(m, n);
    }
    
   
    
    
    /**
     * 
     * Returns the default integration duration in secs.
     * For BL, this is two dumps of the default dump duration.
     * @return
     */
    abstract public double calcIntegrationDurationInsecs();
    abstract public double calcIntegrationDurationInsecs(boolean fullScaleModel);
    /**
     * Both implementations double up the dump duration.
     * @param dumpDurationInSecs
     * @return
     */
    abstract public double calcIntegrationDurationInsecs(double dumpDurationInSecs);

    /**
     * Rounds <i>duration</i> up to a whole number of <i>corrIntegrationDuration</i>.
     * @param duration
     * @param corrIntegrationDuration
     * @return
     */
    abstract public double calcIntegrationDurationInsecs(double duration, double corrIntegrationDuration);

	/**
	 * This should return the ACA n BL  compliant  actual channel average duration for the given <i>duration</i>,
	 * i.e. it is rounded up to a whole number of correlator integration durations.
     * 
     * @param interpolationDuration
     * @param correlatorIntegrationDuration
     * @return
     */
	abstract public double calcChannelAverageDurationInsecs(double interpolationDuration,double correlatorIntegrationDuration);
	
    
    /**
     * @param window - The {@link AbstractSpectralWindow} for which {@link ChannelAverageRegion} has to be generated for.
     * @param type
     * @return for {@link SpectralSetupParameters#TYPE_FULL} one region starting at 5% of the channels and
     *         spanning 90% of them; for {@link SpectralSetupParameters#TYPE_CONTINUUM} one region covering
     *         all channels; otherwise none.
     */
    public ChannelAverageRegion[] calcChannelAverageRegions(AbstractSpectralWindow window, String type) {
	List<ChannelAverageRegion> list=new ArrayList<>();
	
	// Throws NullPointerException for a null type; any type other than full or continuum gives an
	// empty array.
	if (type.equals(SpectralSetupParameters.TYPE_FULL)) {
		// Integer truncation, e.g. 128 channels: start 6 and length 115.
		int start= Double.valueOf(window.getEffectiveNumberOfChannels()*0.05).intValue();
		int n=  Double.valueOf(window.getEffectiveNumberOfChannels()*0.9).intValue();
		ChannelAverageRegion car = ChannelAverageRegion.createChannelAverageRegion(start, n);

		list.add(car);

	}
   	else if (type.equals(SpectralSetupParameters.TYPE_CONTINUUM)) {
	    ChannelAverageRegion car = ChannelAverageRegion.createChannelAverageRegion(0,window.getEffectiveNumberOfChannels());
	    list.add(car);
	}
	return list.toArray(new ChannelAverageRegion[list.size()]);
    }

	/**
	 * @param poln the polarization
	 * @return the corresponding TDM continuum correlator mode
	 */
	public CorrConfigMode getContinuumMode(CorrPolarization poln){
		OTConfigModeDecoder decoder=OTConfigModeDecoder.getInstance();
		Set<CorrConfigMode> tdm_possible_modes=decoder.findMode(CorrFilter.TDM);
		Set<CorrConfigMode> poln_possible_modes=decoder.findMode (poln, tdm_possible_modes);
		Set<CorrConfigMode> result=poln_possible_modes;
		return determineCorrMode(result);
		
	}
	
	
	/**
	 * Work with {@link #determineCorrMode(java.util.Set)} to find the "Nominal"
	 * correlator mode (lowest number of TFB channels with 2GHz bandwidth)
	 * for the required polarization type.
	 * @param poln - must be one of the {@link CorrPolarization} enum types.
	 * @return correlator mode
	 */
	public CorrConfigMode getFDMContinuumMode(@NonNull CorrPolarization poln) {
		OTConfigModeDecoder decoder=OTConfigModeDecoder.getInstance();
		Set<CorrConfigMode> tfb_possible_modes=decoder.findMode(CorrFilter.TFB);
		Set<CorrConfigMode> poln_possible_modes=decoder.findMode (poln, tfb_possible_modes);
		Set<CorrConfigMode> toFindSet=poln_possible_modes;
		Set<CorrConfigMode> result=decoder.findMode(Frequency.createFrequencyMHZ(2000.0d), toFindSet);
		return determineCorrMode(result);
	}
	/**
	 * Picks one mode out of the given modes: INVALID_CORRCONFIGMODE if there is none,
	 * the only one if there is one, else the one with the fewest nominal channels
	 * (below 8192, otherwise INVALID_CORRCONFIGMODE).
	 * @param correlatorModes - correlator modes to select from
	 * @return CorrConfigMode
	 */
public	CorrConfigMode determineCorrMode(@NonNull  Set<CorrConfigMode> correlatorModes) {
		CorrConfigMode result ;
	
	// With several candidates, only modes under 8192 nominal channels can win; among equal channel
	// counts the first one iterated is kept, so the choice depends on set iteration order.
	switch (correlatorModes.size()) {
		case 1: 
			result=correlatorModes.iterator().next();
			
			break;
		case 0:
			result=CorrConfigMode.INVALID_CORRCONFIGMODE;

			break;
		default:
			result=CorrConfigMode.INVALID_CORRCONFIGMODE;

				int numberOfChannel= 8192;
			 for (CorrConfigMode possibleMode : correlatorModes) {
				 int nominalChannels=possibleMode.getNominalChannels();
				 
				 if (nominalChannels < numberOfChannel) {
					 numberOfChannel=nominalChannels;
					 result=possibleMode;
				 } 
			 }
				
			break;
		}
		return result;
	}

	/**
	 * Finds the TFB modes with 2 GHz bandwidth for the given polarization and picks
	 * one with {@link #determineCorrMode(java.util.Set)}.
	 * @param polarization - must be one of {@link CorrPolarization} enum types
	 * @return corresponding correlator mode
	 */
	public CorrConfigMode getSpectralLineWalshSwitchMode(@NonNull CorrPolarization polarization) {
		OTConfigModeDecoder decoder=OTConfigModeDecoder.getInstance();
		Set<CorrConfigMode> tfb_possible_modes=decoder.findMode(CorrFilter.TFB);
		Set<CorrConfigMode> possible_2GHz_modes=decoder.findMode(Frequency.createFrequencyMHZ(2000.0d), tfb_possible_modes);
		Set<CorrConfigMode> poln_possible_modes=decoder.findMode (polarization, possible_2GHz_modes);
		Set<CorrConfigMode> result=poln_possible_modes;
		return determineCorrMode(result);
	}

		
	/**
	 * Expert for the BL correlator, with a dump basic unit of 48 millisec by default.
	 */
	static class BLCorrelatorExpert extends CorrelatorExpert {

	private double corrDumpDurationBasicUnit=48.0;
	private BLCorrelatorExpert() {
	    
	}
	public BLCorrelatorExpert(double dumpDurationBasicUnit) {
	    corrDumpDurationBasicUnit = dumpDurationBasicUnit; 
	}
	@Override
	public double calcDumpDurationInmsecs(double duration) {
		
		// Rounds up to whole basic units, e.g. 100 ms with 48 ms units gives ceil(2.08)=3, so 144
		// ms. An exact multiple stays as it is because of myCeil.
		return myCeil((duration)/corrDumpDurationBasicUnit)*(corrDumpDurationBasicUnit);
	}

	@Override
	public double calcDumpDurationInmsecs() {
		// 21 dumps of 48 millisec
		return 48.0d*21.0d;
	}

	/**
	 * For BL, <BR>
	 * <pre>
	 * The duration is rounded up to a whole number of corrIntegrationDuration.
	 * </pre>
	 */
	@Override
	public double calcIntegrationDurationInsecs(double duration,double corrIntegrationDuration) {
	    return (( myCeil(duration/corrIntegrationDuration)*(corrIntegrationDuration*1000.0)))/1000.0;
	}
	
	@Override
	public double calcChannelAverageDurationInsecs(double interpolationDurationInMSecs,double corrIntegrationDurationInDecimalSecs) {

	    // Same ceiling as calcIntegrationDurationInsecs; the result is in secs when both arguments
	    // share a unit.
	    return (( myCeil(interpolationDurationInMSecs/corrIntegrationDurationInDecimalSecs)*(corrIntegrationDurationInDecimalSecs*1000.0)))/1000.0;
	}

	/**
	 * For BL, t_int is just 2 * the dump duration.
	 */
	@Override
	public double calcIntegrationDurationInsecs(double corrDumpDurationInSecs) {
	    return corrDumpDurationInSecs*2;
	}
	
	
	
	@Override
	public double calcIntegrationDurationInsecs() {
	    return calcIntegrationDurationInsecs(calcDumpDurationInmsecs()/1000.0);
	    
	}
	
	@Override
	public double calcIntegrationDurationInsecs(boolean fullScaleModel) {
	    final double dumpDurationInSecs=calcDumpDurationInmsecs()/1000.0;
	    if (fullScaleModel) {
	    	return this.calcIntegrationDurationInsecs(dumpDurationInSecs);
	    } else {
	    	// The reduced model uses three times the integration time: 3 * 2 * 1.008 = 6.048 secs,
	    	// against 2.016 for the full model.
	    	return  3.0* calcIntegrationDurationInsecs(dumpDurationInSecs);
	    }
	
	    
	}
    }// end of static class

    /**
     * Expert for the ACA correlator, with a dump basic unit of 16 millisec by default.
     * The dump duration is always the basic unit.
     */
    static class ACACorrelatorExpert extends CorrelatorExpert {

	private double corrDumpDurationBasicUnit=16.0;
	private ACACorrelatorExpert() {
	    
	}
	public ACACorrelatorExpert(double dumpDurationBasicUnit) {
	    corrDumpDurationBasicUnit = dumpDurationBasicUnit;
	}

    @Override
    public double calcDumpDurationInmsecs() {
	return corrDumpDurationBasicUnit;
    }

	@Override
	public double calcDumpDurationInmsecs(double duration) {

		// The requested duration is ignored; the dump is always the basic unit.
		return corrDumpDurationBasicUnit;
	}

	@Override
	public double calcIntegrationDurationInsecs(double corrDumpDurationInSecs) {
	    return corrDumpDurationInSecs*2;
	}
	@Override
	public double calcIntegrationDurationInsecs() {
		// Fixed value, independent of the basic unit, including for 90DWS instances.
		return 1.008;
	}
	
	@Override
	public double calcIntegrationDurationInsecs(boolean singleDump) {
	    return  calcIntegrationDurationInsecs() ;
	}

	@Override
	public double calcIntegrationDurationInsecs(double duration,double corrIntegrationDuration) {
	    return (( myCeil(duration/corrIntegrationDuration)*(corrIntegrationDuration*1000.0)))/1000.0;
	}

	/**
	 * The duration is rounded up to a whole number of correlator integration durations.
	 */
	@Override
	public double calcChannelAverageDurationInsecs(double interpolationDurationInMSecs,double correlatorIntegrationDurationInMSecs) {
		return (( myCeil(interpolationDurationInMSecs/correlatorIntegrationDurationInMSecs)*(correlatorIntegrationDurationInMSecs*1000.0)))/1000.0;
	}
    }

	/**
	 * Helper methods for the total power correlator setup.
	 *
	 */
	public static class TPCorrelatorConfiguratorHelper
	{

	    public TPCorrelatorConfiguratorHelper() {
	    }
	    /**
	     * Estimated subscan duration in secs: 4 for {@link ObsType#AMPLITUDE}; for
	     * {@link ObsType#SCIENCE} 20 for bands 1-4, 15 for bands 5-6 and 10 for bands 7-10.
	     * @throws WizardSBGenerationException - This is thrown where {@link ObsType#SCIENCE}
	     *            was requested but Receiver Band was not recognized, 
	     *         or an obs type that we don't know about.
	     */
		public static double getEstimatedSubscanDuration(@NonNull Integer  receiverBand, @NonNull ObsType obsType) {
		
		double result;
		switch (obsType) {
		case AMPLITUDE:	result=4.0d;
			break;
		case SCIENCE:
				// Bands without a ReceiverBand entry are rejected before the band switch.
				if (ReceiverBand.getReceiverBand(receiverBand.intValue())==null) {
				    throw new WizardSBGenerationException("Unknown receiver band : "+receiverBand);
				}
				
				switch (receiverBand) {
				case 1:
				case 2:
				case 3:
				case 4:
				    result=20.0d;
				    break;
				case 5:
				case 6:
				    result=15.0d;
				    break;
				case 7:
				case 8:
				    result=10.0d;
				    break;
				case 9:
				case 10:
				    result=10.0d;
				    break;
				default:
						throw new WizardSBGenerationException("Unable to establish subscan duration for band "+receiverBand+" : this is not a legal spectral configuration for TP");
				} 
				break;
		default:
		    throw new WizardSBGenerationException("Unable to determine estimated subscan duration for target of type : "+obsType);
		
		}
		assert result>0.0d;
		return result;
	    }
	    
	    
	    /**
	     * Rounds the duration up to a multiple of the lcm of t_int and 48 millisec.
	     * @param durationRequiredInMSs duration required in secs.
	     * @param tintInMSs t_int in secs.
	     * @return subscan duration in secs.
	     */
	    static public double calcSubscanDuration(double durationRequiredInMSs, double tintInMSs) {
	    	long control_period=48L;
	    	// Truncates t_int to whole millisec before the lcm; e.g. t_int 0.512 gives
	    	// lcm(512,48)=1536, so 10 secs becomes ceil(6.51)*1.536 = 10.752 secs.
	    	long lcm=ArithmeticUtils.lcm((long)(tintInMSs*1000),control_period);
	    	double result = Math.ceil((durationRequiredInMSs * 1000)/lcm)*lcm/1000.0; 
	    
	    	return result; 
	    }
    
	    /**
	     * The integration duration, capped: durations above 1024 millisec become 512 millisec.
     * <b>Angular grid spacing check not implemented</b>
     * @param angularSeparation
     * @param rptFrequencyBand
     * @param rptFreq
     * @param type
     * @return channel average time in millisec
     */
    public static double calculateChannelAverageDurationInMsecs(ValueUnitPair<Angle> angularSeparation, Integer rptFrequencyBand, Frequency rptFreq, ObsType  type) {
    	double result;
    	final double maxTIntPerTuple=1024.0d;
	    	
    	double t_int = calcIntegrationDurationInMsecs(angularSeparation,rptFrequencyBand,rptFreq, type);
	    
	    	// Values above 1024 ms are replaced by 512, not by a rounded t_int.
	    	if (t_int > maxTIntPerTuple ) {
	    		t_int = 512.0d;
	    	}
	 		result =  t_int;
	    	return result;   	
    }

 
	    /**
	     * Integration duration of {@link #calcIntegrationDurationInSecs(ValueUnitPair, Integer, Frequency, ObsType)}
	     * in millisec.
     * @param angularSeparation L
     * @param rptFrequencyBand
     * @param rptFreq
     * @param type
     * @return integration duration in millisec
	    **/
    public static double calcIntegrationDurationInMsecs(ValueUnitPair<Angle> angularSeparation, Integer rptFrequencyBand, Frequency rptFreq, ObsType type) {
    	return  calcIntegrationDurationInSecs( angularSeparation, rptFrequencyBand, rptFreq, type) * 1000.0;
    }
    
    
    /**
     * t_int = estimated subscan duration * HPBW / L / 5, rounded down to a multiple of
     * 512 millisec if above 1024 millisec, else to a multiple of 16 millisec.
     * @param angularSeparation L
     * @param rptFrequencyBand
     * @param rptFreq frequency at which the 12m HPBW is taken
     * @param type
     * @return integration duration in secs
     * @throws WizardSBGenerationException if t_int rounds down to 0
     */
    public static double calcIntegrationDurationInSecs(ValueUnitPair<Angle> angularSeparation, Integer rptFrequencyBand, Frequency rptFreq, ObsType type) {

    	final double offsetSigma=1.0;

    	final double estimatedSubscanDurationInSecs=TPCorrelatorConfiguratorHelper.getEstimatedSubscanDuration(rptFrequencyBand, type);
    	UserAngle a = UserAngle.createUserAngle(offsetSigma, UserAngle.USERUNIT_FRACTION_OF_MAIN_BEAM, rptFreq);
		a.setAntenna(Antenna.ANTENNA_12M);
		final double hpdw=offsetSigma * a.getContentInUnits(Angle.UNIT_ARCSEC); 

    	// Example: 20 secs subscan, HPBW 60 arcsec, L 10 arcsec gives 20*60/10/5 = 24 secs, i.e.
    	// 24000 ms.
    	final double unroundedTIntMSecs=(estimatedSubscanDurationInSecs * hpdw)/angularSeparation.getContentInUnits(Angle.UNIT_ARCSEC)/(5.0d)*1000;
    	
		final double maxTIntPerTuple=1024.0;

		final double dumpDurationBasicUnit;
	    	// Above 1024 ms the value is floored to 512 ms steps, otherwise to 16 ms steps; e.g.
	    	// 24000 ms stays 24000, and 1000 ms becomes 992.
	    	if (unroundedTIntMSecs> maxTIntPerTuple) {
	    		dumpDurationBasicUnit=512.0;
	    	} else {
	    		dumpDurationBasicUnit=16.0;
	    	}
    	final double t_int= Math.floor(unroundedTIntMSecs/(dumpDurationBasicUnit))*dumpDurationBasicUnit;
    	
    	Log.logger(TPCorrelatorConfiguratorHelper.class).fine("t_int_ms : "+t_int+" L (arcsec) : "+angularSeparation.getContentInUnits(Angle.UNIT_ARCSEC) + " HPBW (arcsec) : "+hpdw);
    	final double t_int_secs=t_int/1000.0;
    	
    	// Less than one basic unit (under 16 ms) floors to 0, which happens when L is large
    	// relative to the beam.
    	if (t_int==0) {
    		Log.logger(TPCorrelatorConfiguratorHelper.class).warning("Unable to calculate t_int : is the rectangle too big");
    		throw new WizardSBGenerationException("Unable to calculate t_int: is the rectangle too big?");
    	} 
    	

	    	return t_int_secs;
	  }
}
}
