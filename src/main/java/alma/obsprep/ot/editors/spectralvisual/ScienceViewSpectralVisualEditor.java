/*
 * Builds the spectral setup editor for a single-field science goal: a "Visualisation" group
 * holding a spectral plot with overlay, spectral-scan, water-vapour and viewport controls, with a
 * spectral setup sub-editor below it. The constructor subscribes to the science-goal,
 * spectral-setup and spectral-scan models, then calls build(), which reaches addComponents() to
 * create the visualiser and then the sub-editor. Control events arrive in update(FieldID, Object)
 * as field ids and are applied to the spectral panel, which is then repainted. modelChanged()
 * detects a switch of science goal by the identity of its document and resets selection, frequency
 * range and water-vapour choice. The panel reports zoom changes back through
 * update(ZoomObservable, boolean), which decides whether the pan button is enabled.
 */
package alma.obsprep.ot.editors.spectralvisual;

import alma.observatorycharacteristics.capabilities.AlmaCapabilities;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.obsproject.UnableToFindSolutionException;
import alma.obsprep.guiutil.mvc.ContextSwitchInterface;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.GuiApi;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.guiutil.mvc.widgets.OTButtonGroup;
import alma.obsprep.ot.boEditors.ComponentCollection;
import alma.obsprep.ot.boEditors.EditorWithGridBagLayout;
import alma.obsprep.ot.editors.sciencegoals.SfiSpectralSetupEditor;
import alma.obsprep.ot.gui.toplevel.EditorDisablerController;
import alma.obsprep.ot.gui.toplevel.ReadonlyHandler;
import alma.obsprep.ot.models.sciencegoals.SfiScanSetupModel;
import alma.obsprep.ot.models.sciencegoals.SpectralSetupParametersModel;
import alma.obsprep.services.etc.AtmosphereTable;
import alma.obsprep.services.etc.editor.WaterVaporColumns;
import alma.obsprep.services.experts.spectralline.DialogSpectralLineChooser;
import alma.obsprep.services.sfi.ScienceGoalEditorViewEnum;
import alma.obsprep.services.sfi.SingleFieldScienceGoalModel;
import alma.valuetypes.Frequency;
import alma.valuetypes.Velocity;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Optional;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;

import lombok.NonNull;

/**
 * Registered as an observer of its own spectral panel, so the panel's zoom state reaches this
 * editor through update(ZoomObservable, boolean).
 */
public class ScienceViewSpectralVisualEditor extends EditorWithGridBagLayout implements ZoomObserver {
	
	/**
	 * Created in addSpectralVisualiserPanelGroup() during build(), so it is null before that;
	 * update() and the end of modelChanged() check for this.
	 */
	private ScienceViewSpectralPanel spectralPanel;
	
	/**
	 * Passed to the line chooser dialog as its publisher id, so the chosen lines come back to
	 * update() under this id as a List.
	 */
	public static final FieldID OVERLAY_LINES_SELECTED_FID = new FieldID("scienceViewVisualSpectralSelectOtherLinesFID");
	public static final FieldID OVERLAY_LINES_UPDATE_FID = new FieldID("scienceViewVisualSpectralSelectOtherLinesUpdatedFID");

	/**
	 * update() matches these ids with ==, so events must carry these exact instances, not equal
	 * copies.
	 */
	private static final FieldID resetScaleFID = new FieldID("scienceViewVisualSpectralResetScaleFID"); 
	private static final FieldID zoomInFID = new FieldID("scienceViewVisualSpectralZoomInFID");
	private static final FieldID zoomOutFID = new FieldID("scienceViewVisualSpectralZoomOutFID");
	private static final FieldID panLeftFID = new FieldID("scienceViewVisualSpectralPanLeftFID");
	private static final FieldID panRightFID = new FieldID("scienceViewVisualSpectralPanRightFID");
	private static final FieldID panLineFID = new FieldID("scienceViewVisualSpectralPanLineFID");
	private static final FieldID zoomBandFID = new FieldID("scienceViewVisualSpectralZoomBandFID");
	
