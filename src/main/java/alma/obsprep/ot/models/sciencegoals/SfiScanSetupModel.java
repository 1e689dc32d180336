package alma.obsprep.ot.models.sciencegoals;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.bo.ValueUnitPair;
import alma.obsprep.bo.enumerations.CorrFilter;
import alma.obsprep.bo.enumerations.CorrFraction;
import alma.obsprep.bo.obsproject.AdvancedWindowSetup;
import alma.obsprep.bo.obsproject.ObservatoryGoal;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.SpectralScan;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.UnableToFindSolutionException;
import alma.obsprep.bo.schedblock.CorrConfigMode;
import alma.obsprep.bo.schedblock.OTConfigModeDecoder;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.guiutil.mvc.ModelChangeSubscriber;
import alma.obsprep.ot.editors.sciencegoals.SfiSpectralSetupEditor;
import alma.obsprep.ot.models.valuetypes.ValueUnitPairModel;
import alma.obsprep.util.FrequencyRange;
import alma.valuetypes.Frequency;
import alma.valuetypes.UserFrequency;
import alma.valuetypes.Velocity;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import lombok.NonNull;

/**
 * Naming conventions in this class:
 * the field IDs use the "specscan" prefix which is then concatenated
 * with bits of the sdm attribute names eg SpectralScanSetupParameters
 * endFrequency.value => SPECSCAN_ENDFREQ_VALUE_VUP
 * 
 * eg:
 * public static final FieldID SPECSCAN_ENDFREQ_UNIT_VUP = new FieldID( "SpectralScanSetupParameters.endFrequency.unit" );
 */
public class SfiScanSetupModel extends Model {

	// Flag used to prevent modifications to the frequency range causing the
	// affiliated representative frequency to be adjusted to be centred upon
	// the middle of the range; used to ensure the representative frequency is
	// not nuked during loading
	private boolean isInhibitCalculationOfRepFreq = false;

	public static final FieldID SPECSCAN_SPECTRAL_AVERAGING             = new FieldID( "SpectralScanSetupParameters.SpectralAveraging" );

    // The last target selected in the UI
	private int currentTargetSelected = -1;

	public static final FieldID FEEDBACK_AREA_FID = new FieldID( "SpectralScanSetupParameters.FeedbackArea" );
	public static final FieldID SPECSCAN_ACHIEVED_SCAN_RANGE_FID  = new FieldID( "SpectralScanSetupParameters.RealisedScanRange" );
	public static final FieldID  SPECSCAN_STARTFREQ_VALUE_VUP                                  = new FieldID( "SpectralScanSetupParameters.startFrequency.value");
	public static final FieldID  SPECSCAN_STARTFREQ_UNIT_VUP                                   = new FieldID( "SpectralScanSetupParameters.startFrequency.unit" );
	public static final FieldID  SPECSCAN_SPECRESOLUTION_UNIT_VUP                              = new FieldID( "SpectralScanSetupParameters.spectralResolution.unit" );
	public static final FieldID  SPECSCAN_SPECRESOLUTION_VALUE_VUP                             = new FieldID( "SpectralScanSetupParameters.spectralResolution.value" );
	public static final FieldID  SPECSCAN_ENDFREQ_VALUE_VUP                                    = new FieldID( "SpectralScanSetupParameters.endFrequency.value" );
	public static final FieldID  SPECSCAN_ENDFREQ_UNIT_VUP                                     = new FieldID( "SpectralScanSetupParameters.endFrequency.unit" );
	public static final FieldID  SPECSCAN_BANDWIDTH                                            = new FieldID( "SpectralScanSetupParameters.bandwidth" );
	public static final FieldID  SPECSCAN_EFFECTIVEBANDWIDTH_UNIT_VUP                          = new FieldID( "SpectralScanSetupParameters.effectiveBandwidth.unit" );
	public static final FieldID  SPECSCAN_EFFECTIVEBANDWIDTH_VALUE_VUP                         = new FieldID( "SpectralScanSetupParameters.effectiveBandwidth.value" );
	public static final FieldID  AVERAGETUNINGOVERLAP                                          = new FieldID( "SpectralScanSetupParameters.averageTuningOverlap" );

