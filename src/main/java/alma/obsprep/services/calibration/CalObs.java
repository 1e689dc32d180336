package alma.obsprep.services.calibration;

import alma.observatorycharacteristics.capabilities.AlmaCapabilities;
import alma.observatorycharacteristics.site.SiteCharacteristics;
import alma.obsprep.bo.annotations.NameResolvable;
import alma.obsprep.bo.enumerations.Antenna;
import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.obsproject.CalibrationTargetParameters;
import alma.obsprep.bo.obsproject.CalibrationTargetProperties;
import alma.obsprep.bo.obsproject.IQuerySource;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.services.etc.ExposureTimeCalculator;
import alma.obsprep.services.etc.SourceNeverVisibleException;
import alma.obsprep.services.etc.editor.WaterVaporColumns;
import alma.obsprep.services.experts.InvalidFrequencyException;
import alma.valuetypes.Angle;
import alma.valuetypes.Flux;
import alma.valuetypes.Frequency;
import alma.valuetypes.Latitude;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Temperature;
import alma.valuetypes.Time;
import alma.valuetypes.UserFrequency;
import lombok.Data;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Optional;

/**
 * Calibration Observation base class.
 * A CalObs knows how to configure itself (frequency, channel width,...) and calculate calibration time
 * Each calibration type must have its own class derived from CalObs.
 *
 */
public abstract class CalObs implements CalTimeData {
    private Optional<Time> preCalculatedCalTime;

    private CalType secondaryIntentCalType;

    private CalibratorSecondaryIntentEnum calibratorSecondaryIntent = CalibratorSecondaryIntentEnum.UNDEFINED;

    private Optional<Integer> internalCycleCount = Optional.empty();

    private int noOfAtmCalsToBePerformed = 1;
    private boolean isIncludedInTimeEstimateAccounting = true;

    protected ScienceGoal scienceGoal;

    /** 
     * The type of calibration. One of the CalType enumerations.   
     */
    private CalType calType;

    @Data
    static class SourceObject implements NameResolvable {
        private SkyCoordinates sourceCoordinates;
        private String sourceName = "";
        private boolean isNonSiderealMotion = false;
    };

    /**
     * Science target; the same instance lives for the object's lifetime and getSource() hands it
     * out.
     */
    private final SourceObject source = new SourceObject();

    /**
     * Calibrator; the same instance lives for the object's lifetime and getCalibrator() hands it
     * out.
     */
    private final SourceObject calibrator = new SourceObject();

    /**
     * True until explicit calibration target parameters are applied.
     */
    private boolean isQuerySource = true; // by default

    protected boolean isExecutingRepeatedly = true;
    
    /**
     * Science frequency as selected in OT.
     */
    protected Frequency  sciFrequency;
    
    /**
     * Possible specialized frequency for calibration source.
     * <p>
     * When not set, the science frequency is used instead.
     */
    protected Frequency calFrequency;
    
    /**
     * properties inherited from {@link #scienceGoal} object
     */
    private Angle desiredLargestScale;
    private Frequency spectralResolution;
    private Frequency channelWidth;
    private Flux calibratorFlux;

    /*
     * The values displayed when "Set Advanced Values" is invoked in the OT
     */
    private int wvchoice = 3;
    /**
     * Zero until configure() sets the subclass default.
     */
    private double SNR;                             // no default value -> zero
    private double correlatorEfficiency = 0.88;
    private Antenna antenna = Antenna.ANTENNA_12M;  // 12M or ACA (7M)
    /**
     * Nominal 12 m array count until configure() replaces it with the count for the actual
     * spectral setup.
     */
    private int noOfAntennas = AlmaCapabilities.getInstance().getNominalNumAntennas(Array.ARRAY_12M);
    
    /* To set calibration overheads based on an observed SB */
    protected Time SBSuggestedCalibrationDefaultIntegrationTime = null;
    protected Time SBSuggestedCalibrationCycleTime = null;
    
    /**
     * Every CalType value, in enum order.
     */
    protected static final List<CalType> supportedCal = new ArrayList<>(EnumSet.allOf(CalType.class));

    
    