	/**
	 * Checkbox ids: in update() the value for each one is cast to Boolean.
	 */
	private static final FieldID drawReceiverBandsFID = new FieldID("scienceViewVisualSpectralDrawReceiverBandsFID");
	private static final FieldID drawOtherLinesFID = new FieldID("scienceViewVisualSpectralDrawOtherLinesFID");
	private static final FieldID drawTransmissionFID = new FieldID("scienceViewVisualSpectralDrawTransmissionFID");
	/**
	 * The index id belongs to the combo box and the choice type id to the Automatic/Manual radio
	 * group.
	 */
	private static final FieldID waterVapourIndexFID = new FieldID("scienceViewVisualSpectralWaterVapourIndexFID");
	private static final FieldID waterVapourChoiceTypeFID = new FieldID("scienceViewVisualSpectralWaterVapourChoiceTypeFID");
	private static final FieldID drawDSBImageWindowFID = new FieldID("scienceViewVisualSpectralDisplayDSBImageFID");
	
	/**
	 * In update() the first to fifth tuning ids map to tuning indexes 0 to 4 of the panel.
	 */
	private static final FieldID drawFirstTuningFID = new FieldID("scienceViewVisualSpectralDrawFirstSpectralScanTuningFID");
	private static final FieldID drawSecondTuningFID = new FieldID("scienceViewVisualSpectralDrawSecondSpectralScanTuningFID");
	private static final FieldID drawThirdTuningFID = new FieldID("scienceViewVisualSpectralDrawThirdSpectralScanTuningFID");
	private static final FieldID drawFourthTuningFID = new FieldID("scienceViewVisualSpectralDrawFourthSpectralScanTuningFID");
	private static final FieldID drawFifthTuningFID = new FieldID("scienceViewVisualSpectralDrawFifthSpectralScanTuningFID");
	private static final FieldID showFullSpectralRangeFID = new FieldID("scienceViewVisualSpectralShowFullRangeFID");
	
	public static final FieldID FID_VISUALPANEL = new FieldID("ScienceViewSpectralVisual.visualPanel");
	
	/**
	 * Document of the science goal last shown, compared in {@link #modelChanged(Model, FieldID, Object)}
	 * to detect sfi selection changes
	 */
	Object currentScienceGoalDocument = null;
	
	/**
	 * Created as instance fields, so both buttons exist before the constructor body runs and can
	 * be used by the subscription callbacks it registers.
	 */
	private final JButton panButton = makeButton(panLineFID,"Pan to Spectral Window","Centre the display on the continuum frequency or the selected spectral window");
	private final JButton bandButton = makeButton(zoomBandFID,"Zoom to Band","Zoom to the current receiver band");
	/**
	 * Taken from the spectral setup sub-editor in addComponents(), so it stays null until build()
	 * has run.
	 */
	private JTable sourceTable;
	
	private JCheckBox otherLinesCheckbox;
	private JComboBox<String> waterVapourCombo;
	/**
	 * Order matters: the label, the full range box, then tuning boxes 1 to 5.
	 * setSpectralScanVisualiserControls() uses this order to decide which entries to show.
	 */
	private ComponentCollection spectralScanOverlayJComponents;

	private SfiSpectralSetupEditor spectralSetupEditor;

	/**
	 * Necessary because the top level spectral setup editor has subviews, and
	 * {@link #finalizeUserEdits()} needs access to these editors to forward the call.
	 */
	private List<Editor> editorlist = null;

	/**
	 * editorlist is set only at the end of the constructor and holds only the spectral setup
	 * sub-editor, so that is the one editor the call reaches.
	 */
	@Override
	public void finalizeUserEdits() {
		assert editorlist != null;
		editorlist.forEach(ContextSwitchInterface::finalizeUserEdits);
	}

