/*
 * Builds and drives a Swing editor for a single continuum observing frequency: frequency-type
 * buttons, a receiver band combo, a reset button, a value/unit frequency input, a read-only
 * feedback field for the other frequency frame, and a correlator mode group. The constructor
 * builds the widgets, subscribes to the parent model so that polarization changes rebuild the band
 * list, and then publishes the model. The band list is refilled from AlmaCapabilities frequency
 * lists chosen by view (VLBI, solar or standard) and polarization.
 * configureStandardFrequenciesComboBox maps each standard frequency to one receiver band and keeps
 * the current band selected. It then pushes the result back to the model unless the parent
 * SpectralSetupParametersModel is still configuring. The combo box and previousPolarisationSetting
 * are the state shared between these steps.
 */
package alma.obsprep.ot.editors.valuetypes;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.observatorycharacteristics.capabilities.AlmaCapabilities;
import alma.observatorycharacteristics.capabilities.OTConfigurationHelper;
import alma.obsprep.bo.BOUtilities;
import alma.obsprep.bo.DefaultObservingFrequency;
import alma.obsprep.bo.SingleContinuumObservingFrequency;
import alma.obsprep.bo.annotations.ObservingFrequency;
import alma.obsprep.bo.enumerations.CorrPolarization;
import alma.obsprep.bo.enumerations.Telescope;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.guiutil.mvc.ModelChangeSubscriber;
import alma.obsprep.guiutil.mvc.widgets.OTButtonGroup;
import alma.obsprep.guiutil.mvc.widgets.OTTextField;
import alma.obsprep.ot.boEditors.FrequencyVerifier;
import alma.obsprep.ot.editors.misc.UserEditRestrictionController;
import alma.obsprep.ot.editors.sciencegoals.SfiSpectralSetupEditor;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.obsprep.ot.models.sciencegoals.BLCorrelatorModes;
import alma.obsprep.ot.models.sciencegoals.SpectralSetupParametersModel;
import alma.obsprep.ot.models.valuetypes.ObservingFrequencyModel;
import alma.obsprep.services.sfi.ScienceGoalEditorViewEnum;
import alma.obsprep.util.MiscUtils;
import alma.obsprep.util.TextUtils;
import alma.valuetypes.Frequency;
import alma.valuetypes.Speed;
import alma.valuetypes.Velocity;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;

import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import lombok.NonNull;

/**
 * The editor for {@link ObservingFrequency}
 */
public class ObservingFrequencyEditor extends Editor {

	/**
	 * Constructs the ObservingFrequencyEditor.
	 * 
	 * @param inModel
	 *            the model to listen to
	 */
	public ObservingFrequencyEditor(Model inModel) {
		super();
		// The model must be set before build, because build reads getModel().getFrequencyModel()
		// to create the frequency input panel.
		setModel(inModel);
		build();
		
		// Listen for changes in Polarisation so we can reconfigure the standard frequencies.
		ModelChangeSubscriber localModelChangeSubscriber = (source, fid, value) ->
		{
			// Only the polarization field of the parent model is acted on; its value arrives as a
			// String and is converted to a CorrPolarization before the band list is rebuilt.
			if (fid.equals(SfiSpectralSetupEditor.FID_POLARIZATION))
		      {
				setupPolarizationSpecificStandardFrequencies(CorrPolarization.getCorrPolarization((String)value));
		      }
		};
		// The subscription is on the parent model, not on inModel, because polarization is a field
		// of the enclosing spectral setup editor.
		inModel.getParentModel().subscribe(localModelChangeSubscriber);
		
	    // Called last, so every widget registered in build already exists when the model publishes
	    // its values.
	    inModel.publish();
	}


	// FieldID for InputFrequency v-UP combo
	public static final FieldID INPUT_FREQUENCY_VUP = new FieldID("ObservingFrequencyEditor.inputFrequencyVUP");

    // List of standard bands offered
    private JComboBox<Integer> standardFrequencyBandJComboBox;

    // Reset to standard button
    private JButton resetToStandardButton;

    
	/**
	 * Convenience get casts the generic model into {@link ObservingFrequencyModel}.
	 * @return
	 * 		the model
	 */
	public ObservingFrequencyModel getModel() {
		// Safe only while the editor is constructed with an ObservingFrequencyModel; any other
		// Model makes this cast throw ClassCastException.
		return (ObservingFrequencyModel) super.getModel();
	}

