/*
 * Connects a FrequencySetup to the LO setup preference editor. publish sends the Doppler
 * reference, one sideband preference and one weighting per baseband slot, and the source velocity.
 * That velocity comes from the sibling SpectralSpecModel, reached through the parent
 * BaseBandConfigTabbedModel. Editor changes return through update, which maps the field ID to a
 * baseband specification and writes the value there. calculateLOs runs the correlator setup on the
 * SpectralSpec, republishes the spectral spec model and posts any feedback to the GUI.
 */
package alma.obsprep.ot.models.schedblock;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.schedblock.BaseBandSpecification;
import alma.obsprep.bo.schedblock.FrequencySetup;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.editors.schedblock.LOSetupPreferenceEditor;
import alma.obsprep.ot.gui.toplevel.ObservingToolController;
import alma.valuetypes.Velocity;

import java.util.logging.Level;

public class LOSetupPreferenceModel extends Model {

	public LOSetupPreferenceModel(Object doc) {
		super(doc);
	}
	
	public SpectralSpecModel getSpectralSpecModel() {
		// Null when no parent is attached; the cast requires the parent to be a
		// BaseBandConfigTabbedModel.
		BaseBandConfigTabbedModel parentModel = (BaseBandConfigTabbedModel)getParentModel();
		if (parentModel == null)
			return null;
		return parentModel.getSpectralSpecModel();
	}

	public FrequencySetup getFrequencySetup() {
		return (FrequencySetup) document;
	}
	
	public void publish() {
		if (document != null) {
			publishPrefs();
			publishWeights();
			publish(LOSetupPreferenceEditor.DOPPLER_FID, getFrequencySetup().getDopplerReference());
			SpectralSpecModel spectralSpecModel = getSpectralSpecModel();
			if (spectralSpecModel != null)
				publish(LOSetupPreferenceEditor.VELOCITY_FID, spectralSpecModel.getVelocitySource());
		}
	}

	/**
	 * The position i of fid in sbchoiceFIDs serves as a baseband name index, matched by reference
	 * (==). The result is the position of the specification with that name index in the setup. For
	 * example, if fid is the third entry (i = 2) and the setup holds specifications with name
	 * indexes 0 and 2, the result is 1. Returns -1 when fid is not a sideband field; returns -1
	 * and logs a warning when no specification matches.
	 */
	private int getSbPrefsIndex(FieldID fid) {
		int i=0;
		for(FieldID lfid : LOSetupPreferenceEditor.sbchoiceFIDs ) {
			if (fid == lfid) {
				FrequencySetup frequencySetup = getFrequencySetup();
				for(int j=0; j < frequencySetup.getBaseBandSpecificationCount(); j++ ) {
					if (i == BaseBandSpecification.getBaseBandNameIndex(frequencySetup.getBaseBandSpecification(j).getBaseBandName())) {
						return j;
					}
				}
				
				Log.logger(this).warning("Unexpected baseband index : fidIndex(0-3) = " + i);
				return -1;
			}
			++i;
		}
		
		return -1;
	}

	/**
	 * Same lookup as getSbPrefsIndex, but over the weighting field IDs.
	 */
	private int getBaseBandIndex(FieldID fid) {
		int i=0;

		for(FieldID lfid : LOSetupPreferenceEditor.weightFIDs ) {
			if (fid == lfid) {
				FrequencySetup frequencySetup = getFrequencySetup();
				for(int j=0; j < frequencySetup.getBaseBandSpecificationCount(); j++ ) {
					if (i == BaseBandSpecification.getBaseBandNameIndex(frequencySetup.getBaseBandSpecification(j).getBaseBandName())) {
						return j;
					}
				}
				
				Log.logger(this).warning("Unexpected baseband index : fidIndex(0-3) = " + i);
				return -1;
			}
			++i;
		}
		
		return -1;
	}

	
	public Object update( Editor ed, FieldID fid, Object v) {
		if (fid.equals(LOSetupPreferenceEditor.DOPPLER_FID)) {
			FrequencySetup setup= getFrequencySetup()  ;
			if (setup != null ) {
				String value = (String) v;
				setup.setDopplerReference(value);
			}

			return v;			
		}
		
		int baseBandIndex;
		// Weight fields are tried before sideband fields, and both branches need a FrequencySetup
		// document. The weight text is parsed with Double.valueOf, so non-numeric text throws
		// NumberFormatException.
		if ( (baseBandIndex = getBaseBandIndex(fid)) != -1) {
			getFrequencySetup().getBaseBandSpecification(baseBandIndex).setWeighting(Double.valueOf((String) v));
			return v;
		}

		int sbIndex;
		if ( ( sbIndex = getSbPrefsIndex(fid)) != -1) {
			getFrequencySetup().getBaseBandSpecification(sbIndex).setSideBandPreference((String) v );
			return v;
		}
		
		return v;
		
	}
	