	private ValueUnitPairModel startFrequencyModel          = null;
	private ValueUnitPairModel endFrequencyModel            = null;
	private ValueUnitPairModel spectralResolutionModel      = null;
	private ValueUnitPairModel bandwidthModel               = null;

	private final SpectralScanTuningTableModel spectralScanTuningTableModel = new SpectralScanTuningTableModel(this);
	
    private CorrConfigMode correlatorMode;
	
	private Frequency averageTuningOverlapFreq;
	
	// Use this to detect if values have *actually* changed
	protected Double lastStartFreq = 0.0;
	protected Double lastEndFreq = 0.0;

	// Utility mechanism for checking against modified parameters
	private Object lastCorrelatorMode;
	
	// Walsh switching
	private WalshSwitchControllerInterface walshSwitchController = null;	
	
	// is smoothing automatically updated based upon walsh switching setup change
	private boolean isAutoUpdateSpectralAveraging = true;
	

	/**
	 * Edits to the four frequency, resolution and bandwidth sub-models reach one shared
	 * subscriber. It refreshes the achieved scan range, may recompute the representative
	 * frequency, and then forwards the change to the controller.
	 */
	public SfiScanSetupModel(SpectralScan spectralScan) {
		super(spectralScan);

		ModelChangeSubscriber spectralScanSubscriber = new ModelChangeSubscriber() {
			@Override
			public void modelChanged(Model who, FieldID id, Object data) {
                // The document is fetched on every notification, so after setDocument swaps the
                // scan this subscriber uses the new one.
                final SpectralScan spectralScan = (SpectralScan) getDocument();
                SpectralScan.SpectralScanTunings tunings = null;
				if(spectralScan != null) {
					
					try {
						tunings = spectralScan.getTunings();
					} catch (UnableToFindSolutionException e) {
					}
				}
				
				FrequencyRange achievedScanRange = null;
				String scanRangeText = "Unknown";
				if(tunings != null) {
					try {
						achievedScanRange = tunings.getAchievedScanRange();
						
						scanRangeText = 
							achievedScanRange.min().getContentInGHz() + " GHz - " + 
							achievedScanRange.max().getContentInGHz() + " GHz";
					} catch(SpectralScan.SpectralScanTunings.SpectralScanTuningException e) {
						
					}
					// This is published only when tunings were resolved. If the achieved range
					// cannot be computed, "Unknown" is shown instead.
					publish(SPECSCAN_ACHIEVED_SCAN_RANGE_FID, scanRangeText);
				}

				Double currentEndFreq = null;
				Double currentStartFreq = null;
				if(achievedScanRange != null) {
					try {
						currentEndFreq = endFrequencyModel.getVUP().getContent();
						currentStartFreq = startFrequencyModel.getVUP().getContent();
					} catch(Exception e) {
						// If either bound cannot be read, the notification is dropped completely:
						// no rep-freq check, no Walsh update and no controller notification.
						return;
					}
					
					// lastStartFreq holds the previous end value and lastEndFreq the previous
					// start value, as assigned below. The two deltas depend on that crossed
					// pairing, so change both places together.
					final double endFrequencyDelta = Math.abs(currentEndFreq - lastStartFreq);
					final double startFrequencyDelta = Math.abs(currentStartFreq - lastEndFreq);
					
					// Only trigger a repfreq calc if the frequencies appear to have changed or
					// the effective bandwidth has changed.
					if (endFrequencyDelta > 0.00001 || startFrequencyDelta > 0.00001 || id.equals(SPECSCAN_EFFECTIVEBANDWIDTH_VALUE_VUP)) { 
						
                        // Only attempt to resolve the representative frequency when we apply changes to values that affect
                        // its calculation
                        if( id.equals( SPECSCAN_EFFECTIVEBANDWIDTH_VALUE_VUP ) ||
                        		id.equals( SPECSCAN_ENDFREQ_UNIT_VUP ) ||
                        		id.equals( SPECSCAN_ENDFREQ_VALUE_VUP ) ||
                        		id.equals( SPECSCAN_STARTFREQ_UNIT_VUP ) ||
                        		id.equals( SPECSCAN_STARTFREQ_VALUE_VUP ) ) {
                			// The change must have moved a bound by more than 0.00001 (or be a
                			// bandwidth edit) and also come from one of the fields listed above.
                			// Resolution edits never trigger a recalculation.
                			calculateRepresentativeFrequency(who, id, data);
                        }
						
						// The baselines move only when the delta test passed, so changes at or
						// below the threshold accumulate until one exceeds it.
						lastStartFreq = currentEndFreq;
						lastEndFreq = currentStartFreq;
					}
				}
				
				// Update the Walsh switching enabled/disabled state
				walshSwitchController.setWalshSwitchingUserAvailability();

				// Call super class modelChange as per normal
				SfiScanSetupModel.super.getController().modelChanged(id, data);
			}		
		};

		// Create the ValueUnitPairModels
		startFrequencyModel = new ValueUnitPairModel(null, SPECSCAN_STARTFREQ_VALUE_VUP, SPECSCAN_STARTFREQ_UNIT_VUP);
		endFrequencyModel = new ValueUnitPairModel(null, SPECSCAN_ENDFREQ_VALUE_VUP, SPECSCAN_ENDFREQ_UNIT_VUP);	

		spectralResolutionModel = new ValueUnitPairModel(null, SPECSCAN_SPECRESOLUTION_VALUE_VUP, SPECSCAN_SPECRESOLUTION_UNIT_VUP);
		bandwidthModel = new ValueUnitPairModel(null, SPECSCAN_EFFECTIVEBANDWIDTH_VALUE_VUP, SPECSCAN_EFFECTIVEBANDWIDTH_UNIT_VUP);

		startFrequencyModel.subscribe(spectralScanSubscriber);
		startFrequencyModel.subscribe(new ModelChangeSubscriber() {
			@Override
			public void modelChanged(Model as, FieldID id, Object data) {
		        if (walshSwitchController != null) {
		            // update the Walsh Switching availability
		            walshSwitchController.setWalshSwitchingUserAvailability();
		        }
			}});
		
		endFrequencyModel.subscribe(new ModelChangeSubscriber() {
			@Override
			public void modelChanged(Model as, FieldID id, Object data) {
		        if (walshSwitchController != null) {
		            // update the Walsh Switching availability
		            walshSwitchController.setWalshSwitchingUserAvailability();
		        }
			}});
		
		endFrequencyModel.subscribe(spectralScanSubscriber);
		spectralResolutionModel.subscribe(spectralScanSubscriber);
		bandwidthModel.subscribe(spectralScanSubscriber);

		// Registering links these sub-models to this model; setDocument below relies on them
		// existing.
		registerSubModel(startFrequencyModel, endFrequencyModel, spectralResolutionModel, bandwidthModel);
		
		// This must stay last, because setDocument loads every sub-model and publishes.
		this.setDocument(spectralScan);
	}