	/**
	 * Builds the widgets of the editor.
	 */
	protected void build() {

		// Create buttons
		initEvents(new OTButtonGroup(ObservingFrequency.FrequencyType.getLabels()), ObservingFrequencyModel.FREQUENCY_TYPE_FID);

        JLabel standardFrequencyBandJLabel = new JLabel("Receiver Band");
        // The combo holds receiver band numbers, not frequencies, and stays empty until
        // configureStandardFrequenciesComboBox installs a new combo model.
        standardFrequencyBandJComboBox = new JComboBox<>();
        standardFrequencyBandJComboBox.setName("observingFrequencyEditor.standardFrequencyBandJComboBox");
        standardFrequencyBandJComboBox.setToolTipText("<html>List of bands available with the selected polarization.</html>");
        // The renderer turns each band number into the band's number and its RF range, so the
        // Integer items never show as bare numbers.
        standardFrequencyBandJComboBox.setRenderer(new StandardFrequencyComboBoxRenderer());
        initEvents(standardFrequencyBandJComboBox, ObservingFrequencyModel.BAND_SELECTED_FID);
        addLabeledWidget(standardFrequencyBandJLabel, standardFrequencyBandJComboBox);
		
		JLabel label = new JLabel();
		// The label text is not fixed; updateLabels pushes the current frequency type into it
		// through EDITOR_LABEL_FID, so it names the frame of the editable frequency.
		register(label, ObservingFrequencyModel.EDITOR_LABEL_FID);

		resetToStandardButton = new JButton("Reset to Standard Frequency");
		resetToStandardButton.setToolTipText("Reset the single continuum central frequency to the band default");
		resetToStandardButton.setName("observingFrequencyEditor.resetToStandardButton");
		// Pressing the button fires RESET_TO_STANDARD_FREQ_FID to the model; update also clicks it
		// programmatically when full-polarization mosaics become restricted.
		initEvents(resetToStandardButton, ObservingFrequencyModel.RESET_TO_STANDARD_FREQ_FID);
		addLabeledWidget(new JLabel(""), resetToStandardButton);

		
		// bind value input
		ValueUnitPairEditor frequencyPanel = new ValueUnitPairEditor(getModel().getFrequencyModel());
		frequencyPanel.setToolTipText("<html>The continuum central frequency in the sky frame.</HTML>");
		register(frequencyPanel, INPUT_FREQUENCY_VUP);
		// Registering the panel as a sub-view as well as a component lets it follow its own
		// frequency model alongside this editor.
		registerSubView(frequencyPanel);
		
		//Allows ValueUnitPair editor to check fields and alert user.
		frequencyPanel.setVerifier("FOCUSLOST_VERIFIER", new FrequencyVerifier(frequencyPanel, false));
		// The dynamic frequency-type label heads the input panel, so the caption changes between
		// sky and rest without rebuilding the layout.
		addLabeledWidget(label, frequencyPanel);
		
		 //Register the fields with RestrictionController.
		UserEditRestrictionController.getInstance().registerUserChangeRestrictionAffectedComponents(List.of(resetToStandardButton, label, frequencyPanel.getInput()));

		// bind rest frequency area
		JLabel lblRestFrequency = new JLabel();
		register(lblRestFrequency, ObservingFrequencyModel.REST_FREQ_FEEDBACK_LABEL_FID);
		OTTextField textField = new OTTextField();
		textField.setToolTipText( "Single continuum central frequency in the rest frame" );
		// The feedback field only displays the frequency in the other frame, computed by the
		// model; making it neither editable nor focusable keeps it out of keyboard navigation.
		textField.setEditable(false);
		textField.setFocusable(false);
		register(textField, ObservingFrequencyModel.REST_FREQ_FEEDBACK_AREA_FID);
		addLabeledWidget(lblRestFrequency, textField);

		OTButtonGroup grp = makeOTButtonGroup(ObservingFrequencyModel.CORRELATOR_MODE, BLCorrelatorModes.values(), null, 1);
		// TDM starts selected so that the group shows a choice before the model publishes its own
		// correlator mode.
		grp.setSelectedItem(BLCorrelatorModes.TDM.getUILabel());
		initEvents(grp, ObservingFrequencyModel.CORRELATOR_MODE);
		addLabeledWidget(new JLabel(""), grp);
		setInsetAboveComponent(5);
		setInsetBelowComponent(5);
		// Must come after every addLabeledWidget call and the inset settings, since it lays out
		// only the widgets added so far.
		layoutLabeledWidgets();
	}
	