	/**
	 * @param model The SingleFieldScienceGoalModel that this editor will adjust.
	 */
	public ScienceViewSpectralVisualEditor(Model model) {
		super();
		// Set before build() because addComponents() reads the model through getModel().
		this.setModel(model);
		
		// Only a SingleFieldScienceGoalModel gets the subscriptions; getModel() still casts
		// whatever model was given.
		if (model instanceof SingleFieldScienceGoalModel sfiModel ) {
			SpectralSetupParametersModel spectralSetupParametersModel = sfiModel.getSpectralSetupParametersModel();
			
			// Relies on spectralSetupEditor, which is only assigned once build() below has run.
			sfiModel.subscribe((m, f, o) -> {
				if (f.equals(SingleFieldScienceGoalModel.EDITOR_SUBVIEW_FID)) {
					spectralSetupEditor.configureEditorForView((ScienceGoalEditorViewEnum) o);
				}
			});

			spectralSetupParametersModel.subscribe((m,f,o)->
			{
				// Choosing spectral scan enables Zoom to Band and shows the scan checkboxes for
				// the current tuning count. Any other type hides them but leaves the band button's
				// state alone.
				if(f.equals(SfiSpectralSetupEditor.FID_SPECTRALTYPE) && o instanceof SpectralSetupParameters.SpectralSetupTypeChoice ssc )
				{
					if(ssc.equals(SpectralSetupParameters.SpectralSetupTypeChoice.SPECTRALSCAN))
					{
						bandButton.setEnabled(true);
						setSpectralScanVisualiserControls(true, spectralSetupParametersModel.getSpectralScanModel());
					}
					else
					{
						setSpectralScanVisualiserControls(false, spectralSetupParametersModel.getSpectralScanModel());
					}
				}
			});
			
			spectralSetupParametersModel.getSpectralScanModel().subscribe((m,f,o)->
			{
				// Reacts only while the setup is a spectral scan. A new bandwidth, start or end
				// frequency can change the number of tunings, so the checkboxes are recounted, and
				// automatic water vapour is recomputed for the new range.
				if(spectralSetupParametersModel.getSpectralSetupParameters().isSpectralScan())
				{
					if( f.equals(SfiScanSetupModel.SPECSCAN_BANDWIDTH)
							|| f.equals(SfiScanSetupModel.SPECSCAN_ENDFREQ_VALUE_VUP)
							|| f.equals(SfiScanSetupModel.SPECSCAN_STARTFREQ_VALUE_VUP))
					{
						setSpectralScanVisualiserControls(true,spectralSetupParametersModel.getSpectralScanModel());
						if(isWaterVapourTransmissionAuto()) {
							refreshWaterVapourTransmission();
						}
					}
				}
			});
		}
		// build() goes first so that whatever notifications publish() triggers find the panel,
		// table and sub-editor already in place.
		build();
		model.publish();

		this.editorlist = List.of(spectralSetupEditor);
	}
	
	@Override
	public SingleFieldScienceGoalModel getModel() {
		// The constructor accepts any Model, but every caller of this method relies on it being a
		// SingleFieldScienceGoalModel.
		return (SingleFieldScienceGoalModel) super.getModel();
	}
	
	@Override
	public void modelChanged(Model node, FieldID fid, Object detail) {
		super.modelChanged(node, fid, detail);
		// Compared by reference, so any different document object counts as a new science goal. On
		// the first call the field is still null, so the reset runs unless the document is also
		// null.
		if (currentScienceGoalDocument != getModel().getDocument()) {
			// The SG changed so:
			// Remove the green highlight of the previously highlighted spectral window in the spectral
			// visualization panel:
			spectralPanel.clearSpatialSelection();

			// Set the selection of the spectral editor source tab to its 1st row
			// because we just restarted a new SG entry in the editor:
			if (sourceTable.getRowCount() > 0) {
				sourceTable.setRowSelectionInterval(0, 0);
			}
			spectralPanel.resetFrequencyRange();
			// Switches the radio group back to automatic and recomputes the transmission for the
			// new goal.
			setWaterVaporTransmissionAuto();
			currentScienceGoalDocument = getModel().getDocument();
		}
		// Without a source selection, or with one beyond the table, select the 1st row:
		if (sourceTable!=null) {
			var selectedRow = sourceTable.getSelectedRow();
			// Example: with 3 rows, a selection of 5 is out of bounds and row 0 is selected. With
			// no selection (-1) and rows present, row 0 is also selected. With 3 rows and row 1
			// selected, nothing changes.
			boolean selectionInBounds = (selectedRow==-1||selectedRow<sourceTable.getRowCount())? true:false;
			if ((sourceTable.getRowCount()>0 && selectedRow ==-1)||(selectionInBounds==false)) {
				sourceTable.setRowSelectionInterval(0, 0);
			}
		}
		if (spectralPanel != null) {
			// Observers registered on the panel, this editor among them, get notified after every
			// model change.
			spectralPanel.notifyObservers();
		}
	}
	