	public SpectralScan getSpectralScan () {
		return (SpectralScan)this.getDocument();
	}

	@Override
	public void publish() {
		//resolve SpectralSetup Parent
		final SpectralScan spectralScan = this.getSpectralScan();
		if (spectralScan == null) 
			return;
		
		// No parent means nothing is published, not even the frequency sub-models.
		SpectralSetupParameters spectralSetupParameters = (SpectralSetupParameters) this.getSpectralScan().getParent();
		
		//check if parent was resolved
		if (spectralSetupParameters != null) {
			
			// publish the models for the frequencies
			startFrequencyModel.publish();
			endFrequencyModel.publish();
			bandwidthModel.publish();
			spectralResolutionModel.publish();

			// The mode is re-derived from the bandwidth and resolution VUPs just published, not
			// from the stored mode.
			setCorrelatorMode(determineCorrelatorMode(spectralSetupParameters));
			publish(SPECSCAN_BANDWIDTH, getCorrelatorMode());

			publish(AVERAGETUNINGOVERLAP, averageTuningOverlapFreq);

			spectralScanTuningTableModel.fireTableDataChanged();

			publish(SPECSCAN_SPECTRAL_AVERAGING, spectralScan.getAdvancedWindowSetup().getSmoothingFactor());

		}
	}
	