    /**
     * Factory creator. 
     * @param type
     * @param scienceGoal
     * @return
     */
    public static CalObs createCalObs(CalType type, ScienceGoal scienceGoal) {
        CalObs obs;
        // Focus has no class of its own and is built as a DelayCalObs; any other type fails with
        // IllegalArgumentException.
        switch(type) {
        case Atmospheric:
            obs = new AtmosphericCalObs(scienceGoal);
            break;
        case Amplitude:
            obs = new AmplitudeCalObs(scienceGoal);
            break;
        case Bandpass:
            obs = new BandpassCalObs(scienceGoal);
            break;
        case CheckSource:
            obs = new CheckSourceCalObs(scienceGoal);
            break;
        case Delay:
        case Focus:
            obs = new DelayCalObs(scienceGoal); // Focus is handled as Delay
            break;
        case Phase:
            obs = new PhaseCalObs(scienceGoal);
            break;
        case Pointing:
            obs = new PointingCalObs(scienceGoal);
            break;
        case Polarization:
            obs = new PolarizationCalObs(scienceGoal);
            break;
        case SidebandRatio:
            obs = new SidebandRatioCalObs(scienceGoal);
            break;
        case DGCReference:
            obs = new DGCReferenceCalObs(scienceGoal);
            break;
        case DGCScience:
            obs = new DGCScienceCalObs(scienceGoal);
            break;
        default:
            throw new IllegalArgumentException("Unexpected CalType : " + type);
        }
        return obs; 
    }

    public CalObs() {
        // No precomputed calibration time until one is set.
        preCalculatedCalTime = Optional.empty();
    }

    
    /** 
     * Apply specific properties of the science goal. 
     * These are independent of the subcblass of CalObs i.e., the calibration type.
     *  
     */
    public void configure() {

        if (scienceGoal != null) {
            PerformanceParameters obsPerfParms = this.scienceGoal.getPerformanceParameters();
                    
            // Must run before setCalibrationTargetParameters, which picks calibrator properties
            // closest to sciFrequency.
            configureScienceFrequency();
            setDesiredLargestScale(obsPerfParms.getDesiredLargestScale().deepCopy());

            TargetParameters stp = this.scienceGoal.getSoleTargetParameters();
            this.setSourceName(stp.getSourceName());
            this.setSourceCoordinates(stp.getSourceCoordinates().deepCopy());
            source.setNonSiderealMotion(stp.getNonSiderealMotion());

            // Spectral scans are excluded from the getStringentSpectralWindow() lookup
            SpectralSetupParameters ssp = scienceGoal.getSpectralSetupParameters();
            
            // Overrides the nominal antenna count of the field initializer with the count for this
            // spectral setup.
            this.noOfAntennas = AlmaCapabilities.getInstance().getNumAntennas(Array.ARRAY_12M, ssp); 
            
            // Spectral scans, and setups derived from one, are skipped, so spectralResolution
            // keeps its previous value (or the zero default from its getter).
            if (!ssp.isSpectralScan() && !ssp.getSSPDerivedFromSpectralScanSetup()) {
                // Only read the stringent window when at least one window exists; with none the
                // resolution is left unchanged.
                if(ssp.getAbstractScienceSpectralWindowCount()>0) {

                    UserFrequency userSR = ssp.getStringentSpectralWindow().getSpectralResolution().deepCopy();
                    // Stored in the friendly unit of the copy so later display matches what the
                    // user entered.
                    userSR.convertToUnit(userSR.getFriendlyUnit());
                    this.setSpectralResolution(userSR);
                }
            }
        }
        
        // These defaults come from the subclass and are applied even when there is no science
        // goal, overwriting any channel width, SNR or flux set before configure().
        setChannelWidth(getDefaultChannelWidth());
        setSNR(getDefaultSNR());
        setCalibratorFlux(getDefaultFlux());
    }
    