	/**
	 * Lays out the "Visualisation" group from top to bottom: description labels, the spectral
	 * panel, then a second grid with overlays, spectral scan checkboxes, water vapour and viewport
	 * controls. It also gives every control a read-only handler.
	 */
	private void addSpectralVisualiserPanelGroup(SingleFieldScienceGoalModel model) {
		// Create the controls

		JPanel panel = createNewGroup();
		GridBagLayout layout = createNewLayout(panel);
		GridBagConstraints constraints = createNewConstraints();

		// Add some blank insets/padding, to get the indentation right: += padding gives +1 indent

		constraints.insets = new Insets(0,20, 0, 20); // left = 1

		// Add a description label

		if (AlmaCapabilities.getInstance().getMaxNumberSw() == 4)
		{
			addComponent(panel, layout, constraints,
					makeLabel("""
							<html>In the table below, it is possible to define up to four spectral windows, one per baseband.<P>\
							<BR>Each baseband is 2GHz wide and can be separately configured i.e. each spectral window can \
							have a different bandwidth and resolution.<P>\
							<BR>Note that for bands 3 to 8, it is not possible to put 3 basebands in one sideband and the \
							fourth one in the other.</html>"""));
		}
		else
		{
			addComponent(panel, layout, constraints,
				makeLabel("""
						<html>In the table below, it is possible to define up to 16 spectral windows, 4 per baseband as long as the total fraction per baseband is no more than 1.<P>\
						Each baseband is 2GHz wide and can be separately configured i.e. each spectral window can \
						have a different bandwidth and resolution.<P>\
						Note that for bands 3 to 8, it is not possible to put 3 basebands in one sideband and the \
						fourth one in the other.</html>"""));

		}
		
		addComponent(panel, layout, constraints,makeLabel("<html><P><BR>To zoom in/out, click on the visualizer and then click left/right, grab sliding bar to pan<P>Note: Moving LO1 here is for experimentation only - the actual setup is determined by the spectral windows<BR></html>"));
		// Create the control with the visualiser

		spectralPanel = new ScienceViewSpectralPanel(getGuiApi().getColorPalette());
		spectralPanel.setModel(model);
		spectralPanel.addObserver(this);
		// In read-only mode only LO dragging is switched off, so the panel stays usable for
		// viewing.
		spectralPanel.putClientProperty("readonly-handler", new ReadonlyHandler() {
			@Override
			public void handleReadOnly(Component comp) {
				spectralPanel.setAllowDragLO(false);
			}
			@Override
			public void handleNotReadOnly(Component comp) {
				spectralPanel.setAllowDragLO(true);
			}
		});

		configureWaterVaporTransmissionUpdater();

		// Weights of 1 let the plot take the spare space. They are set back to 0 so the rows added
		// after it do not grow.
		constraints.weighty = 1;
		constraints.weightx = 1;

		addComponent(0, panel, layout, constraints, spectralPanel);

		constraints.weighty = 0;
		constraints.weightx = 0;
		
		addComponent(0, panel, layout, constraints, heightSpacer());
		constraints.gridy++; // next row

		// Create the overlays line

		JPanel panel3 = createNewGroup();
		GridBagLayout layout3 = createNewLayout(panel3);
		GridBagConstraints constraints3 = createNewConstraints();

		ComponentCollection components = new ComponentCollection();

		JLabel overlaysLabel = makeLabel("Overlays:");
		components.remember(overlaysLabel);
		JCheckBox receiverBandsBox = makeCheckBox(drawReceiverBandsFID, "Receiver Bands", spectralPanel.isDrawReceiverBands(), "Toggle receiver bands overlay");
		components.remember(receiverBandsBox);
		JCheckBox transmissionBox = makeCheckBox(drawTransmissionFID, "Transmission", spectralPanel.isDrawTransmission(), "Toggle atmospheric transmission overlay");
		components.remember(transmissionBox);
		JCheckBox dsbImageBox = makeCheckBox(drawDSBImageWindowFID, "DSB Image", spectralPanel.isDrawDSBImageWindow(), "Toggle display of the DSB image");
		components.remember(dsbImageBox);

		// Kept as a field so update() can tick it after lines are chosen in the dialog.
		components.remember(otherLinesCheckbox = makeCheckBox(drawOtherLinesFID, "Spectral Lines", spectralPanel.getDrawOtherLines(), "Toggle overlay of other spectral lines"));
		final var selectLinesButton = new JButton("Select Lines to Overlay");
		selectLinesButton.setName("ScienceViewSpectralVisual.otherTransitionsBtn");
		selectLinesButton.setToolTipText("Bring up the spectral line picker to overlay lines for visualisation purposes");
		selectLinesButton.addActionListener(e-> {
			// Disabled while the chooser is open. The button is handed to createPublisher along
			// with this editor and OVERLAY_LINES_SELECTED_FID, and the result comes back through
			// update().
			selectLinesButton.setEnabled(false);
			
			// Obtain source velocity from either the SG (preferred):
			SpectralSetupParameters ssp = getModel().getSpectralSetupParametersModel().getSpectralSetupParameters();
			
			ArrayList lineList = new ArrayList<>();
			
			Velocity sgVelocity = null;
			Frequency okFrequency = null;
			if (ssp != null) {
				// Use the selected table entry or, if none selected (-1), then just use the first:
				int tableSelectedRow = sourceTable.getSelectionModel().getMaxSelectionIndex();
				if (tableSelectedRow == -1) {
					tableSelectedRow=0;
				}
				TargetParameters tp = getModel().getSgFieldSetupModel().getTargetParameters(tableSelectedRow);						
				Frequency freq = ssp.getLO1Frequency();
				boolean ok = ssp.getLOSolutionFound();
				sgVelocity = tp.getSourceVelocity();
				// An LO1 frequency is passed on only when it is set, non-zero and a solution was
				// found. Otherwise the dialog gets null. A deep copy is sent so the dialog does
				// not share the setup's object.
				if ((freq != null) && (! freq.isZero()) && ok) {		
						okFrequency = freq.deepCopy();
				}
			} else {
				// Otherwise fall back to a default velocity:
				sgVelocity = Velocity.createVelocity();
			}
			var edt = DialogSpectralLineChooser.getInstance().createPublisher(this,OVERLAY_LINES_SELECTED_FID,selectLinesButton);
			// Preselect the lines already displayed.
			lineList.addAll(spectralPanel.getLinesToDisplay());
			DialogSpectralLineChooser.getInstance().chooseMultipleLinesForOverlay(edt, sgVelocity,lineList, okFrequency, Optional.ofNullable(ssp));
		});

		components.remember(selectLinesButton,3);

		// Fill is set to NONE only for the overlays row, then restored so the rows after it keep
		// the previous fill.
		int tmp = constraints3.fill;
		constraints3.fill = GridBagConstraints.NONE;
		addComponentArray(panel3, layout3, constraints3, components, false);
		constraints3.fill = tmp;
		
		// Spectral Scan Components
		
		spectralScanOverlayJComponents = new ComponentCollection();
		JLabel spectralScanLabel = makeLabel("Spectral Scan:");
		spectralScanOverlayJComponents.remember(spectralScanLabel);
		// All boxes start ticked. Which ones are visible is decided by
		// setSpectralScanVisualiserControls().
		JCheckBox fullRangeBox = makeCheckBox(showFullSpectralRangeFID, "Requested Scan", true, "Display the full range of the spectral scan");
		spectralScanOverlayJComponents.remember(fullRangeBox);
		JCheckBox firstTuningBox = makeCheckBox(drawFirstTuningFID,"Tuning 1",true,"Toggle display of the 1st spectral scan tuning");
		spectralScanOverlayJComponents.remember(firstTuningBox);
		JCheckBox secondTuningBox = makeCheckBox(drawSecondTuningFID,"Tuning 2",true,"Toggle display of the 2nd spectral scan tuning");
		spectralScanOverlayJComponents.remember(secondTuningBox);
		JCheckBox thirdTuningBox = makeCheckBox(drawThirdTuningFID,"Tuning 3",true,"Toggle display of the 3rd spectral scan tuning");
		spectralScanOverlayJComponents.remember(thirdTuningBox);
		JCheckBox fourthTuningBox = makeCheckBox(drawFourthTuningFID,"Tuning 4",true,"Toggle display of the 4th spectral scan tuning");
		spectralScanOverlayJComponents.remember(fourthTuningBox);
		JCheckBox fifthTuningBox = makeCheckBox(drawFifthTuningFID,"Tuning 5",true,"Toggle display of the 5th spectral scan tuning");
		spectralScanOverlayJComponents.remember(fifthTuningBox);
		
		// The wider horizontal padding applies to the spectral scan row only.
		constraints3.ipadx=25;
		addComponentArray(panel3, layout3, constraints3, spectralScanOverlayJComponents);
		constraints3.ipadx=0;

		// Water vapour radio buttons and combo box share one line container
		JPanel wv=createLineContainer();

		// The combo starts disabled because the group starts on Automatic Choice. Only Manual
		// Choice enables it.
		waterVapourCombo = new JComboBox<>(AtmosphereTable.WV_MAP);
		initEvents(waterVapourCombo, waterVapourIndexFID);
		String[] buttonlist= {"Automatic Choice","Manual Choice"};
		OTButtonGroup wvgrp=new OTButtonGroup(buttonlist);
		initEvents(wvgrp, waterVapourChoiceTypeFID);
		wvgrp.setSelectedItem("Automatic Choice");
		waterVapourCombo.setEnabled(false);
		wvgrp.setToolTipText("<html>Automatic displays what will be used in time estimates, manual<br>selection is for illustration and will not be used in time estimates</html>");
		wv.add(wvgrp);
		waterVapourCombo.setToolTipText("<html>Automatic displays what will be used in time estimates, manual<br>selection is for illustration and will not be used in time estimates</html>");
		wv.add(waterVapourCombo);
		var wvlabel=addLabeledComponent(panel3, layout3, constraints3, "Water Vapour Column Density:", wv);

		
		components = new ComponentCollection();
		JButton resetButton = makeButton(resetScaleFID, "Reset", "Set the display to its default view.");
		JLabel viewportLabel = makeLabel("Viewport:");
		components.remember(viewportLabel, panButton, bandButton, resetButton);
		
		addComponentArray(panel3, layout3, constraints3, components);

		// Add the overlays panel below the visualiser

		addComponent(0, panel, layout, constraints, panel3);
		
		// Add this panel to the pane

		addComponent(0, panel, layout, constraints, heightSpacer());
		add(addNonCollapsingGroup(panel, "Visualisation"));
		// The viewport buttons start disabled
		panButton.setEnabled(false);
		bandButton.setEnabled(false);

		// The radio buttons inside the group get the handler one by one, besides the group itself
		// in the list below, so they keep their state when the editor goes read-only.
		Enumeration<AbstractButton> bltn=wvgrp.getButtonGroup().getElements();
		while(bltn.hasMoreElements())
		{
			AbstractButton t=bltn.nextElement();
			t.putClientProperty("readonly-handler",EditorDisablerController.keepEnabledStateOnReadonly);
		}

		List<JComponent> disablerlist=List.of(
				receiverBandsBox,
				transmissionBox,
				dsbImageBox,
				otherLinesCheckbox,
				selectLinesButton,
				fullRangeBox,
				firstTuningBox,
				secondTuningBox,
				thirdTuningBox,
				fourthTuningBox,
				fifthTuningBox,
				panButton,
				bandButton,
				resetButton,
				waterVapourCombo,
				wvgrp,
				spectralScanLabel,
				viewportLabel,
				overlaysLabel,
				wvlabel
				);

		// These controls only change what the panel shows, so they keep their enabled state in
		// read-only mode.
		disablerlist.stream().forEach(e->e.putClientProperty("readonly-handler", EditorDisablerController.keepEnabledStateOnReadonly));


	}