    /**
     * @return the names of the modes the page offers for a scan of {@code ssp}, sorted: the full resolution ones of
     *         0.45 to 2 GHz of its polarisation
     */
    public static List<String> offeredModes(final SpectralSetupParameters ssp) {
        final OTConfigModeDecoder decoder = OTConfigModeDecoder.getInstance();
        return decoder.findModeInBandwidthRange(Frequency.createFrequencyGHZ(2.0), Frequency.createFrequencyGHZ(0.45),
                decoder.findMode(CorrFraction.FULL, false, decoder.findMode(ssp.getCorrPolarization())))
                .stream().map(CorrConfigMode::toString).sorted().toList();
    }

    /**
     * Find the correlator mode that corresponds to the setup parameters
     *
     * @param spectralSetupParameters the setup parameters
     * @return a correlator mode or null if one cannot be found 
     */
    private CorrConfigMode determineCorrelatorMode(@NonNull final SpectralSetupParameters spectralSetupParameters) {
        // set the correlator mode, but do not update anything else
        final CorrConfigMode mode = null;
        
        
    	// Need to limit subset of modes available to that defined by the
    	// (user selected) polarization setup
    	final OTConfigModeDecoder decoder = OTConfigModeDecoder.getInstance();
    	// The candidates are narrowed in steps: polarization, then full CORR fraction, then
    	// nominal bandwidth within the range given by 2.0 and 0.45 GHz.
    	final Set<CorrConfigMode> polarizationModes = decoder.findMode( spectralSetupParameters.getCorrPolarization() );

    	// Now we can narrow it down further, specifically searching for the mode based upon
    	// on its CORR bandwidth and resolution
    	final Set<CorrConfigMode> fullResolutionModes = decoder.findMode( CorrFraction.FULL, false, polarizationModes );
    	final Set<CorrConfigMode> bandwidthPolarizationModes = 
    		decoder.findModeInBandwidthRange( Frequency.createFrequencyGHZ(2.0), Frequency.createFrequencyGHZ( 0.45 ), fullResolutionModes );
    	
    	for ( final CorrConfigMode bwMode : bandwidthPolarizationModes ) {
    		final Frequency bwStored = bwMode.getNominalBandwidth();
    		final Frequency resStored =  bwMode.getResolution();
    		
    		// Bandwidth must match within 0.01 and resolution within 0.0001. The first mode in the
    		// set's iteration order that satisfies both wins.
    		final Frequency bwCurr = bandwidthModel.getVUP().isEqual(bwStored, 0.01 ) ? bwStored : null;
    		final Frequency resCurr = spectralResolutionModel.getVUP().isEqual(resStored, 0.0001 ) ? resStored : null;

    		if ( bwCurr !=null && resCurr != null ) {
    			// first mode matching both the current bandwidth and resolution
    			return bwMode;
    		}
    	}
    	
        // This is always null: reached only when no candidate matched.
        return mode;
    }

