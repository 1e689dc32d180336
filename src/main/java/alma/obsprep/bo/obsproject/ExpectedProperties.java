/*
 * Wraps the generated expected-properties data for a science target. It keeps the expected line
 * width in velocity units and ties its observing frequency to the reference frequency.
 * setReferenceFrequency, setExpectedLineWidth and representativeFrequencyUpdated each push a
 * frequency into the line width. representativeFrequencyUpdated reaches the spectral setup through
 * the parent chain TargetParameters, ScienceGoal, SpectralSetupParameters. A solar activity level
 * of NONE is never stored. The polarization flux, bandwidth and sensitivity live only in local
 * fields of this object.
 */
package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.ExpectedPropertiesT;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.ReferenceableProxy;
import alma.hla.runtime.obsprep.bo.ReferenceablesMap;
import alma.obsprep.bo.obsproject.data.ExpectedPropertiesData;
import alma.valuetypes.Flux;
import alma.valuetypes.Frequency;
import alma.valuetypes.UserFrequency;
import alma.valuetypes.UserSensitivity;
import alma.valuetypes.data.UserFrequencyData;

import java.util.List;

@SuppressWarnings("serial")
public class ExpectedProperties extends ExpectedPropertiesData implements RepresentativeFrequencyListener {
	
	/**
	 * Starts as a freshly created Flux, while the bandwidth and sensitivity fields stay null until
	 * set.
	 */
	private Flux expectedPeakLinePolarizationFluxDensity = Flux.createFlux();
	private UserFrequency linePolarizationExpectedBW;
	private UserSensitivity sensitivityForBW;
	
	public ExpectedProperties(ExpectedPropertiesT t) {
		super(t);
	}

	protected void initAsNew() {
		super.initAsNew();

		// The 1 GHz default is stored first, so the line width below gets the same observing
		// frequency.
		Frequency refFreq=Frequency.createFrequencyGHZ(1.0);
		setReferenceFrequency(refFreq);
		
		UserFrequency expectedLineWidth = getExpectedLineWidth();
    	expectedLineWidth.setObservingFrequency(refFreq);
    	expectedLineWidth.setUserUnit(UserFrequency.USERUNIT_KM_S);
				
		setDesiredPolarizationPercentage(0.0);
		setSolarActivityLevel(ExpectedPropertiesData.SOLARACTIVITYLEVEL_ACTIVESUN);
	}
	
	public void updateLocalReference() {
		if (getSolarActivityLevel().equals(ExpectedPropertiesData.SOLARACTIVITYLEVEL_NONE) ) {
			setSolarActivityLevel(ExpectedPropertiesData.SOLARACTIVITYLEVEL_ACTIVESUN);
		}
	}
	
	/**
	 * NONE is replaced by ACTIVESUN and other values pass through unchanged; a null param throws
	 * NullPointerException at equals.
	 */
	public void setSolarActivityLevel(java.lang.String param) throws IllegalArgumentException {
		if (param.equals(ExpectedPropertiesData.SOLARACTIVITYLEVEL_NONE)) {
			super.setSolarActivityLevel(ExpectedPropertiesData.SOLARACTIVITYLEVEL_ACTIVESUN);
		} else {
			super.setSolarActivityLevel(param);
		}
	}
	
    /**
     * Converts uf in place and returns the same object. Example: a width equal to 0.2 km/s in a
     * frequency unit goes to km/s, then because 0.2 < 1 it ends as 200 m/s. Widths already in km/s
     * or m/s keep their unit, and the unit list is restricted even when there is no content.
     */
    private UserFrequency convertExpectedLineWidthFrequencyToVelocity(UserFrequency uf) {
    	if( uf.hasContent() && !(uf.getUserUnit().equals(UserFrequencyData.USERUNIT_KM_S) 
    			|| uf.getUserUnit().equals(UserFrequencyData.USERUNIT_M_S))) {
    		// Default convert
    		uf.convertToUserUnit(UserFrequencyData.USERUNIT_KM_S);
    		
    		// If the value is below 1 KM_S (eg 0.2 KM_S), convert to M_S
    		if (Math.abs(uf.getContentInUnits(UserFrequencyData.USERUNIT_KM_S)) < 1) {
    			uf.convertToUserUnit(UserFrequencyData.USERUNIT_M_S);
    		}
    	}
	
    	// restrict the unit choice to velocity units
    	uf.setUserUnitList(new String[] {UserFrequencyData.USERUNIT_M_S, UserFrequencyData.USERUNIT_KM_S});
    	
    	return uf;	
    }

    public UserFrequency getExpectedLineWidth() {
        // Each call converts the stored object itself, so reading has a side effect on the held
        // value.
        return convertExpectedLineWidthFrequencyToVelocity(super.getExpectedLineWidth()); 
    }

    public void setExpectedLineWidth(UserFrequency param) {
    	// The observing frequency is set before conversion because the velocity conversion is done
    	// relative to it.
    	param.setObservingFrequency(getReferenceFrequency());
    	super.setExpectedLineWidth(convertExpectedLineWidthFrequencyToVelocity(param));
    }
    