	/**
	 * Creates the sub-editor on the spectral setup parameters model and registers it as a subview.
	 * It wires window selection and table edits to the spectral panel, which must already exist.
	 */
	private SfiSpectralSetupEditor addTopLevelSpectralSetupEditor(@NonNull SingleFieldScienceGoalModel sfiModel) {
		spectralSetupEditor = new SfiSpectralSetupEditor(sfiModel.getSpectralSetupParametersModel());
		registerSubView(spectralSetupEditor);
		// Selecting a window highlights it in the plot and enables Zoom to Band. A null selection
		// clears the highlight and disables the button.
		spectralSetupEditor.addScienceSpectralWindowSelectionListener(sw -> {
			spectralPanel.setSelectedLine(sw);
			bandButton.setEnabled(sw!=null);
		});
		// Edits in the line table can change the frequencies, so the plot is repainted and, in
		// automatic mode, the recommended water vapour is recomputed.
		spectralSetupEditor.getSpectralLineEditor().addTableModelListener(e-> {
			spectralPanel.repaint();
			if (isWaterVapourTransmissionAuto()) {
				updateWaterVapourTransmission(null);
			}
		});
		// Same handling for edits in the continuum table.
		spectralSetupEditor.getSingleContinuumEditor().addTableModelListener(e-> {
			spectralPanel.repaint();
			if (isWaterVapourTransmissionAuto()) {
				updateWaterVapourTransmission(null);
			}
		});
		this.add(spectralSetupEditor);
		return spectralSetupEditor;
	}