	@Override
	public void configureEditorForView(ScienceGoalEditorViewEnum  viewType) {
		// This is called to reconfigure the editor visuals depending on the object.   
		if (ScienceGoalEditorViewEnum.VLBI.equals(viewType)) {
			configureEditorForVLBIView();
		} else if (ScienceGoalEditorViewEnum.SOLAR.equals(viewType)) {
			configureEditorForSolarView();
		} else {
			configureEditorForStandardView();	
		}	
		
	}
	
	// Reset to standard view
	private void configureEditorForStandardView() {
		// Undoes the disabling done by the VLBI and solar views, then rebuilds the band list from
		// the last polarization seen.
		getComponent(ObservingFrequencyModel.CORRELATOR_MODE).setEnabled(true);
		getComponent(ObservingFrequencyModel.RESET_TO_STANDARD_FREQ_FID).setEnabled(true);
		// Does nothing until the public overload has stored a polarization at least once.
		setupPolarizationSpecificStandardFrequencies();

		ValueUnitPairEditor screenCF = (ValueUnitPairEditor) getComponent(INPUT_FREQUENCY_VUP);
		screenCF.setEnabled(true);
		//Register the fields with RestrictionController.
		UserEditRestrictionController.getInstance().registerUserChangeRestrictionAffectedComponents(List.of(resetToStandardButton, screenCF.getInput()));
	}

	
	// Solar view
	private void configureEditorForSolarView() {
		JComponent resetEditFieldBtn = getComponent(ObservingFrequencyModel.RESET_TO_STANDARD_FREQ_FID);
		getComponent(ObservingFrequencyModel.CORRELATOR_MODE).setEnabled(false);
		ValueUnitPairEditor screenCF = (ValueUnitPairEditor)getComponent(INPUT_FREQUENCY_VUP);
		screenCF.setEnabled(false);
		// Solar bands depend on polarization, so the list is rebuilt from the model's current
		// polarization rather than from previousPolarisationSetting.
		setupPolarizationSpecificStandardFrequencies(getModel().getPolarization());
		resetEditFieldBtn.setEnabled(false);
		//Unregister the fields from RestrictionController.
		UserEditRestrictionController.getInstance().removeUserChangeRestrictionAffectedComponents(List.of(resetToStandardButton, screenCF.getInput()));
	}
	

	private void configureEditorForVLBIView() {
		getComponent(ObservingFrequencyModel.CORRELATOR_MODE).setEnabled(false);
		JComponent resetEditFieldBtn = getComponent(ObservingFrequencyModel.RESET_TO_STANDARD_FREQ_FID);
		assert resetEditFieldBtn != null;
		AlmaCapabilities almaCapabilities = AlmaCapabilities.getInstance();
		ValueUnitPairEditor screenCF = (ValueUnitPairEditor)getComponent(INPUT_FREQUENCY_VUP);
		screenCF.setEnabled(false);
		// If the phased-array lookup fails, phased stays false and the ordinary VLBI frequency
		// list is used after a warning.
		boolean phased = false;
		try
		{
			phased = ObsProposal.isProposalPhasedArray();
		} catch (UnknownEntityException e)
		{
			Log.logger(ObservingFrequencyEditor.class).warning("Unable to determine if we are in VLBI pulsar mode " + e.getMessage());
		}
		   
		String[] vlbiFrequencies = OTConfigurationHelper.getFrequencyListAsStr(phased ? almaCapabilities.getVLBIPhaserFrequencies() : almaCapabilities.getVLBIFrequencies(), Frequency.UNIT_GHZ);
		// Passing false makes the combo publish its selected band to the model rather than
		// republishing the frequency input.
		configureStandardFrequenciesComboBox(vlbiFrequencies, false);
		resetEditFieldBtn.setEnabled(false);
		//Unregister the fields from RestrictionController.
		UserEditRestrictionController.getInstance().removeUserChangeRestrictionAffectedComponents(List.of(resetToStandardButton, screenCF.getInput()));
	}
	