    /** Set the reference frequency from the line width's observing frequency, then the line width itself.
     *
     */
    public void setExpectedLineWidthAndReferenceFrequency(UserFrequency param) {
    	// Unlike setExpectedLineWidth, param is stored without velocity conversion, and its own
    	// observing frequency becomes the reference frequency.
    	this.setReferenceFrequency(param.getObservingFrequency());
        super.setExpectedLineWidth(param);
    }
	
    /**
     * Overriden wrapObjects method to make sure the observingFrequency is set up properly
     */
    public void wrapObjects(ReferenceablesMap referenceablesMapToAugment, List<ReferenceableProxy<? extends IBusinessObject>> delayedReferencers) {
    	super.wrapObjects(referenceablesMapToAugment, delayedReferencers);
    	UserFrequency userFreq = gettrueExpectedLineWidth();
    
    	if (userFreq != null ) {
    		// The observing frequency is set between suspending and resuming the unit map updater;
    		// every suspend here is paired with a resume.
    		userFreq.unitMap().suspendUnitMapUpdater();
    		userFreq.setObservingFrequency(getReferenceFrequency() );
    		userFreq.unitMap().resumeUnitMapUpdater();
    	}
    	
    }
	
    public TargetParameters getTargetParameters() {
    	// A parent of another type throws ClassCastException; a null parent gives null.
    	TargetParameters targetParameters = (TargetParameters)getParent();
		return targetParameters;
	}
    
	public ScienceGoal getScienceGoal() {
		// Throws NullPointerException if there are no target parameters;
		// representativeFrequencyUpdated checks that first.
		ScienceGoal goal = (ScienceGoal)getTargetParameters().getParent(); 
		return goal;
	}
	
	private SpectralSetupParameters getSpectralSetupParameters() {
		ScienceGoal scienceGoal = getScienceGoal();
		if ( scienceGoal == null ) return null; 
		SpectralSetupParameters spectralSetupParameters = scienceGoal.getSpectralSetupParameters();
		return spectralSetupParameters;
	}
		
	public void setReferenceFrequency(alma.valuetypes.Frequency param) {
		super.setReferenceFrequency(param);
		getExpectedLineWidth().setObservingFrequency(param);
	}

	public void representativeFrequencyUpdated(RepresentativeFrequencyChangeEvent event) {
		// The expectedProperties should follow the change of representative frequency exactly.

		TargetParameters target = getTargetParameters();
		if ( target == null ) return;
		if ( target.getScienceGoal() == null ) return;
		
		SpectralSetupParameters spectralSetupParameters = getSpectralSetupParameters();
		if ( spectralSetupParameters == null ) return;
		
		Frequency rf;
		// A Frequency carried by the event is used directly; otherwise the setup is asked, and a
		// NullPointerException there falls back to 0 GHz.
		if ( event.getSource() instanceof Frequency ) {
			rf = (Frequency) event.getSource();		
		}
		else { 
			try {
			    rf = spectralSetupParameters.getRepresentativeFrequency();
			} 
		    catch (NullPointerException e) {
		    	rf = Frequency.createFrequencyGHZ(0);
			}
		}
		
		if ( ! rf.isZero() ) {
			// Continuum and spectral scan use rf unshifted, copied separately for the line width
			// and the reference. Spectral line setups Doppler-shift rf by the source velocity,
			// computed once for each holder.
			if (spectralSetupParameters.isSingleContinuumSkyFrequency() || spectralSetupParameters.isSpectralScan() ) {
				getExpectedLineWidth().setObservingFrequency(rf.deepCopy() );
				super.setReferenceFrequency(rf.deepCopy());
			}
			else { // spectral line
				getExpectedLineWidth().setObservingFrequency(target.getSourceVelocity().dopplerShift(rf) );
				super.setReferenceFrequency(target.getSourceVelocity().dopplerShift(rf));	
			}
		}
		else { 
			// A zero frequency is stored through super, so the line width's observing frequency is
			// left unchanged.
			super.setReferenceFrequency(rf);
		}

	}

	/**
	 * @return Returns the ExpectedPeakLinePolarizationFluxDensity.
	 */
	public Flux getExpectedPeakLinePolarizationFluxDensity() {
		return expectedPeakLinePolarizationFluxDensity;
	}
	/**
	 * @param expectedPeakLinePolarizationFluxDensity The ExpectedPeakLinePolarizationFluxDensity to set.
	 */
	public void setExpectedPeakLinePolarizationFluxDensity(Flux expectedPeakLinePolarizationFluxDensity) {
		this.expectedPeakLinePolarizationFluxDensity = expectedPeakLinePolarizationFluxDensity;
	}

	public void setlinePolarizationExpectedBW(UserFrequency linePolarizationExpectedBW) {
		// Delegates to setLinearPolarizationExpectedBW, so both setters write the same field.
		this.setLinearPolarizationExpectedBW(linePolarizationExpectedBW);
	}

	public UserFrequency getLinePolarizationExpectedBW() {
		return linePolarizationExpectedBW;
	}

	public void setLinearPolarizationExpectedBW(UserFrequency linePolarizationExpectedBW) {
		this.linePolarizationExpectedBW = linePolarizationExpectedBW;
	}

	public UserSensitivity getSensitivityForBW () {
		return sensitivityForBW;
	}

	public void setSensitivityForBW (UserSensitivity sensitivityForBW) {
		this.sensitivityForBW = sensitivityForBW;
	}

}