	/**
	 * This is called by the Editors to push data into the model. For the
	 * SpectralScanSetupModel we would update our parent of the modification of
	 * values.
	 * 
	 * @param editor
	 *            the editor sending the data
	 * @param id
	 *            the FieldID being used to match the FieldID of the value
	 *            object
	 * @param data
	 *            the data
	 * @return Object
	 */
	@Override
	public Object update(Editor editor, FieldID id, Object data) {

		final SpectralScan spectralScan = (SpectralScan) this.getDocument();

		// cannot update, document is null
		if (spectralScan == null) return data;
		
		// This is read once, before any change, so both averaging checks below compare against the
		// factor from before the mode switch.
		final Integer currentSmootingFactor = spectralScan.getSpectralAverageFactor();
		
		// perform the update
		if (id.equals(SPECSCAN_STARTFREQ_VALUE_VUP)) {
			// update the value in the start frequency model first
			startFrequencyModel.update(editor, SPECSCAN_STARTFREQ_VALUE_VUP,
					data);
			// publish the model
			startFrequencyModel.publish();
		} else if (id.equals(SPECSCAN_ENDFREQ_VALUE_VUP)) {
			// update the value in the end frequency model first
			endFrequencyModel.update(editor, SPECSCAN_ENDFREQ_VALUE_VUP,
					data);
			// publish the model
			endFrequencyModel.publish();
		} else if (id.equals(SPECSCAN_SPECTRAL_AVERAGING)) {
			// Only String input is accepted. A value equal to the current factor causes neither a
			// write nor a publish.
			if(data instanceof String) {			
				final String newFactor = (String)data;
				if( !newFactor.equals( currentSmootingFactor.toString() ) ) {
					spectralScan.setSpectralAveraging( (String)data );
					publish(SPECSCAN_SPECTRAL_AVERAGING, data );
				}
			}
		} else if (id.equals(SPECSCAN_BANDWIDTH)) {
			
			// Work-around for double notification of the correlator setting
			if ( lastCorrelatorMode != null && lastCorrelatorMode.equals(data) )  {
				return data;
			}
			
			// An unresolvable string leaves the mode null, and bandwidth, resolution and averaging
			// stay unchanged.
			setCorrelatorMode(CorrConfigMode.fromString((String) data));

			CorrConfigMode correlatorMode = getCorrelatorMode();
			if (correlatorMode != null) {

		        // update the bandwidth
		        final UserFrequency newBandwidth = UserFrequency.createUserFrequency(correlatorMode.getNominalBandwidth());
                // The mode's nominal bandwidth is converted to a UserFrequency, and the bandwidth
                // VUP takes its content and unit.
                final ValueUnitPair bandwidthVUP = bandwidthModel.getVUP();
                bandwidthVUP.setContent(newBandwidth.getContent());
                bandwidthVUP.setUnit(newBandwidth.getUnit());
                bandwidthModel.publish();
                
                // now set the frequency resolution
                final Frequency resolution = this.correlatorMode.getResolution();
                
                // update the resolution
                final ValueUnitPair spectralResolutionVUP = spectralResolutionModel.getVUP();
                spectralResolutionVUP.setContent(resolution.getContent());
                spectralResolutionVUP.setUnit(resolution.getUnit());
                spectralResolutionModel.publish();
                
                // turn on spectral averaging if appropriate
                final boolean isTFB = correlatorMode.getFilter().equals(CorrFilter.TFB);
                
                // TFB requires spectral averaging, but only change the value if it's not already
                // set correctly
                if(isAutoUpdateSpectralAveraging && isTFB && currentSmootingFactor != 2) {
                	spectralScan.setSpectralAveraging( 2 );
                	publish(SPECSCAN_SPECTRAL_AVERAGING, 2);
                }

                // not TFB requires no spectral averaging, but only change the value if it's not already
                // set correctly
                if(!isTFB && currentSmootingFactor != 1) {
                	spectralScan.setSpectralAveraging( 1 );
                	publish(SPECSCAN_SPECTRAL_AVERAGING, 1);
				}
            }
		} else if(id.equals(SfiSpectralSetupEditor.FID_WALSH_SWITCHING_USER_CONTROLLABLE)) {
			// pass the walsh switching user controllable state on to the editor
			publish(SfiSpectralSetupEditor.FID_WALSH_SWITCHING_USER_CONTROLLABLE, data);
		}

		// Every branch hands the input back unchanged.
		return data; // if no specific cases match
	}