	/**
	 * Last polarization applied by the public overload; null until that overload first runs, and
	 * read by the no-argument overload to redo the band list.
	 */
	private CorrPolarization previousPolarisationSetting;
	
	/**
	 * Rebuilds the list from the stored polarization: FULL selects the polarization frequencies,
	 * and any other value selects the continuum frequencies. It passes true, so afterwards the
	 * frequency input model is republished instead of a band selection being sent.
	 */
	private void setupPolarizationSpecificStandardFrequencies() {
		// Force a configuration with the last known value.
		if (previousPolarisationSetting == null) {
			return; 
		}
		
		AlmaCapabilities almaCapabilities = AlmaCapabilities.getInstance();
		String[] continuumStandardFrequencies = null;
		if (previousPolarisationSetting.equals(CorrPolarization.FULL)) 
		{
			continuumStandardFrequencies = OTConfigurationHelper.getFrequencyListAsStr(almaCapabilities.getPolarizationFrequencies(), Frequency.UNIT_GHZ);
		} else {
			continuumStandardFrequencies = OTConfigurationHelper.getFrequencyListAsStr(almaCapabilities.getContinuumFrequencies(), Frequency.UNIT_GHZ);
		}
		configureStandardFrequenciesComboBox(continuumStandardFrequencies, true);
	}

	
	/***
	 * Polarisation changes the available set of bands somewhat... 
	 * @param newPolarisation
	 */
	public void setupPolarizationSpecificStandardFrequencies(CorrPolarization newPolarisation) {
		// A switch between DOUBLE and SINGLE_X is recorded at once; the same assignment also
		// happens unconditionally once the band list has been rebuilt.
		if ((previousPolarisationSetting != null) &&
			( (previousPolarisationSetting.equals(CorrPolarization.DOUBLE) && newPolarisation.equals(CorrPolarization.SINGLE_X)) ||
			(previousPolarisationSetting.equals(CorrPolarization.SINGLE_X) && newPolarisation.equals(CorrPolarization.DOUBLE)) ) ) {
			previousPolarisationSetting = newPolarisation;
		}

		// The document is null until one is set, as in main; then neither the VLBI nor the solar
		// branch is taken and the list depends on polarization alone.
		Object document = getModel().getDocument();
		boolean isVLBI = false;
		boolean isSolar = false;

		if (document != null) {
			SingleContinuumObservingFrequency singleContinuumObservingFrequency = (SingleContinuumObservingFrequency) document;
			SpectralSetupParameters sp = singleContinuumObservingFrequency.getSpectralSetupParameters();
			isVLBI = isVLBI(sp);
			// A science goal that cannot be resolved is treated as not solar, so the non-solar
			// band lists are used.
			try {
				isSolar = sp.getScienceGoal().isSolarScienceGoal();
			} catch (UnknownEntityException e) {
				isSolar = false;
			}
		}		 
		
		AlmaCapabilities almaCapabilities = AlmaCapabilities.getInstance();
		 
		String[] frequencies = null;
		if (isVLBI) {
			boolean phased = false;
			try
			{
				phased = ObsProposal.isProposalPhasedArray();
			} catch (UnknownEntityException e)
			{
				Log.logger(ObservingFrequencyEditor.class).warning("Unable to determine if we are in VLBI pulsar mode " + e.getMessage());
			}
			frequencies = OTConfigurationHelper.getFrequencyListAsStr(phased ? almaCapabilities.getVLBIPhaserFrequencies() : almaCapabilities.getVLBIFrequencies(), Frequency.UNIT_GHZ);
		} else {	
			// Full polarization only narrows the solar list when the OT is configured as CSVALMA;
			// otherwise solar setups always get the general solar bands.
			boolean isFullPolarization = newPolarisation.equals(CorrPolarization.FULL) ? true : false;		
			if (isSolar) {
				if (isFullPolarization && Telescope.isOTConfiguredAs(Telescope.CSVALMA)) {
					frequencies = OTConfigurationHelper.getSolarFrequenciesAsStr(almaCapabilities.getSolarBandsForFullPolarization(),Frequency.UNIT_GHZ);
				} else {
					frequencies = OTConfigurationHelper.getSolarFrequenciesAsStr(almaCapabilities.getSolarBands(),Frequency.UNIT_GHZ);
				}
			} else if (isFullPolarization) {
				frequencies = OTConfigurationHelper.getFrequencyListAsStr(almaCapabilities.getPolarizationFrequencies(),Frequency.UNIT_GHZ);
			} else {
				frequencies = OTConfigurationHelper.getFrequencyListAsStr(almaCapabilities.getContinuumFrequencies(),Frequency.UNIT_GHZ);
			}  
		}

		assert frequencies.length > 0;
		// Passing false sends the chosen band back to the model; previousPolarisationSetting is
		// stored only after that succeeds.
		configureStandardFrequenciesComboBox(frequencies, false);
		previousPolarisationSetting = newPolarisation;
	}

	
	/**
	 * Walks up to the root business object: a proposal answers directly, a project answers through
	 * its proposal, and any other root, a null proposal or a failed lookup yields false.
	 */
	private boolean isVLBI(@NonNull SpectralSetupParameters spectralSetupParameters) {
		boolean vlbi = false;
		BusinessObject bo = BOUtilities.findTreeRoot(spectralSetupParameters);
		if (bo instanceof ObsProposal) {
			ObsProposal  proposal = (ObsProposal) bo;
			vlbi = proposal.isVLBIorPhasedArray();
		} else if (bo instanceof ObsProject) {
			ObsProject  project = (ObsProject) bo;
			ObsProposal  proposal = null;
			try {
				proposal = project.getObsProposal();
				if (proposal != null) {
					vlbi = proposal.isVLBIorPhasedArray();
				}
			} catch (UnknownEntityException e) {
				Log.logger(ObservingFrequencyEditor.class).warning("Cannot determine if we are VLBI");
			}
		} 
		return vlbi;
	}
	