    private void configureScienceFrequency() {
        // An already set science frequency, e.g. from setSciFrequency, is kept and never replaced
        // by the science goal value.
        if (sciFrequency != null) {
            return; 
        }
        // to complete OT object model and avoid null pointer exceptions, assign something harmless for this case
        if (scienceGoal == null) {
            // With no science goal a fixed default frequency is used so later frequency lookups do
            // not hit null.
            sciFrequency = Frequency.createFrequencyGHZ(CalObs.UNINITIALIZE_DEFAULT_FREQUENCY_GHZ);
            
        } else {
            sciFrequency = scienceGoal.getRepresentativeFrequencyInSky();
        }
    }
    
    /**
     * 
     * Retrieve properties for calibrations 
     * @return 
     * 
     */
    public static CalObsProperties getCalObsProperties() {
        return CalObsProperties.getInstance();
    }
    
    /**
     * @return flag indicating whether system calibration is selected by user
     */
    public boolean isSystemDefinedCal() {
        if (scienceGoal == null) {
            return false;
        }
        // Without a science goal this returns false.
        return scienceGoal.getCalibrationSetupParameters().isSystemDefinedCalibration();
    }

    /**
     * Sets calibration target parameters.
     * 
     * @param calTP calibration target parameters (object settings of interest:
     *            <ol>
     *            <li>Coordinates
     *            <li>Intended use
     *            </ol>
     *            other not needed for calibration).
     */
    public void setCalibrationTargetParameters(CalibrationTargetParameters calTP) {
        if (calTP == null)
            return;

        CalType calObsType = CalType.getCalType(calTP.getIntendedUse());
        // Parameters meant for another calibration intent are ignored, leaving this object
        // unchanged.
        if (calObsType != calType)
            return;
        
        setCalibratorCoordinates(calTP.getSourceCoordinates().deepCopy());
        calibrator.setNonSiderealMotion(calTP.getNonSiderealMotion());

        CalibrationTargetProperties ctp = calTP.getClosestProperties(this.sciFrequency);
        if (ctp != null) {
            // A zero catalogue flux is treated as unknown and replaced by the subclass default.
            if (ctp.getFlux().isZero()) {
                setCalibratorFlux(getDefaultFlux());
            } else {
                setCalibratorFlux(ctp.getFlux().deepCopy());
            }
        }
        // Explicit target parameters mean fixed coordinates, so onewayMotionTime can use the real
        // offset.
        setIsQuerySource(false);
    }

    /**
     * Sets calibrator source properties for calibration.
     * 
     * @param siqs calibration target parameters (object settings of interest:
     *            <ol>
     *            <li>Mininimum and maximum flux density
     *            <li>Intended use
     *            </ol>
     */
    public void setQuerySource(IQuerySource siqs) {
        if (siqs == null)
            return;

        CalType calObsType = CalType.getCalType(siqs.getIntendedUse());
        // Query sources for a different intent are ignored.
        if (calObsType != calType)
            return;

        // use max and min flux to calculate average between Max and Min
        Flux minFlux = siqs.getMinFlux();
        Flux maxFlux = siqs.getMaxFlux();

        // Both limits zero means no flux range was given, so the subclass default is used.
        if(minFlux.isZero() && maxFlux.isZero() ) {
            setCalibratorFlux(getDefaultFlux());
        } else {
            // Mean of the limits; for example min 0.2 Jy and max 1.0 Jy give 0.6 Jy.
            Flux fluxBy2 = minFlux.plus( maxFlux);
            setCalibratorFlux(fluxBy2.half()); // equals (Max+min)/2
        }

        // Marks the calibrator as a query source, which makes onewayMotionTime fall back to 3 s.
        setIsQuerySource(true);
    }

    /**
     * System temperature for the calibrator position and calibration frequency.
     * 
     * @return
     * @throws InvalidFrequencyException
     * @throws SourceNeverVisibleException 
     */
    @Override
    public Temperature getTsys() throws InvalidFrequencyException, SourceNeverVisibleException  {
        ReceiverBand receiverBand = null;
        if (scienceGoal != null)
            receiverBand = scienceGoal.getReceiverBand();

        // NaN is passed for the additional numeric argument; the receiver band is passed only if
        // the science goal gives one.
        return ExposureTimeCalculator.getTsys(this.getCalibratorCoordinates(), this.getObservatoryLatitude(),
                this.getCalFrequency(), this.getWvindex(), Double.NaN, Optional.ofNullable(receiverBand));
    }