	@Override
	public void setDocument(Object spectralScan) {
		// The field is assigned directly. A non-SpectralScan document, including null, leaves the
		// sub-models as they were, but publish still runs.
		this.document = spectralScan;
		if (spectralScan instanceof SpectralScan) {

			final SpectralScan spectralScanInstance = (SpectralScan) spectralScan; 
			
			// load the spectral resolution
			spectralResolutionModel.setDocument(spectralScanInstance
					.getSpectralResolution());

			// load the bandwidth
			bandwidthModel.setDocument(spectralScanInstance.getBandWidth());

			SpectralSetupParameters spectralSetupParameters = (SpectralSetupParameters) spectralScanInstance
					.getParent();
			
			// This must follow the loading of bandwidth and resolution, since the mode lookup
			// reads their VUPs. A null parent fails the @NonNull check with a
			// NullPointerException.
			setCorrelatorMode(determineCorrelatorMode(spectralSetupParameters));

			// load the start and end frequencies
			startFrequencyModel
					.setDocument(spectralScanInstance.getStartFrequency());
			endFrequencyModel.setDocument(spectralScanInstance.getEndFrequency());		
			
			spectralScanTuningTableModel.setDocument(spectralScanInstance);

			// A new scan, of no bandwidth yet, starts with the first mode the page offers, as if
			// picked: its tunings are then computed for the range shown.
			if (getCorrelatorMode() == null && spectralScanInstance.getBandWidth().isZero()) {
				offeredModes(spectralSetupParameters).stream().findFirst().ifPresent(mode -> update(null, SPECSCAN_BANDWIDTH, mode));
			}
		}
		this.publish();

	}


	/**
	 * Return the center frequency of the spectral scan in the sky frame.
	 * 
	 * @return the center frequency, or zero if there is no document
	 */
	public Frequency getSpectralScanCenterInSkyFrame() {
		final SpectralScan spectralScan = (SpectralScan) getDocument();
		if( spectralScan == null ) {
			return Frequency.createFrequencyGHZ( 0.0 );
		}
		
		return spectralScan.getCenterFrequency();
	}

	/**
	 * Returns null with no document or when either bound is zero. The bounds are reverse-shifted
	 * by the selected target's source velocity. If there are no targets, a velocity from
	 * Velocity.createVelocity() is used.
	 */
	public FrequencyRange getSpectralScanInRestFrame() {
		
		FrequencyRange restFrameFreqRange = null;
		
		SpectralScan spectralScan = (SpectralScan) getDocument();
		if (spectralScan != null) {
			final Frequency startFreq = spectralScan.getStartFrequency().deepCopy();
			final Frequency endFreq = spectralScan.getEndFrequency().deepCopy();
			
			if(startFreq.isZero() || endFreq.isZero()) {
				return null;
			}
			
			Velocity velocity;

			final Integer nTargets;
			final BusinessObject sgOrObsGoal = spectralScan.getParent().getParent();
			if( sgOrObsGoal instanceof ScienceGoal ) {
				nTargets = ((ScienceGoal) sgOrObsGoal).getTargetParametersCount(); 
			} else if( sgOrObsGoal instanceof ObservatoryGoal ) {
				nTargets = ((ObservatoryGoal) sgOrObsGoal).getObservatoryGoalTargetParametersCount();	
			} else {
				// The scan's grandparent must be a ScienceGoal or an ObservatoryGoal.
				throw new RuntimeException( "Unable to determine goal type" );
			}

			if( nTargets == null ) {
				throw new RuntimeException("Unable to determine goal type");
			}
			
			// try and look up the last target we selected on the target selector tab
			if( nTargets - 1 < currentTargetSelected ) {
				currentTargetSelected = 0;
			}

			velocity = Velocity.createVelocity();
			
			if( nTargets > 0 ) {
				// use the source velocity of the selected target to shift the
				// upper and lower frequencies into the rest frame
				if( sgOrObsGoal instanceof ScienceGoal ) {
					velocity  = ((ScienceGoal) sgOrObsGoal).getTargetParameters( (currentTargetSelected == -1) ? 0 : currentTargetSelected).getSourceVelocity().deepCopy();
				} else if( sgOrObsGoal instanceof ObservatoryGoal ) {
					velocity  = ((ObservatoryGoal) sgOrObsGoal).getObservatoryGoalTargetParameters( (currentTargetSelected == -1) ? 0 : currentTargetSelected).getSourceVelocity().deepCopy();				
				} else {
					throw new RuntimeException( "Unable to determine goal type" );
				}
			}
			
			assert velocity != null;
			
			final Frequency startInRestFrame = velocity.reverseShift( startFreq );
			final Frequency endInRestFrame = velocity.reverseShift( endFreq );		
			
			restFrameFreqRange = new FrequencyRange( startInRestFrame, endInRestFrame );
		}
		return restFrameFreqRange;
	}