	/***
	 * Fills the band combo box with the bands of the given standard frequencies.
	 * @param continuumStandardFrequencies the standard frequencies in GHz
	 * @param publishFrequencyVUP whether to republish the frequency model instead of updating the selected band
	 */
	private void configureStandardFrequenciesComboBox( @NonNull String[] continuumStandardFrequencies, boolean publishFrequencyVUP) {
		
		// Filled from the band containing the model's current sky frequency; for a sky frequency
		// inside band 6 this becomes 6. A frequency outside every band leaves it empty, and the
		// combo's current selection is used instead.
		Optional<Integer> currentCFBandAsIndex = Optional.empty();
        ObservingFrequency observingFrequency = getModel().getObservingFrequency();
        if (observingFrequency != null) {
        	try {
	        	ReceiverBand cfBand = ReceiverBand.getReceiverBand(observingFrequency.getSkyFrequency());
	        	currentCFBandAsIndex = Optional.of(cfBand.getNumber());
        	} catch (IllegalArgumentException e) {
        		// This frequency is somehow outside of range... we won't worry.
        	}
        } 
		
        // Saved from a previous selection or loaded OSROD
		Integer previouslySelectedBandAsIndex = currentCFBandAsIndex.orElseGet(() -> (Integer)standardFrequencyBandJComboBox.getSelectedItem());
		
		// The actual bands we want to show in the band
		DefaultComboBoxModel<Integer> newFrequencyComboBoxModel = new DefaultComboBoxModel<>();
        
		// This is the band that gets selected
		Integer defaultBandAsIndex = null;

        // The bands already assigned to a frequency
        HashSet<ReceiverBand> allBands = new HashSet<>();
		for (String vlbiStandardFrequency : continuumStandardFrequencies) {
			// Each standard frequency may fall in more than one band where band ranges overlap, so
			// all bands containing it are collected.
			List<ReceiverBand> cfAsBands = ReceiverBand.getReceiverBands(List.of(Frequency.createFrequencyGHZ(Double.valueOf(vlbiStandardFrequency))));
			ArrayList<ReceiverBand> listOfBands = new ArrayList<>(cfAsBands) ;
			
			// We need the ordering from low to high frequency..
			listOfBands.sort((ReceiverBand a, ReceiverBand b) -> {
				// Orders the candidate bands by ascending band number, so the lowest band that has
				// not yet been claimed wins.
				if (a.getNumber() > b.getNumber()) 
					return 1;
				else 
					return -1; 
			});
			
			// A band already claimed by an earlier frequency is passed over. If a frequency lies
			// in two overlapping bands and the lower one was taken, the higher one is used. When
			// no candidate is left, a RuntimeException ends the rebuild.
			ReceiverBand firstAvailableReceiver = listOfBands.stream().
					filter(item -> !allBands.contains(item)).findFirst().orElseThrow(RuntimeException::new);
			
			// The band is claimed before the CSV check below, so a skipped band 3 still cannot be
			// taken by a later frequency.
			allBands.add(firstAvailableReceiver);

			// Leave band 3 out of the drop down on CSV unless B2 is disabled
			if (firstAvailableReceiver.getNumber() == 3 && !MiscUtils.isB2Disabled() && Telescope.isOTConfiguredAs(Telescope.CSVALMA)) {
				continue;
			}

			Integer indexof = Integer.valueOf(firstAvailableReceiver.getNumber());
			// The first band shown becomes the default; a match with the previously selected band
			// overrides it, so an existing choice survives a rebuild.
			if (defaultBandAsIndex == null) {
				defaultBandAsIndex = indexof;
			}
			
			// Bands appear in the order of the capability frequency list, not sorted by number.
			newFrequencyComboBoxModel.addElement(indexof);
			
			if (previouslySelectedBandAsIndex != null) {
				if (previouslySelectedBandAsIndex.equals(indexof)) {
					newFrequencyComboBoxModel.setSelectedItem(previouslySelectedBandAsIndex);
					defaultBandAsIndex = previouslySelectedBandAsIndex;
				}	
			}
		}
		
		// Replacing the whole combo model, rather than editing items, drops bands that are no
		// longer offered in one step.
		standardFrequencyBandJComboBox.setModel(newFrequencyComboBoxModel);
		
		// Only publish if we have finished configuring.
		if (!((SpectralSetupParametersModel) getModel().getParentModel()).isConfiguring()) {
			if (!publishFrequencyVUP) { 
				// previously selected
				getModel().update(null, ObservingFrequencyModel.BAND_SELECTED_FID, defaultBandAsIndex.toString());  
			} else {
				// Republish the frequency model
				((ValueUnitPairEditor) getComponent(INPUT_FREQUENCY_VUP)).getModel().publish();
			}
		}
	}
	