    /**
     * Aperture efficiency
     * 
     * @return
     */
    double getApertureEfficiency() {
        // Guarded because getCalFrequency falls back to getSciFrequency, which can still be null
        // if configuration left it unset.
        if (getCalFrequency() == null)
            throw new NullPointerException("observingFrequency must not be null!");
        return ExposureTimeCalculator.apertureEfficiency(getCalFrequency().getContentInGHz());
    }

    /**
     * @return effective aperture area
     */
    @Override
    public double getEffectiveApertureArea() {
        // Geometric area of the selected antenna scaled by the frequency-dependent aperture
        // efficiency.
        return getAntenna().getApertureArea() * getApertureEfficiency();
    }

    /**
     * Calculate raw time required for calibration via the CalTimeCalculator.
     * 
     * @throws SourceNeverVisibleException 
     */
    public Time rawCalTime() throws InvalidFrequencyException, SourceNeverVisibleException {
        return CalTimeCalculator.rawCalTime(this);
    }

    /*
     * Allow bandpass correction; by default do nothing
     */
    public Time calTime(Time calTime) throws InvalidFrequencyException, SourceNeverVisibleException {
        return calTime;
    }

    /**
     * Calculates calibration time.
     */
    public Time calTime() throws InvalidFrequencyException, SourceNeverVisibleException {
        if( SBSuggestedCalibrationDefaultIntegrationTime !=null) {
            return SBSuggestedCalibrationDefaultIntegrationTime;
        } 
        // A time injected through setSBSuggestedDefaultIntegrationTime wins outright: it is
        // returned as is, so neither rawCalTime() nor the subclass correction in calTime(Time) is
        // applied to it.
        return calTime(rawCalTime());
    }

    /**
     * Is used to set calibration time computed by other mechanisms; do not use.
     * @param calTime from the observed schedule block, or from the calibrator source for a calibration session
     */
    public void setSBSuggestedDefaultIntegrationTime(Time calTime) {
        // Stores a deep copy, so later changes to the argument do not affect it.
        SBSuggestedCalibrationDefaultIntegrationTime = calTime.deepCopy();
    }
    
    /**
     * Is used to set calibration cycle time computed by other mechanisms; do not use.
     * @param calCycleTime from the observed schedule block, or from the calibrator source for a calibration session
     */
    public void setSBSuggestedCycleTime(Time calCycleTime) {
        // Stores a deep copy, so later changes to the argument do not affect it.
        SBSuggestedCalibrationCycleTime = calCycleTime.deepCopy();
    }    

    public Time rawCycleTime() {
        // Base class has no cycle time of its own and returns a freshly created Time; subclasses
        // supply real values.
        Time result = Time.createTime();
        return result;
    }

    /**
     * Allow bandpass calibration time correction; by default do nothing
     * @param cycleTime
     * @return
     */
    public Time cycleTime(Time cycleTime) {
        return cycleTime;

    }

    /**
     * Calculates calibration cycle time.
     */
    public Time cycleTime() {
        // A cycle time injected through setSBSuggestedCycleTime is returned as is and skips both
        // rawCycleTime() and the cycleTime(Time) correction.
        if( SBSuggestedCalibrationCycleTime !=null) {
            return SBSuggestedCalibrationCycleTime;
        } 

        return cycleTime(rawCycleTime());
    }

    /**
     * Estimate movement time between calibrator and source positions
     * 
     * @return
     *         <ol>
     *         <item>3 s if the calibrator is a query source, if one of source/cal is "NonSiderealMotion"
     *         or if coordinates are missing</item>
     *         <item>1.5 + offsetAngle/3.0 seconds (with offsetAngle in degrees) otherwise</item>
     *         </ol>
     */
    public Time onewayMotionTime() {
        // no coordinates to get offset angle
        if (this.getIsQuerySource() || source.isNonSiderealMotion() || calibrator.isNonSiderealMotion()
                || source.getSourceCoordinates() == null || calibrator.getSourceCoordinates() == null) {
            return Time.createTimeSec(3);
        }
        // here, if there are coordinates for offsets
        return Time.createTime(this.getOffsetAngle().getContentInUnits(Angle.UNIT_DEG) / 3 + 1.5, Time.UNIT_S);
    }