	/**
	 * If the tunings cannot be solved, every entry is hidden. Example with 3 tunings: i runs -2,
	 * -1, 0, 1, 2 as the label, full range box and Tuning 1 to 3 are shown, then i reaches 3, so
	 * Tuning 4 and 5 are hidden. Counts above five show every entry.
	 */
	void setSpectralScanVisualiserControls(boolean visible,SfiScanSetupModel spectralScanModel)
	{
		Integer numtunings=0;
		
		if(visible)
		{
			try
			{
				numtunings=spectralScanModel.getTunings().getNumberOfTunings();
			}
			catch(UnableToFindSolutionException e)
			{
				visible=false;
			}
		}
		// Starts at -2 so the label and the full range box are shown besides one box per tuning
		Integer i = -2;

		for( JComponent t : spectralScanOverlayJComponents.getComponents())
		{
			if (visible==true)
			{
				if(i< numtunings) {
					t.setVisible(visible);
					i+=1;
				} else {
					t.setVisible(false);
				}
			}
			else
			{
				t.setVisible(visible);
			}
		}
	}
	
	@Override
	protected void addComponents(String uid) {
		SingleFieldScienceGoalModel model = this.getModel();
		
		setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
		// The visualiser group is created first because the sub-editor's listeners use
		// spectralPanel.
		addSpectralVisualiserPanelGroup(model); // Show the spectral visualiser.
		SfiSpectralSetupEditor sfiSpectralSetupEditor = addTopLevelSpectralSetupEditor(model); // this panel updates the model.
		// The panel listens to this table, so choosing a source row changes what it draws.
		sourceTable = sfiSpectralSetupEditor.getSourceTable();
		// Attach the SpectralPanel to the SourceTable
		spectralPanel.addSourceSelectionListener(sourceTable);
	}
	