	/** Update the widgets to show the user what kind of frequency is set.
	 * @param fid {@link FieldID} for the field that changed.
	 * @param value to update with
	 */
	@Override
	public void update( FieldID fid, Object value ) {
		// The widget is updated first and the labels afterwards, and the early return keeps the
		// generic update from running a second time.
		if ( fid.equals(ObservingFrequencyModel.FREQUENCY_TYPE_FID) ) {
			String newS = (String)value;

			super.update(fid, newS);
		
			updateLabels(ObservingFrequency.FrequencyType.getFrequencyType(newS));
			return;
		}
		if ( fid.equals(ObservingFrequencyModel.REST_FREQ_FEEDBACK_AREA_FID) ) {
			// The raw Frequency is turned into display text before reaching the read-only text
			// field.
			super.update(fid, TextUtils.format((Frequency)value) );
			return;
		}
		if ( fid.equals(ObservingFrequencyModel.BAND_SELECTED_FID) ) {
			// Only Integer values are set into the combo; any other value is ignored, and the
			// return skips the generic update for this field.
			if (value instanceof Integer) {
				set2(standardFrequencyBandJComboBox, value);
			}
			return;
		}
		if (fid.equals(SpectralSetupParametersModel.FULL_POLARIZATION_MOSAICS_RESTRICTED)) {
			boolean restricted = ((Boolean) value).booleanValue();
			boolean ssMutable =  getModel().isContinuumSkyFrequencyMutable();
			// The input stays editable only when mosaics are not restricted and the model reports
			// the continuum sky frequency as not mutable.
			getComponent(INPUT_FREQUENCY_VUP).setEnabled(!restricted && !ssMutable);
			if (restricted) {
				// Clicking the reset button fires its registered event, so a restriction puts the
				// frequency back to the band default.
				resetToStandardButton.doClick();
				
			}
		}
		if ((fid.equals(ObservingFrequencyModel.RESOLUTION_MODE_SELECTABLE)) && (value instanceof Boolean)) {
			// Only Boolean values toggle the correlator mode group; other values fall through to
			// the generic update.
			getComponent(ObservingFrequencyModel.CORRELATOR_MODE).setEnabled((Boolean)value);
		}
		super.update(fid, value); 
	} 	
	