    /**
     * Calculates atmospheric calibration sub-scan time.
     * 
     * @param sb sched block used to decide whether an atmospheric calibration is required
     * 
     * @return Atmospheric calibration time, or zero time if not required or not computable.
     */
    public Time atmCalTime(SchedBlock sb) {
        Time sbTime = Time.createTime();
        // Builds a fresh atmospheric calibration from the same science goal; it is not configured
        // from this object's settings.
        if (atmCalRequired(sb)) {
            AtmosphericCalObs obsAtm = new AtmosphericCalObs(scienceGoal);
            try {
				return obsAtm.calTime();
			} catch (InvalidFrequencyException | SourceNeverVisibleException e) {
				// An invalid frequency or a never visible source yields zero time instead of an
				// exception.
				return sbTime;
			}
        }
        return sbTime;
    }

    /**
     * Query for "atmospheric calibration time" required.
     * 
     * @param sb sched block with pointing of interest
     * @return
     */
	public abstract boolean atmCalRequired(SchedBlock sb);
    
    /**
     * Implemented by the subclass of the appropriate calibration type.
     * 
     * @return default signal to noise ratio for a calibration subScan
     */
    public abstract double getDefaultSNR();

    /**
     * Implemented by the subclass of the appropriate calibration type.
     * 
     * @return Frequency default channel spacing for a calibration subScan
     */
    public abstract Frequency getDefaultChannelWidth();

    /**
     * Implemented by the subclass of the appropriate calibration type.
     * 
     * @return Flux default flux level for a calibration subScan
     */
    public abstract Flux getDefaultFlux();