	@Override
	protected void build() {
		super.build("Spectral Setup");
	}
	
	private JComponent heightSpacer() {
		// Create a rigid area two thirds of a button's height
		JButton dummy=new JButton("");
		JPanel p2=new JPanel();
		// A zero-width rigid area whose height comes from a freshly created button's current size.
		p2.add(Box.createRigidArea(new Dimension(0, 2*dummy.getSize().height/3)));
		return p2;
	}
	
	/**
	 * Used when the science goal changes: selects Automatic Choice, then applies it.
	 */
	private void setWaterVaporTransmissionAuto() {
		OTButtonGroup tmp=(OTButtonGroup)getComponent(waterVapourChoiceTypeFID);
		tmp.setSelectedItem("Automatic Choice");
		refreshWaterVapourTransmission();
	}
	
	private String getWaterVaporTransmissionChoice() {
		OTButtonGroup tmp=(OTButtonGroup)getComponent(waterVapourChoiceTypeFID);
		return tmp.getSelectedItem();
	}
	
	private boolean isWaterVapourTransmissionAuto() {
		// Compares against the same literal used to label the radio button, so the two strings
		// must stay identical.
		return "Automatic Choice".equals(getWaterVaporTransmissionChoice());
	}
	
	/**
	 * Automatic mode passes null, so the recommended index is used. Manual mode passes the
	 * selected radio label. The combo is enabled only in manual mode.
	 */
	public void refreshWaterVapourTransmission() {
		boolean auto=isWaterVapourTransmissionAuto();
		if(auto) {
			updateWaterVapourTransmission(null);
		} else {
			updateWaterVapourTransmission(getWaterVaporTransmissionChoice());
		}
		waterVapourCombo.setEnabled(!auto);
	}
	
	private void configureWaterVaporTransmissionUpdater() {

	}

	/**
	 * A -1 from wvindexSelector means the science goal's recommended index is used and the combo
	 * is moved to match. Any other index goes straight to the panel. Either way the transmission
	 * data is reset afterwards.
	 */
	private void updateWaterVapourTransmission(String auto) {
		int index=WaterVaporColumns.wvindexSelector(auto);
		if(index==-1) {
			SpectralSetupParameters targspec = getModel().getSpectralSetupParametersModel().getSpectralSetupParameters();
			// Without spectral setup parameters nothing changes, not even the transmission data.
			if (targspec==null) {
				return;
			}
			try {
				// Probe for a first target; a missing one is only reported
				targspec.getScienceGoal().getTargetParameters(0);
			}
			catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {

			}
			// get recommended water vapour column index from model
			int wvindex = targspec.getScienceGoal().getRecommendedWVCIndex();
			spectralPanel.setWaterVapourIndex(wvindex);
			// update combo box selection, too
			String selectedWVHeader = waterVapourCombo.getItemAt(spectralPanel.getWaterVapourIndex());
			set2(waterVapourCombo, selectedWVHeader);
		} else {
			spectralPanel.setWaterVapourIndex(index);
		}
		spectralPanel.resetTransmissionData();
	}
	