	/**
	 * Update labels based on frequency type.
	 * 
	 * @param inType if rest freq, now we are sky freq
	 */
	protected void updateLabels( @NonNull final ObservingFrequency.FrequencyType inType ) {
		// The editable field's label names the chosen frame, while the feedback label gets the
		// opposite frame. For SKY_FREQUENCY the feedback field is labelled as rest frequency, and
		// for any other type as sky frequency.
		super.update(ObservingFrequencyModel.EDITOR_LABEL_FID, inType);
		// we do the opposite of what they want since they want new rest = old sky
		if ( inType==ObservingFrequency.FrequencyType.SKY_FREQUENCY ) {
			super.update(ObservingFrequencyModel.REST_FREQ_FEEDBACK_LABEL_FID, ObservingFrequency.FrequencyType.REST_FREQUENCY.toString());
		} else {
			super.update(ObservingFrequencyModel.REST_FREQ_FEEDBACK_LABEL_FID, ObservingFrequency.FrequencyType.SKY_FREQUENCY.toString());
		}
	}


	/**
	 * Convenience main
	 * 
	 * @param inArgs ignored
	 */
	public static void main( String[] inArgs ) {
		// Standalone demo: it initializes model support, then edits a 230 GHz frequency with a
		// 100000 km/s centre velocity in a frame.
		InitServices.initModelSupportClasses();

		// Set up some frequency and repr values
		Frequency freq = Frequency.createFrequencyGHZ(230.0);
		Velocity velo = Velocity.createVelocity();
		velo.setCenterVelocity(Speed.createSpeed(100000, Speed.UNIT_KM_S));

		DefaultObservingFrequency fr = new DefaultObservingFrequency(freq, velo);

		final ObservingFrequencyModel ofm = new ObservingFrequencyModel(null);
		final ObservingFrequencyEditor of = new ObservingFrequencyEditor(ofm);
		// The document is set after the editor exists, so the constructor's publish sees a model
		// without a document.
		ofm.setDocument(fr);

		// shows rest frequency correctly after changes
		JButton jb = new JButton("Print RestFrequency");
		// Prints the model's rest frequency so the effect of editing can be checked by hand.
		jb.addActionListener((ActionEvent inEvent) -> {
			System.out.println("RestFrequency = "+ofm.getObservingFrequency().getRestFrequency());
                    });

		final JFrame frame = new JFrame("ObservingFrequencyEditor Test");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		final Container contentPane = frame.getContentPane();
		contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));
		contentPane.add(of);
		contentPane.add(jb);
		frame.pack();
		frame.setVisible(true);
	}


	
	///////
	// An Renderer for the JComboBox standard frequency band JcomboBox   
	
	class StandardFrequencyComboBoxRenderer extends JLabel implements ListCellRenderer {
		
        /**
         * One opaque label is reused for every cell, so the background and foreground are set on
         * each call to avoid carrying colours over between cells.
         */
        public StandardFrequencyComboBoxRenderer() {
            setOpaque(true);
            setHorizontalAlignment(LEFT);
            setVerticalAlignment(CENTER);
        }

        @Override
        public Component getListCellRendererComponent(
            JList list, Object value, int index,
            boolean isSelected, boolean cellHasFocus) {

                // A null value, such as an empty combo's selection, shows as blank instead of
                // being cast to Integer.
                if (value == null) {
                    setText("");
                    return this;
                }
                int freqNumber = (Integer)value;
                ReceiverBand band = ReceiverBand.getReceiverBand(freqNumber);
                if (isSelected) {
                    setBackground(list.getSelectionBackground());
                    setForeground(list.getSelectionForeground());
                } else {
                    setBackground(list.getBackground());
                    setForeground(list.getForeground());
                }
                // Set the text.
                setText(band.getNumber() + " [" + band.getRFMin() + "-" + band.getRFMax()+  " GHz]");
                
                return this;
        }
    }
	
} // end ObservingFrequencyEditor