    /**
     * @return offset angle between cal source and science target
     */
    public Angle getOffsetAngle() {
        // Both getters create absolute coordinates when none are set, so this never sees null
        // coordinates, but an unset position still yields an angle.
        SkyCoordinates scicoord = getSourceCoordinates();
        SkyCoordinates calcoord = getCalibratorCoordinates();
        double lat1 = scicoord.getLatitude().getContentInUnits(Angle.UNIT_RAD);
        double lat2 = calcoord.getLatitude().getContentInUnits(Angle.UNIT_RAD);
        double lon1 = scicoord.getLongitude().getContentInUnits(Angle.UNIT_RAD);
        double lon2 = calcoord.getLongitude().getContentInUnits(Angle.UNIT_RAD);
        // Spherical law of cosines
        double cx = Math.acos(Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1) * Math.cos(lat2) * Math.cos(lon2 - lon1));
        Angle result;
        result = Angle.createAngle(cx, Angle.UNIT_RAD);
        result.convertToUnit(Angle.UNIT_DEG);
        return result;
    }

    public String getCalibratorSourceName() {
        return this.calibrator.getSourceName();
    }

    public void setCalibratorSourceName(String calSourceName) {
        this.calibrator.setSourceName(calSourceName);
    }

    public SkyCoordinates getCalibratorCoordinates() {
        // Lazily created so callers never get null; this also means the coordinates stop being
        // null after the first get.
        if (this.calibrator.getSourceCoordinates() == null) {
            this.calibrator.setSourceCoordinates(SkyCoordinates.createAbsoluteCoordinates());
        }
        return this.calibrator.getSourceCoordinates();
    }

    public void setCalibratorCoordinates(SkyCoordinates calCoord) {
        this.calibrator.setSourceCoordinates(calCoord);
    }

    public boolean getIsQuerySource() {
        return this.isQuerySource;
    }

    public void setIsQuerySource(boolean newIsQuerySource) {
        this.isQuerySource = newIsQuerySource;
    }

    /**
     * @return target source name in the context of OT 
     */
    public String getSourceName() {
        return this.source.getSourceName();
    }

    /**
     * @param scienceName
     */
    public void setSourceName(String scienceName) {
        this.source.setSourceName(scienceName);
    }

    /**
     * @return science source coordinates; absolute coordinates are created if none are set
     */
    public SkyCoordinates getSourceCoordinates() {
        // Lazily created like the calibrator coordinates; onewayMotionTime reads the raw field and
        // so still sees null before this is called.
        if (this.source.getSourceCoordinates() == null) {
            this.source.setSourceCoordinates(SkyCoordinates.createAbsoluteCoordinates());
        }
        return this.source.getSourceCoordinates();
    }

    /**
     * @param coord
     */
    public void setSourceCoordinates(SkyCoordinates coord) {
        this.source.setSourceCoordinates(coord);
    }

    /**
     * @return latitude of the observatory
     */
    public Latitude getObservatoryLatitude() {
        return SiteCharacteristics.getInstance().getObsLatitude();
    }

    /**
     * Get centre frequency in sky.
     * 
     * @return
     */
    public Frequency getSciFrequency() {
        // Lazy fill: with no science goal this sets the fixed default frequency.
        if (this.sciFrequency == null) {
        	configureScienceFrequency();
        }
        return this.sciFrequency;
    }

    public void setSciFrequency(Frequency newSciencFrequency) {
        this.sciFrequency = newSciencFrequency;
    }

    /**
     * @return calibration frequency, or the science frequency if none is set
     */
    public Frequency getCalFrequency() {
        // An explicit calibration frequency overrides the science frequency.
        if (this.calFrequency != null) {
            return this.calFrequency;
        }

        return this.getSciFrequency();
    }

    public void setCalFrequency(Frequency newCalFrequency) {
        this.calFrequency = newCalFrequency;
    }

    /**
     * Returns receiver band of the observation.
     * 
     * @return receiver band
     * @throws InvalidFrequencyException 
     */
    public ReceiverBand getReceiverBand() throws InvalidFrequencyException {
    	ReceiverBand receiverBand = null;
        if (scienceGoal != null)
            receiverBand = scienceGoal.getReceiverBand();
        // Falls back to deriving the band from the science frequency only when the science goal
        // gives none.
        if (receiverBand == null) {
            Frequency freq = getSciFrequency();
            try {
				receiverBand = ReceiverBand.getReceiverBand(freq);
			} catch (IllegalArgumentException iae) {
				// ReceiverBand rejects frequencies outside every band with
				// IllegalArgumentException; it is rethrown as the checked type callers handle.
				throw new InvalidFrequencyException(freq.getContentInGHz());
			}
		}
        return receiverBand;
    }

    /**
     * Returns calibration receiver band
     * 
     * @return receiver band
     * @throws InvalidFrequencyException 
     */
    public ReceiverBand getCalibrationReceiverBand() throws InvalidFrequencyException {
    	ReceiverBand receiverBand = null;
        if (scienceGoal != null)
            receiverBand = scienceGoal.getReceiverBand();
        // Same as getReceiverBand, but the fallback uses the calibration frequency, which may
        // differ from the science one.
        if (receiverBand == null) {
            Frequency calFreq = getCalFrequency();
            try {
            	receiverBand = ReceiverBand.getReceiverBand(calFreq);
            } catch (IllegalArgumentException iae) {
            	throw new InvalidFrequencyException(calFreq.getContentInGHz());
            }
        }
        return receiverBand;
    }

    public Frequency getSpectralResolution() {
        // Lazily replaced by a default frequency so callers never see null.
        if (this.spectralResolution == null) {
            this.spectralResolution = Frequency.createFrequency();
        }

        return this.spectralResolution;
    }

    /**
     * @param newBw
     */
    public void setSpectralResolution(Frequency newBw) {
        this.spectralResolution = newBw;
    }

    @Override
    public Frequency getChannelWidth() {
        // Lazily replaced by a default frequency; configure() normally sets the subclass default.
        if (this.channelWidth == null) {
            this.channelWidth = Frequency.createFrequency();
        }
        return this.channelWidth;
    }

    /**
     * @param width
     */
    public void setChannelWidth(Frequency width) {
        this.channelWidth = width;
    }

    public Angle getDesiredLargestScale() {
        if (this.desiredLargestScale == null) {
            this.desiredLargestScale = Angle.createAngle();
        }
        return this.desiredLargestScale;
    }

    /**
     * @param ls
     */
    public void setDesiredLargestScale(Angle ls) {
        this.desiredLargestScale = ls;
    }

    @Override
    public Flux getCalibratorFlux() {
        // Lazily replaced by a default flux so Tsys and time calculations never get null.
        if (this.calibratorFlux == null) {
            this.calibratorFlux = Flux.createFlux();
        }
        return this.calibratorFlux;
    }

    /**
     * @return what water vapour index does the user want for Tsys calculation
     */
    public int getWvChoice() {
        return this.wvchoice;
    }

    /**
     * @param wvchoice what water vapour index the user wants for Tsys calculation
     */
    public void setWvChoice(int wvchoice) {
        this.wvchoice = wvchoice;
    }

    /**
     * @return what water vapour index - wvindex - to actually use for Tsys calculation
     */
    public int getWvindex() {
    	// receiverBand is only needed for the automatic selection branch.
    	ReceiverBand receiverBand = null;
        if (scienceGoal != null)
            receiverBand = scienceGoal.getReceiverBand();
        // A non-negative choice is used directly as the water vapour index; a negative one asks
        // for automatic selection from frequency and source latitude.
        if (wvchoice >= 0)
            return wvchoice;
        else
            return WaterVaporColumns.wvindexSelector(this.getSciFrequency(),
                    this.getSourceCoordinates().getJ2000SkyCoordinates().getLatitude(), Optional.ofNullable(receiverBand));
    }

    /**
     * for debug printout (simple implementation)
     */
    @Override
    public String toString() {
        StringBuilder outputString = new StringBuilder();

        outputString.append("========= " + this.getClass().getSimpleName() + " : Common Part ==========\n");
        outputString.append("name                  = " + this.calibrator.getSourceName()).append("\n");
        outputString.append("calCoordinates        = " + this.calibrator.getSourceCoordinates()).append("\n");
        outputString.append("srcCoordinates        = " + this.source.getSourceCoordinates()).append("\n");
        outputString.append("obs.Latitude          = " + this.getObservatoryLatitude()).append("\n");
        outputString.append("sciFrequency          = " + this.getSciFrequency()).append("\n");
        outputString.append("calFrequency          = " + this.getCalFrequency()).append("\n");
        outputString.append("bandwidth/resolution  = " + this.getChannelWidth()).append("\n");
        outputString.append("cal flux              = " + this.getCalibratorFlux()).append("\n");
        outputString.append("SNR                   = " + this.getSNR()).append("\n");
        outputString.append("wvindex               = " + this.getWvChoice()).append("\n");
        outputString.append("correlator efficiency = " + this.getCorrelatorEfficiency()).append("\n");
        outputString.append("antenna               = " + this.antenna + " x " + this.noOfAntennas).append("\n");

        return outputString.toString();
    } // toString()

    public Optional<Time> getPreCalculatedCalTime() {
        return preCalculatedCalTime;
    }

    public void setPreCalculatedCalTime(Optional<Time> preCalculatedCalTime) {
        this.preCalculatedCalTime = preCalculatedCalTime;
    }

    /**
     * @return the secondaryIntentCalType
     */
    public CalType getSecondaryIntentCalType() {
        return secondaryIntentCalType;
    }

    /**
     * @param secondaryIntentCalType the secondaryIntentCalType to set
     */
    public void setSecondaryIntentCalType(CalType secondaryIntentCalType) {
        this.secondaryIntentCalType = secondaryIntentCalType;
    }

    public CalibratorSecondaryIntentEnum getCalibratorSecondaryIntent() {
        return calibratorSecondaryIntent;
    }

    public void setCalibratorSecondaryIntent(CalibratorSecondaryIntentEnum calibratorSecondaryIntent) {
        this.calibratorSecondaryIntent = calibratorSecondaryIntent;
    }

    public Optional<Integer> getInternalCycleCount() {
        return internalCycleCount;
    }

    public void setInternalCycleCount(Optional<Integer> internalCycleCount) {
        this.internalCycleCount = internalCycleCount;
    }

    /**
     * @return the noOfAtmCalsToBePerformed
     */
    public int getNoOfAtmCalsToBePerformed() {
        return noOfAtmCalsToBePerformed;
    }

    /**
     * @param noOfAtmCalsToBePerformed the noOfAtmCalsToBePerformed to set
     */
    public void setNoOfAtmCalsToBePerformed(int noOfAtmCalsToBePerformed) {
        this.noOfAtmCalsToBePerformed = noOfAtmCalsToBePerformed;
    }

    /**
     * @return the isIncludedInTimeEstimateAccounting
     */
    public boolean isIncludedInTimeEstimateAccounting() {
        return isIncludedInTimeEstimateAccounting;
    }

    /**
     * @param isIncludedInTimeEstimateAccounting the isIncludedInTimeEstimateAccounting to set
     */
    public void setIncludedInTimeEstimateAccounting(boolean isIncludedInTimeEstimateAccounting) {
        this.isIncludedInTimeEstimateAccounting = isIncludedInTimeEstimateAccounting;
    }

    public int getNoOfScansPerNonRepeatingCal() {
        return noOfScansPerNonRepeatingCal;
    }

    public void setNoOfScansPerNonRepeatingCal(int noOfScansPerNonRepeatingCal) {
        this.noOfScansPerNonRepeatingCal = noOfScansPerNonRepeatingCal;
    }

    public enum CalibratorSecondaryIntentEnum {
        UNDEFINED, DGC
    }

    private int noOfScansPerNonRepeatingCal = 1; // defaults to 1 scan per each nonrepeatable calibration

    static final double BOLTZMANN = 1.38e-23;

    public CalType getCalType() {
        return calType;
    }

    public void setCalType(CalType calType) {
        this.calType = calType;
    }

    /**
     * @return the source
     */
    public SourceObject getSource() {
        return source;
    }

    /**
     * @return the calibrator
     */
    public SourceObject getCalibrator() {
        return calibrator;
    }

    /**
     * @return the isExecutingRepeatedly
     */
    public boolean isExecutingRepeatedly() {
        return isExecutingRepeatedly;
    }

    /**
     * @param isExecutingRepeatedly the isExecutingRepeatedly to set
     */
    public void setExecutingRepeatedly(boolean isExecutingRepeatedly) {
        this.isExecutingRepeatedly = isExecutingRepeatedly;
    }
    
    /**
     * Fallback science frequency in GHz used when there is no science goal.
     */
    public static final double UNINITIALIZE_DEFAULT_FREQUENCY_GHZ = 345.0;

    /**
     * @param calibratorFlux the calibratorFlux to set
     */
    public void setCalibratorFlux(Flux calibratorFlux) {
        this.calibratorFlux = calibratorFlux;
    }

    /**
     * @return the sNR
     */
    @Override
    public double getSNR() {
        return SNR;
    }

    /**
     * @param sNR the sNR to set
     */
    public void setSNR(double sNR) {
        SNR = sNR;
    }

    /**
     * @return the correlatorEfficiency
     */
    @Override
    public double getCorrelatorEfficiency() {
        return correlatorEfficiency;
    }

    /**
     * @param correlatorEfficiency the correlatorEfficiency to set
     */
    public void setCorrelatorEfficiency(double correlatorEfficiency) {
        this.correlatorEfficiency = correlatorEfficiency;
    }

    /**
     * @return the antenna
     */
    public Antenna getAntenna() {
        return antenna;
    }

    /**
     * @param antenna the antenna to set
     */
    public void setAntenna(Antenna antenna) {
        this.antenna = antenna;
    }

    /**
     * @return the noOfAntennas
     */
    @Override
    public int getNoOfAntennas() {
        return noOfAntennas;
    }

    /**
     * @param noOfAntennas the noOfAntennas to set
     */
    public void setNoOfAntennas(int noOfAntennas) {
        this.noOfAntennas = noOfAntennas;
    }

} // class CalObs