	/**
	 * This must be called after the parent model is set, and the parent must be a
	 * SpectralSetupParametersModel, or the cast fails.
	 */
	public void configureModelListeners() {

		SpectralSetupParametersModel pModel = (SpectralSetupParametersModel) this
				.getParentModel();

		pModel.subscribe(new ModelChangeSubscriber() {

			public void modelChanged(Model publisher, FieldID id, Object data) {
				if (id.equals(SfiSpectralSetupEditor.FID_POLARIZATION)) {
					// POLARIZATION has been modified, and the correlator needs
					// to know, so just resend the bandwidth and let it work out
					// the rest
					publish(SPECSCAN_BANDWIDTH, getCorrelatorMode());
				}

				if (id.equals(SfiSpectralSetupEditor.FID_SPECTRALTYPE)) {
					if (data instanceof SpectralSetupParameters.SpectralSetupTypeChoice) {
						SpectralSetupParameters.SpectralSetupTypeChoice choice = (SpectralSetupParameters.SpectralSetupTypeChoice) data;
						if (choice
								.equals(SpectralSetupParameters.SpectralSetupTypeChoice.SPECTRALSCAN)) {
							if (getParentModel().getDocument() instanceof SpectralSetupParameters) {								
								SpectralSetupParameters p = (SpectralSetupParameters) getParentModel()
										.getDocument();
								if (p != null) {
									// Switching to a spectral scan rebinds this model to the first
									// scan of the parent setup.
									setDocument((p.getAbstractScienceSpectralWindowSpectralScan())[0]);
								}
							}
						}
					}
				}
			}
		});
	}

	/**
	 * This sets the parent's representative frequency to the midpoint of the realisable scan
	 * range, not of the entered bounds. It does nothing while inhibited or when a bound is zero.
	 */
	private void calculateRepresentativeFrequency(Model who, FieldID id,
			Object data) {
		SpectralScan spectralScan = (SpectralScan) getDocument();
		
		if (spectralScan == null) {
			return;
		}
		
		if( this.isInhibitCalculationOfRepFreq() ) {
			return;
		}
		
		FrequencyRange spectralScanFrequencyRange = spectralScan.getRealisableScanRange();
		if (spectralScanFrequencyRange == null) {
			return;
		}
		Frequency startFreq = spectralScanFrequencyRange.min();
		Frequency endFreq = spectralScanFrequencyRange.max();
		Frequency representativeFrequency = Frequency.createFrequencyGHZ(0.0);

		if (startFreq.isZero() || endFreq.isZero()) {
			return;
		}

		// Determine the middle of the range. For example, representative
		// frequency = startFreq + (( endFreq - startFreq ) / 2));
		// Carry out the following sums to set
		// ( endFreq - startFreq )
		Frequency midPointFreqRange = endFreq.minus(startFreq);
		// / 2.0
		representativeFrequency = Frequency.createFrequencyGHZ(midPointFreqRange.getContentInGHz() / 2.0);
		// startFreq +
		representativeFrequency = Frequency.createFrequencyGHZ(startFreq.getContentInGHz() + representativeFrequency.getContentInGHz());

		// This rounds to at most three decimals; for example, 100.12345 becomes 100.123.
		DecimalFormat format = new DecimalFormat("####.###", DecimalFormatSymbols.getInstance(Locale.ROOT));

		// Set the value in the SPW representativeFrequency field.
		RepFreqValueUnitPairModel repFreqModel = ((SpectralSetupParametersModel) getParentModel())
				.getRepFreqModel();
		representativeFrequency.setContentInGHz(Double.valueOf(format
				.format(representativeFrequency.getContentInGHz())));

		// The value is written, then the unit, then a single publish.
		repFreqModel.update(null, SpectralSetupParametersModel.REP_FREQ_VUP_VALUE,
				representativeFrequency.getContentInGHz()); 
		repFreqModel.update(null,
				SpectralSetupParametersModel.REP_FREQ_VUP_UNIT,
				Frequency.UNIT_GHZ);
		repFreqModel.publish();
	}