	@Override
	public void update(FieldID fid, Object value) {
		// Events can arrive before build() has created the panel; they are ignored until then.
		if (spectralPanel == null) {
			return;
		}
		if (fid == resetScaleFID) {
			spectralPanel.resetFrequencyRange();
		} else if (fid == zoomInFID) {
			spectralPanel.zoomIn(2);
		} else if (fid == zoomOutFID) {
			spectralPanel.zoomOut(2);
		} else if (fid == panLeftFID) {
			spectralPanel.panLeft(0.5);
		} else if (fid == panRightFID) {
			spectralPanel.panRight(0.5);
		} else if (fid == panLineFID) {
			spectralPanel.panToLine();
		} else if (fid == zoomBandFID) {
			spectralPanel.zoomToBand();
		} else if (fid == drawReceiverBandsFID) {
			Boolean sel = (Boolean)value;
			spectralPanel.setDrawReceiverBands(sel);
		} else if (fid == drawOtherLinesFID) {
			Boolean sel = (Boolean)value;
			spectralPanel.setDrawOtherLines(sel);
		}
		else if (fid == OVERLAY_LINES_SELECTED_FID)
		{
			// Anything other than a List from the chooser is ignored.
			if(value instanceof List)
			{
				List overlays=(List)value;
				spectralPanel.setLinesToDisplay(overlays);
				spectralPanel.repaint();
				if (overlays.size()>0 && !otherLinesCheckbox.isSelected()) { //If we have lines, visibility should be on.
					// doClick() goes through the checkbox's normal click handling instead of
					// setting the panel flag directly.
					otherLinesCheckbox.doClick();
				}
			}
		}
		else if (fid == drawTransmissionFID) {
			Boolean sel = (Boolean)value;
			spectralPanel.setDrawTransmission(sel);
		} else if (fid == drawDSBImageWindowFID) {
			Boolean sel = (Boolean)value;
			spectralPanel.setDrawDSBImageWindow(sel);
		} else if (fid == waterVapourIndexFID) {
			// The combo's selected header text is sent through wvindexSelector to get an index.
			String auto=value.toString();
			updateWaterVapourTransmission(auto);
		} else if (fid == waterVapourChoiceTypeFID) {
			// Reads the group's current selection rather than the value passed in.
			boolean isAuto="Automatic Choice".equals(((OTButtonGroup)getComponent(waterVapourChoiceTypeFID)).getSelectedItem());
			if(isAuto) {
				updateWaterVapourTransmission(null);
			}
			waterVapourCombo.setEnabled(!isAuto);
		} else if (fid == showFullSpectralRangeFID) {
			spectralPanel.setShowFullSpectralScan((Boolean)value);
		} else if (fid == drawFirstTuningFID) {
			// The panel numbers tunings from 0, so Tuning 1 is index 0.
			spectralPanel.setSpectralScanTuningVisibility(0, ((Boolean)value).booleanValue());
		} else if (fid == drawSecondTuningFID) {
			spectralPanel.setSpectralScanTuningVisibility(1, ((Boolean)value).booleanValue());
		} else if (fid == drawThirdTuningFID) {
			spectralPanel.setSpectralScanTuningVisibility(2, ((Boolean)value).booleanValue());
		} else if (fid == drawFourthTuningFID) {
			spectralPanel.setSpectralScanTuningVisibility(3, ((Boolean)value).booleanValue());
		} else if (fid == drawFifthTuningFID) {
			spectralPanel.setSpectralScanTuningVisibility(4, ((Boolean)value).booleanValue());
		} else {
			// Unknown ids go to the superclass, and the panel is still repainted below.
			super.update(fid, value);
		}
		spectralPanel.repaint();
	}
	
	@Override
	public void setGuiApi(GuiApi guiApi) {
		// The spectral panel must already exist, so this relies on build() having run.
		spectralPanel.setPalette(guiApi.getColorPalette());
		super.setGuiApi(guiApi);
	}

	@Override
	public void update(ZoomObservable o, boolean zoomedToLine) {
		// Example: zoomed to a line with no spectral window selected (band button disabled) still
		// leaves pan disabled.
		panButton.setEnabled(zoomedToLine && bandButton.isEnabled());
	}
	
	@Override
	public void editorSelected(Object uneditedStuff) {
		// Restores a row selection from a table handed back to this editor, as returned by
		// getEditorUnselectedInfo(). No selection (-1) leaves the current row as it is.
		if (uneditedStuff instanceof JTable tbl) {
			int row = tbl.getSelectedRow();
			if (row >= 0) {
				sourceTable.setRowSelectionInterval(row, row);
			}
		}
	}

	@Override
	public Object getEditorUnselectedInfo() {
		// Returns the source table so its row selection can be handed back later to
		// editorSelected().
		return sourceTable;
	}

	public SfiSpectralSetupEditor getSpectralSetupEditor() {
		return spectralSetupEditor;
	}
}