	public void setonlyDocument(Object doc) {
		super.setonlyDocument((FrequencySetup)doc);
	}

	public void setDocument( Object doc ) {
		setonlyDocument(doc);
		publish();
	}
	
	public void publishWeights() {
		if (document  != null ) {
			FrequencySetup frequencySetup= getFrequencySetup();
			// Every slot is first cleared to null so basebands absent from the setup show empty.
			// Each present specification then fills the slot at its own name index.
			for (int i=0; i < SpectralSpec.maxBaseBandCount(); i++)
				publish(LOSetupPreferenceEditor.weightFIDs[i], null);
			
			for (int i=0; i < frequencySetup.getBaseBandSpecificationCount(); i++) {
				BaseBandSpecification bbPrefs = frequencySetup.getBaseBandSpecification(i);
				int baseBandNameIndex = bbPrefs.getBaseBandNameIndex();
				publish(LOSetupPreferenceEditor.weightFIDs[baseBandNameIndex],Double.valueOf(bbPrefs.getWeighting()));
			}
			
		}
	}

	public void publishPrefs() {
		if (document  != null ) {
			FrequencySetup frequencySetup= getFrequencySetup();
			for (int i=0; i < SpectralSpec.maxBaseBandCount(); i++)
				publish(LOSetupPreferenceEditor.sbchoiceFIDs[i], null);
			for (int i=0; i < frequencySetup.getBaseBandSpecificationCount(); i++) {
				BaseBandSpecification bbPrefs = frequencySetup.getBaseBandSpecification(i);
				
				int baseBandNameIndex = bbPrefs.getBaseBandNameIndex();
				
				publish(LOSetupPreferenceEditor.sbchoiceFIDs[baseBandNameIndex],
						bbPrefs.getSideBandPreference());
			}
		}
	}
	
	public boolean calculateLOs(int correlatorType, boolean shouldReserveForLockingEvents){
		SpectralSpec spectralSpec = getFrequencySetup().getSpectralSpec();
		
		try {
			
			SpectralSpecModel spectralSpecModel = getSpectralSpecModel();
			Velocity vSource = null;
			// Any Doppler reference other than REST uses a fresh velocity from createVelocity.
			// Under REST the source velocity comes from the spectral spec model, or from
			// createVelocity when there is none.
			if(!FrequencySetup.DOPPLERREFERENCE_REST.equals(spectralSpec.getFrequencySetup().getDopplerReference())) {
				vSource = Velocity.createVelocity();
			} else {
				vSource	= spectralSpecModel==null?Velocity.createVelocity():spectralSpecModel.getSourceVelocity();
			}
				
			// With no baseband configurations nothing is calculated and false is returned.
			if (spectralSpec.getBaseBandConfigCount() == 0) {
				return false;
			}
			spectralSpec.calculateCorrelatorSetup(vSource, true, correlatorType, shouldReserveForLockingEvents);
			if (spectralSpec.hasCorrelatorConfiguration()) 
				spectralSpec.getCorrelatorConfiguration().updateSideband();
			if (spectralSpecModel != null)
				spectralSpecModel.publish();

		}
		catch (RuntimeException e) {
			// Any RuntimeException from the calculation is logged and reported as false.
			Log.logger(this).log(Level.WARNING, e.getMessage(), e);
			return false;
		}
		try {
			if (spectralSpec.getFeedbackInfo() != null) {
				ObservingToolController.getMyInstance().getGui().addInformationMessage(spectralSpec.getFeedbackInfo().getSummary(), spectralSpec.getFeedbackInfo().getDetails() );
			}
			
		} catch (NullPointerException npe) {
			// A NullPointerException while posting the feedback message is ignored, so the method
			// still returns true once the calculation succeeded.
			;
		}
		return true;
	}
}