	public ValueUnitPairModel getRepresentativeFrequencyValueUnitPairModel() {
		return ((SpectralSetupParametersModel) this.getParentModel())
				.getRepFreqModel();
	}

	public void setAverageTuningOverlap(Frequency f)
	{
		averageTuningOverlapFreq = f.deepCopy();
		publish(AVERAGETUNINGOVERLAP, averageTuningOverlapFreq);
	}

	/**
	 * Re-selecting the same index does nothing. Otherwise everything is republished so
	 * target-dependent values refresh.
	 */
	public void setTargetIndex(int newIndex) {
		
		if(newIndex == currentTargetSelected) {
			return;
		}
		
		currentTargetSelected = newIndex;
		this.publish();
	}
	
	public SpectralScan.SpectralScanTunings getTunings() throws UnableToFindSolutionException {
		SpectralScan scan = (SpectralScan) getDocument(); 
		if(scan != null) {
			return scan.getTunings();
		}
		// With no document, this throws with NULLDOCUMENT instead of returning null.
		throw new UnableToFindSolutionException( SpectralScan.SpectralScanErrors.NULLDOCUMENT, "Null document found");
	}

	/**
	 * Convenience method to return the advanced window setup params for the spectral scan
	 * 
	 * @return advanced window setup
	 */
	public AdvancedWindowSetup getAdvancedWindowSetup() {
		final SpectralScan scan = (SpectralScan) getDocument();
		if( scan == null ) {
			return null;
		}
		
		return scan.getAdvancedWindowSetup();
	}

	/**
	 * Utility to set whether or not the modification of the spectral setup
	 * frequencies should be reflected in modification of the affiliated
	 * representative frequency. Intended to be used during document load to
	 * prevent the representative frequency being unnecessarily
	 * adjusted as its value is loaded in unrelation to the frequency bounds.
	 * 
	 * @param isInhibitCalculationOfRepFreq
	 *            true if calculations to adjust the representative frequency
	 *            should be inhibited, false otherwise
	 */
	public void setInhibitCalculationOfRepFreq(
			boolean isInhibitCalculationOfRepFreq) {
		this.isInhibitCalculationOfRepFreq = isInhibitCalculationOfRepFreq;
	}

	/**
	 * @return true if recalculation of the representative frequency on
	 *         modification of the spectral setup frequencies is inhibited
	 */
	public boolean isInhibitCalculationOfRepFreq() {
		return isInhibitCalculationOfRepFreq;
	}
	
	public ValueUnitPairModel getStartFrequencyModel() {
		return startFrequencyModel;
	}

	public ValueUnitPairModel getEndFrequencyModel() {
		return endFrequencyModel;
	}

	public ValueUnitPairModel getBandwidthModel() {
		return bandwidthModel;
	}
	
	public SpectralScanTuningTableModel getSpectralScanTuningTableModel() {
		return spectralScanTuningTableModel;
	}

	public void setCorrelatorMode(CorrConfigMode correlatorMode) {
		this.correlatorMode = correlatorMode;
	}

	public CorrConfigMode getCorrelatorMode() {
		return correlatorMode;
	}

	public void setWalshSwitchController(WalshSwitchControllerInterface controller) {
		this.walshSwitchController = controller;
	}
	
	public void setAutoUpdateSpectralAveraging(boolean autoUpdateSpectralAveraging) {
		this.isAutoUpdateSpectralAveraging = autoUpdateSpectralAveraging;
	}
}
