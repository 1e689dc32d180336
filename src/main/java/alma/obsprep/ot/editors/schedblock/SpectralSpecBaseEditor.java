/*
 * Lays out and refreshes the shared Swing form for one SpectralSpec, leaving subclasses to add
 * their own widgets through createSubclassWidgetsAndFIDs, which build() calls from inside the
 * constructor. The protected add... helpers build titled groups: the spectral spec fields,
 * baseband tabs, correlator settings, square law setup, switching and used-by-target info. As they
 * go, they register widgets under FieldIDs and sort panels into four visibility sets. When update
 * receives documentFID, it shows or hides those sets to match whether the document has a
 * correlator configuration, a square law setup and an ACA-type correlator. main assembles a
 * standalone demo window around a sample document.
 */
package alma.obsprep.ot.editors.schedblock;

import alma.observatorycharacteristics.capabilities.AlmaCapabilities;
import alma.obsprep.bo.enumerations.ReceiverType;
import alma.obsprep.bo.schedblock.ACACorrelatorConfiguration;
import alma.obsprep.bo.schedblock.ACASpectrometerCorrelatorConfiguration;
import alma.obsprep.bo.schedblock.AbstractCorrelatorConfiguration;
import alma.obsprep.bo.schedblock.BLCorrelatorConfiguration;
import alma.obsprep.bo.schedblock.BeamSwitchingCycle;
import alma.obsprep.bo.schedblock.BeamSwitchingState;
import alma.obsprep.bo.schedblock.FrequencySwitchingCycle;
import alma.obsprep.bo.schedblock.FrequencySwitchingState;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.bo.schedblock.SquareLawSetup;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.boEditors.ComponentCollection;
import alma.obsprep.ot.boEditors.EditorWithGridBagLayout;
import alma.obsprep.ot.editors.valuetypes.ValueUnitPairEditor;
import alma.obsprep.ot.gui.toplevel.EditorDisablerController;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.obsprep.ot.gui.toplevel.ObservingToolController;
import alma.obsprep.ot.gui.toplevel.ObservingToolGui;
import alma.obsprep.ot.models.schedblock.BaseBandConfigTabbedModel;
import alma.obsprep.ot.models.schedblock.SpectralSpecModel;
import alma.obsprep.ot.models.schedblock.TargetModel;
import alma.obsprep.ot.models.schedblock.UsedByTargetModel;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.Time;
import alma.valuetypes.Velocity;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.help.CSH;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

/**
 * Abstract helper class shared by the spectral spec editors. The visibility of
 * its components depends on whether a correlator is used and whether that
 * correlator is ACA. "Square law" editing is also handled at this level.
 * 
 * @see alma.obsprep.ot.editors.schedblock.SpectralSpecFormEditor
 */
public abstract class SpectralSpecBaseEditor extends EditorWithGridBagLayout {

	private static final long serialVersionUID = -5703506050928169599L;

	/**
	 * Shared by every subclass: each constructed editor takes the next value, so the first editor
	 * gets index 0 and the second gets 1, whatever their concrete classes.
	 */
	private static int instances = 0;
	private final int instance;
	private final static String classBaseName = "SpectralSpecBaseEditor.";

	/**
	 * An update arriving under this ID does not go to a widget; it makes update recompute which
	 * panels are visible.
	 */
	public static final FieldID documentFID = new FieldID(classBaseName + "document");
	public static final FieldID INTEGDURATION_VUP_FID = new FieldID(classBaseName + "integrationDurationVup");
	public static final FieldID CHAVDURATION_VUP_FID = new FieldID(classBaseName + "channelAverageDurationVup");
	public static final FieldID DUMPDURATION_VUP_FID = new FieldID(classBaseName + "dumpDurationVup");
	public static final FieldID TRANSITIONNAME_FID = new FieldID(classBaseName + "transitionName");
	public static final FieldID RECEIVERBAND_FID = new FieldID(classBaseName + "receiverBand");
	public static final FieldID RECEIVERTYPE_FID = new FieldID(classBaseName + "receiverType");
	public static final FieldID SPECTRALSPECNAME_FID = new FieldID(classBaseName + "spectralSpecName");
	public static final FieldID APCDATASETS_FID = new FieldID(classBaseName + "apcDataSetsFID");
	public static final FieldID CAM_FID = new FieldID(classBaseName + "CAM");
	public static final FieldID LOOFFSETTING_FID = new FieldID(classBaseName + "LOOffsetting");
	public static final FieldID WALSH180_FID = new FieldID(classBaseName + "180degWalshFunction");
	public static final FieldID WALSH90_FID = new FieldID(classBaseName + "90degWalshFunction");
	public static final FieldID USESQUARELAW_FID = new FieldID(classBaseName + "useSquareLawFID");

	public static final FieldID ACAPANEL_FID = new FieldID(classBaseName + "ACAPanel");
	public static final FieldID BLPANEL_FID = new FieldID(classBaseName + "BLPanel");
	public static final FieldID SWITCHINGPANEL_FID = new FieldID(classBaseName + "SwitchingPanel");
	public static final FieldID CORRCONFIGPANEL_FID = new FieldID(classBaseName + "CorrConfigPanel");
	public static final FieldID SQUARELAW_FID = new FieldID(classBaseName + "squareLawPanel");

	public static final FieldID ID_ADJUST_FID = new FieldID(classBaseName + "adjustIntegrationDuration");
	public static final FieldID CAD_ADJUST_FID = new FieldID(classBaseName + "adjustChanAvDuration");
	public static final FieldID DD_ADJUST_FID = new FieldID(classBaseName + "adjustDumpDuration");
	public static final FieldID LINE_CATALOG_FID = new FieldID(classBaseName + "line catalogue");

	/**
	 * Stays null until addBasebandConfigComponents runs, and finalizeUserEdits and the WALSH90_FID
	 * branch of update dereference it.
	 */
	protected BaseBandConfigTabbedEditor basebandConfigEditor;
	/**
	 * Assigned in addCorrelatorConfigurationComponents, which places it inside the ACA-only panel.
	 */
	protected Editor phaseSwitchingEditor;
	protected Editor squareLawSetupEditor;
	protected final ObservingToolController otc;

	/**
	 * Shown only while the document has a square law setup; see updateDeviceDependingPanel.
	 */
	private final Set<Component> squareLawComponents = new HashSet<Component>();
	/**
	 * Shown only while the document has a correlator configuration; this includes the whole
	 * correlator group and the square law check box.
	 */
	private final Set<Component> correlatorComponents = new HashSet<Component>();
	/**
	 * Shown only for ACACorrelatorConfiguration or ACASpectrometerCorrelatorConfiguration; kept
	 * opposite to blComponents by updateCorrelatorDependingComponents.
	 */
	private final Set<Component> acaComponents = new HashSet<Component>();
	private final Set<Component> blComponents = new HashSet<Component>();

	public SpectralSpecBaseEditor(Model m, ObservingToolController otc) {
		this.otc = otc;
		setModel(m);
		// Set before build() so that getTag, which build uses, already sees this editor's index.
		instance = instances++;
		// build() calls the abstract createSubclassWidgetsAndFIDs while this constructor is still
		// running, so subclass instance fields are not yet initialized at that point.
		build();
		// Publishing happens only after build(), so the registered widgets exist when the model
		// pushes its values out.
		m.publish();
	}

	@Override
	public SpectralSpecModel getModel() {
		return (SpectralSpecModel) super.getModel();
	}

	@Override
	protected void build() {
		String baseTag = getTag();

		createWidgetsAndFIDs(baseTag);
		super.build("Spectral Spec");
	}

	public String getTag() {
		// The runtime class name plus the shared index, e.g. "SpectralSpecFormEditor[0]." for the
		// first editor created, which keeps tags distinct between editor instances.
		String tag = String.format("%s[%d].", this.getClass().getSimpleName(), instance);
		return tag;
	}

	protected void createWidgetsAndFIDs(String baseTag) {
		createSubclassWidgetsAndFIDs(baseTag);
	}
	
	/**
	 * Control whether advanced (hidden) dialogs are visible. In this case, it
	 * controls <em>basebandConfigEditor</em>.
	 * 
	 * @param b true to show the advanced hardware setup
	 */
	public void setAdvancedEngineeringVisible(boolean b) {
		// Guarded because subclasses that never call addBasebandConfigComponents leave the field
		// null.
		if (basebandConfigEditor != null) {
			basebandConfigEditor.setAdvancedHardwareSetupVisible(b);
		}
	}

	/**
	 * Builds the basebandconfig tab panel from a {@link BaseBandConfigEditor}
	 * and a {@link BaseBandConfigTabbedEditor}.
	 * 
	 * @return JPanel - base component.
	 */
	protected JPanel addBasebandConfigComponents() {

		SpectralSpecModel model = getModel();
		JPanel comp1 = createNewGroup();
		GridBagLayout grid1 = createNewLayout(comp1);
		GridBagConstraints gbc1 = createNewConstraints();

		gbc1.anchor = GridBagConstraints.CENTER;
		gbc1.gridwidth = 1;
		gbc1.weightx = 0.5;
		gbc1.gridy++;
		gbc1.gridx = GridBagConstraints.RELATIVE;

		BaseBandConfigEditor bbce = new BaseBandConfigEditor(
				model.getBaseBandConfigTabbedModel().getSubModel());
		
		basebandConfigEditor = new BaseBandConfigTabbedEditor(model.getBaseBandConfigTabbedModel(),bbce);
		// Keeps the subclass buttons in step with the baseband tab the user selects.
		basebandConfigEditor.addChangeListener(ev -> {

			Object bbctedSource = ev.getSource();
			// Reacts only to events raised by a tabbed pane or by the tabbed editor itself; any
			// other source is ignored.
			if (!(bbctedSource instanceof JTabbedPane
					|| bbctedSource instanceof BaseBandConfigTabbedEditor)) {
				return;
			}

			int newBBnum = basebandConfigEditor.getSelectedIndex();
			int bbCount = basebandConfigEditor.getModel()
					.getBOCount();

			// Indices at or beyond the model's BO count are skipped, so a tab with no matching
			// baseband (e.g. index 4 when the count is 4) never reaches setSubclassButtons.
			if (newBBnum < bbCount) {
				setSubclassButtons(newBBnum);
			}

		});
		gbc1.gridx = 0;
		gbc1.gridy++;
		gbc1.gridwidth = GridBagConstraints.REMAINDER;
		grid1.setConstraints(basebandConfigEditor, gbc1);
		comp1.add(basebandConfigEditor);
		// Registered as a sub-view as well as added to the panel, so model updates also reach the
		// nested editor.
		registerSubView(basebandConfigEditor);
		JPanel retComp = addGroup(4, comp1, "BaseBand Configurations");
		return retComp;
	}

	protected JPanel addCorrelatorConfigurationComponents() {

		SpectralSpecModel model = getModel();
		
		JPanel comp = createNewGroup();
		GridBagLayout grid = createNewLayout(comp);
		GridBagConstraints gbc = createNewConstraints();
		gbc.insets = new Insets(1, 1, 1, 1);

		// The three duration editors follow a chain rule stated in their tooltips: integration
		// must be a multiple of channel average, and channel average a multiple of dump duration.
		// Each ADJUST button is tied to one link of that chain.
		ValueUnitPairEditor vupID = new ValueUnitPairEditor(model.getIntegrationDurationModel());
		vupID.setToolTipText("<html>Duration of each integration in the full-spectral-resolution data. Must be a multiple of the channel average duration.</html>");
		registerSubView(vupID);
		register(vupID, INTEGDURATION_VUP_FID);

		ComponentCollection chaInt = new ComponentCollection();
		chaInt.remember(makeLabel("Integration Duration"));
		chaInt.remember(vupID);
		JButton Bchaint = makeButton(ID_ADJUST_FID, "ADJUST", "Adjust the integration duration to be a multiple of the channel average duration");
		chaInt.remember(Bchaint);

		chaInt.remember(makeLabel("Channel Average Duration"));
		ValueUnitPairEditor vupCAD = makeValueUnitPairEditor(model.getChannelAverageDurationModel(),
				"<html>Duration of each integration in the channel-averaged data. Must be a multiple of the dump duration.</html>");
		chaInt.remember(vupCAD);
		register(vupCAD, CHAVDURATION_VUP_FID);
		JButton Bavab = makeButton(CAD_ADJUST_FID, "ADJUST", "Adjust the channel average duration to be a multiple of the dump duration");
		chaInt.remember(Bavab);
		addComponentArray(comp, grid, gbc, chaInt);

		ComponentCollection apcd = new ComponentCollection();
		// The trailing 2 is passed to remember as a second argument, as it is for the two Walsh
		// check boxes.
		apcd.remember(makeLabel("Atmos. Phase Correction Data To Save"),2);
		apcd.remember(makeComboBox(APCDATASETS_FID, AbstractCorrelatorConfiguration.getKnownAPCDataSetsList(),"<html>Send:<LI>only the APC-corrected data</li><li>only the APC-uncorrected data</li><li>both</li></html>"),2);
		addComponentArray(comp, grid, gbc, apcd);

		ComponentCollection camcb = new ComponentCollection();
		camcb.remember(makeLabel("Accumulation Mode"));
		camcb.remember(makeComboBox(CAM_FID, AbstractCorrelatorConfiguration.getKnownCAMList(), "Correlator accumulation mode"));
		camcb.remember(makeLabel("LO Offsetting Mode"));
		camcb.remember(makeComboBox(LOOFFSETTING_FID, AbstractCorrelatorConfiguration.getKnownLOOffsettingModeList(), "LO Offsetting Mode"));
		addComponentArray(comp, grid, gbc, camcb);

		ComponentCollection walsh = new ComponentCollection();
		JCheckBox w90 = makeCheckBox(WALSH90_FID, "Enable 90deg Walsh Function", "Enable 90deg Walsh Function");
		JCheckBox w180 = makeCheckBox(WALSH180_FID, "Enable 180deg Walsh Function", "Enable 180deg Walsh Function");
		walsh.remember(w90, 2);
		walsh.remember(w180, 2);
		addComponentArray(comp, grid, gbc, walsh);

		// Holds only the dump duration row; being in blComponents, it is hidden whenever
		// isACACorrelator is true.
		JPanel bl = createNewGroup();
		bl.setBorder(BorderFactory.createTitledBorder("64-antenna correlator only"));
		createNewLayout(bl);
		createNewConstraints();

		ComponentCollection dumpDuration = new ComponentCollection();
		dumpDuration.remember(makeLabel("Dump Duration"));
		ValueUnitPairEditor vupDD = makeValueUnitPairEditor(model.getDumpDurationModel(),
				"Fundamental averaging time of the correlator. Usually a multiple of 48ms - must be 1ms for FAST accumulation.");
		register(vupDD, DUMPDURATION_VUP_FID);
		dumpDuration.remember(vupDD);
		JButton Badd = makeButton(DD_ADJUST_FID, "ADJUST", "Adjust the dump duration to be a multiple of 48msec");
		dumpDuration.remember(Badd);
		addComponentArray(bl, grid, gbc, dumpDuration);

		addComponent(comp, grid, gbc, bl);
		register(bl, BLPANEL_FID);
		blComponents.add(bl);

		JPanel aca = createNewGroup();
		GridBagLayout gridACA = createNewLayout(aca);
		GridBagConstraints gbcACA = createNewConstraints();
		gbcACA.weightx = 1.0;
		
		// Only this ACA panel holds the phase switching editor, so the editor shows only when the
		// correlator is ACA-type.
		phaseSwitchingEditor = new ACAPhaseSwitchingConfigurationEditor(model.getPhaseSwitchingConfigurationModel());
		
		addComponent(aca, gridACA, gbcACA, phaseSwitchingEditor);
		addComponent(comp, grid, gbc, aca);
		register(aca, ACAPANEL_FID);
		acaComponents.add(aca); //ACA correlator


		// The returned group goes into correlatorComponents, so the whole correlator section
		// disappears when the document has no correlator configuration.
		JPanel retComp = addGroup(4, comp, "Correlator Configuration");
		register(retComp, CORRCONFIGPANEL_FID);
		correlatorComponents.add(retComp);

		return retComp;
	}
	
	protected void addSquareLawSetupComponent() {
		SpectralSpecModel model = getModel();
		squareLawSetupEditor = new SquareLawSetupEditor(model.getSquareLawSetupModel());
		// The wrapping group, not the editor itself, is what updateDeviceDependingPanel shows or
		// hides through squareLawComponents.
		JPanel comp = addGroup(squareLawSetupEditor, "Square Law Setup");
		register(comp, SQUARELAW_FID);
		squareLawComponents.add(comp);
	}

	protected JPanel addSpectralSpecComponents() {

		JPanel comp = createNewGroup();
		GridBagLayout grid = createNewLayout(comp);
		GridBagConstraints gbc = createNewConstraints();
		gbc.insets = new Insets(1, 1, 1, 1);

		addTextComponent(comp, grid, gbc, SPECTRALSPECNAME_FID, "Spectral Spec Name", "Name of this Spectral Spec");

		// Receiver Band
		AlmaCapabilities caps = AlmaCapabilities.getInstance();

		ComponentCollection rbrt = new ComponentCollection();
		rbrt.remember(makeLabel("Receiver Band"));
		List<String> receiverBands = caps.getAvailableReceiverBands();
		// The capability list of available receiver bands is copied into a String array because
		// makeComboBox takes one here.
		rbrt.remember(makeComboBox(RECEIVERBAND_FID, receiverBands.stream().toArray(String[]::new), "The receiver band to use"));
		rbrt.remember(makeLabel("Receiver Type"));
		rbrt.remember(makeTextField(RECEIVERTYPE_FID, false, "Receiver Type"));
		addComponentArray(comp, grid, gbc, rbrt);

		new ComponentCollection();
		JCheckBox useSL = makeCheckBox(USESQUARELAW_FID,
				"Add Total power with square law detectors to this correlator setup",
				"Check this if you wish to use square law detectors as well as correlators (CSV use only)");
		
		// The literal is the receiver of equals, so when the Telescope property is unset (null)
		// the box is simply disabled.
		if ( !"CSVALMA".equals(System.getProperty("Telescope")) ) useSL.setEnabled(false);

		// Placing the check box in correlatorComponents hides it together with the correlator
		// group when the document has no correlator configuration.
		correlatorComponents.add(useSL);
		addComponent(comp, grid, gbc, useSL);

		JPanel retComp = addGroup(4, comp, "Spectral Spec");
		CSH.setHelpIDString(retComp,"TOC-Phase 2 Program Scheduling Blocks-Instrument Setup-Spectral Spec");

		// Only the Spectral Spec group is returned; the square law and switching groups are built
		// here as side effects of this call.
		addSquareLawSetupComponent();

		JPanel swCom = addSwitchingComponent();
		CSH.setHelpIDString(swCom,"TOC-Phase 2 Program Scheduling Blocks-Instrument Setup-Switching");

		return retComp;
	}

	/**
	 * Include the model, editor and component for switching.
	 * 
	 * @return the collapsible group holding the switching editor
	 */
	protected JPanel addSwitchingComponent() {
		// Registered both under SWITCHINGPANEL_FID and as a sub-view, so it takes field updates as
		// well as model updates.
		SwitchingCycleEditor sce = new SwitchingCycleEditor(getModel().getSwitchCycleModel());
		register(sce, SWITCHINGPANEL_FID);
		registerSubView(sce);
		return addGroup(4, sce, "Switching (click '+' to open)", true);
	}

	/**
	 * Shows if targets use this.
	 */
	protected void addUsedByTargetInfoComponent() {
		UsedByTargetModel utm = getModel().getUsedByTargetModel();
		UsedByTargetPanel utp = new UsedByTargetPanel(utm);
		// Handler for the panel's "only this" button.
		utp.addOnlyThisButtonListener(ae -> {
			// Only do this if in Target context.
			if (getModel().isTargetContext()) {
				ObservingToolGui otg = ObservingToolController.getMyInstance().getGui();
				if (otg != null) {
					// Finds the Target model through the GUI's editor registry, then has it
					// duplicate the spectral spec.
					TargetModel targetModel = (TargetModel)otg.getEditors().modelFor(Target.class);
					targetModel.duplicateSpectralSpec();
					// Refresh the cross highlighting, since a new Target
					// was introduced.
					otg.refreshCrossHighlight();
				}
			}
		});
		addComponent(utp);
		registerSubView(utp);
	}

	/**
	 * Sets up the subclass buttons for the selected baseband.
	 * 
	 * @param i the index of the selected baseband tab
	 */
	protected abstract void setSubclassButtons(int i);

	/**
	 * Set subclass-specific behavior depending on whether an ACA correlator is
	 * edited.
	 *
	 * @param editingACA result of {@link #isACACorrelator()}
	 */
	protected abstract void setSubclassEditingACA(boolean editingACA);

	protected abstract void createSubclassWidgetsAndFIDs(String baseTag);

	/**
	 * Check if the spectral spec model has an ACA correlator configuration.
	 * 
	 * @return true if there is an ACACorrelatorConfiguration or an
	 *         ACASpectrometerCorrelatorConfiguration
	 */
	protected boolean isACACorrelator() {
		SpectralSpec spectralSpec;

		// A document that is not a SpectralSpec throws ClassCastException here, which is treated
		// as "not ACA" rather than passed on.
		try {
			spectralSpec = (SpectralSpec) getModel().getDocument();
		} catch (ClassCastException e0) {
			return false;
		}

		// With no correlator configuration the result is false, so BL panels count as visible even
		// though updateDeviceDependingPanel hides the whole correlator group.
		if (!spectralSpec.hasCorrelatorConfiguration()) {
			return false;
		}

		AbstractCorrelatorConfiguration cc = spectralSpec.getCorrelatorConfiguration();

		if (cc instanceof ACACorrelatorConfiguration || cc instanceof ACASpectrometerCorrelatorConfiguration) {
			return true;
		}

		return false;
	}

	/**
	 * Makes the panel visible depending on if the spectralspecmodel has an
	 * {@link ACACorrelatorConfiguration} by invoking
	 * {@link #isACACorrelator()}
	 */
	protected void updateCorrelatorDependingComponents() {

		// The ACA and BL sets are always given opposite visibility: an ACA configuration shows the
		// phase switching panel and hides the dump duration panel, and a BL configuration does the
		// reverse.
		boolean acaCorrelator = isACACorrelator();

		for (Component comp : acaComponents) {
			comp.setVisible(acaCorrelator);
		}
		for (Component comp : blComponents) {
			comp.setVisible(!acaCorrelator);
		}

		// Subclasses get the same flag so their own widgets can follow the ACA/BL choice.
		setSubclassEditingACA(acaCorrelator);
	}

	protected void updateDeviceDependingPanel() {

		SpectralSpec spectralSpec;

		// As in isACACorrelator, a document of the wrong type ends the method quietly and leaves
		// visibility as it was.
		try {
			spectralSpec = (SpectralSpec) getModel().getDocument();
		} catch (ClassCastException ignore) {
			return;
		}

		// Example: main run with "SquareLaw" clears the correlator configuration and sets a square
		// law setup, so the correlator group and square law check box hide and the square law
		// group shows.
		for (Component comp : correlatorComponents) {
			comp.setVisible(spectralSpec.hasCorrelatorConfiguration());
		}

		for (Component comp : squareLawComponents) {
			comp.setVisible(spectralSpec.hasSquareLawSetup());
		}

	}

	@Override
	public void update(FieldID fid, Object newValue) {

		// A null document ends the update before any widget or visibility change.
		final SpectralSpec ss = (SpectralSpec) getModel().getDocument();

		if (ss == null) {
			return;
		}

		ss.getCorrelatorConfiguration();

		// FieldIDs are compared by identity, so only these shared static constants match the
		// branches.
		if (fid == documentFID) {
			// Device visibility is refreshed before the ACA/BL split, so both use the same
			// document state.
			updateDeviceDependingPanel();
			updateCorrelatorDependingComponents();
		}

		else if (fid == RECEIVERTYPE_FID) {
			// Shows the receiver type's label when the stored string maps to a known ReceiverType;
			// an unrecognized string is shown unchanged.
			ReceiverType rt = ReceiverType.getReceiverType((String) newValue);
			String value = (rt == null) ? (String) newValue : rt.getLabel();
			super.update(fid, value);
		} else if (fid == WALSH90_FID) {
			super.update(fid, newValue);
			// After the 90-degree Walsh value is applied, the baseband config editor's model is
			// published again so that editor's view picks up the current values; this needs
			// basebandConfigEditor to exist.
			basebandConfigEditor.getBaseBandConfigEditor().getModel().publish();
		} else {
			super.update(fid, newValue);
		}

	}

	/**
	 * Standalone demo: the first argument "ACA" selects an ACA correlator, "SquareLaw" selects no
	 * correlator plus a square law setup, and anything else or no argument selects the BL
	 * correlator.
	 */
	public static void main(String[] argv) throws Exception {
		InitServices.init();
		System.setProperty("otData.dir", "config/otData/");

		final ObservingToolController otc = new ObservingToolController();

		// The editor is built against an empty model, and the document is attached only at the end
		// by setDocument.
		final SpectralSpecModel m = new SpectralSpecModel(null);
		final SpectralSpecFormEditor s = new SpectralSpecFormEditor(m, otc);
		final SpectralSpec doc = SpectralSpec.createSpectralSpec();

		FrequencySwitchingCycle fsb = null;
		BeamSwitchingCycle bsb = null;
		FrequencySwitchingState fsst[] = null;
		BeamSwitchingState bsst[] = null;
		AbstractCorrelatorConfiguration cc = null;

		ACACorrelatorConfiguration acacc = ACACorrelatorConfiguration.createACACorrelatorConfiguration();

		BLCorrelatorConfiguration blcc = BLCorrelatorConfiguration.createBLCorrelatorConfiguration();

		cc = blcc;
		if (argv.length > 0 && argv[0].equals("ACA")) {
			cc = acacc;

		} else if (argv.length > 0 && argv[0].equals("SquareLaw")) {
			cc = null;
			SquareLawSetup sls = SquareLawSetup.createSquareLawSetup();
			doc.setSquareLawSetup(sls);
		}

		doc.setCorrelatorConfiguration(cc);

		// Sample frequency switching cycle: two positions and one state offset by 2 GHz.
		fsb = FrequencySwitchingCycle.createFrequencySwitchingCycle();
		fsb.setDwellTime(Time.createTime(6.0, Time.UNIT_MS));
		fsb.setNumberOfPositions(2);

		fsst = new FrequencySwitchingState[1];

		fsst[0] = FrequencySwitchingState.createFrequencySwitchingState();
		fsst[0].setBin(1);
		fsst[0].setDwellTime(Time.createTime(9.0, Time.UNIT_MS));
		fsst[0].setOffset(Frequency.createFrequencyGHZ(2.0));
		fsb.setFrequencySwitchingState(fsst);

		// Sample beam switching cycle: five positions in steps mode, with two states at 1 and 2
		// arcmin.
		bsb = BeamSwitchingCycle.createBeamSwitchingCycle();

		bsb.setDwellTime(Time.createTime(3.0, Time.UNIT_MS));
		bsb.setNumberOfPositions(5);
		bsb.setMode(BeamSwitchingCycle.MODE_STEPS);
		bsst = new BeamSwitchingState[2];
		bsst[0] = BeamSwitchingState.createBeamSwitchingState();
		bsst[0].setPosition(Angle.createAngle(1.0, Angle.UNIT_ARCMIN));
		bsst[0].setBin(1);
		bsst[0].setDwellTime(Time.createTimeSec(0.1));
		bsst[0].setTransition(Time.createTimeSec(1.0));
		bsst[1] = BeamSwitchingState.createBeamSwitchingState();
		bsst[1].setPosition(Angle.createAngle(2.0, Angle.UNIT_ARCMIN));
		bsst[1].setBin(2);
		bsst[1].setDwellTime(Time.createTimeSec(0.2));
		bsst[1].setTransition(Time.createTimeSec(2.0));
		bsb.setBeamSwitchingState(bsst);
		doc.setSwitchingType(SpectralSpec.SWITCHINGTYPE_FREQUENCY_SWITCHING);
		doc.setAbstractSwitchingCycle(bsb);
		doc.setSwitchingType(SpectralSpec.SWITCHINGTYPE_FREQUENCY_SWITCHING);

		// This replaces the beam switching cycle set just above, so the document ends with the
		// frequency switching cycle.
		doc.setAbstractSwitchingCycle(fsb);

		doc.setSourceVelocity(Velocity.createVelocity());
		// Put spec in a Target so modelFor() will work.
		SchedBlock sb = SchedBlock.createSchedBlock();
		Target targ = Target.createTarget();
		targ.setAbstractInstrumentSpec(doc);
		sb.addTarget(targ);
		sb.addSpectralSpec(doc);
		// Attached last, so the editor first sees a document that is fully built and already
		// placed in a SchedBlock and a Target.
		m.setDocument(doc);

		JFrame f = new JFrame("SpectralSpecEditor");
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		JScrollPane jsp = new JScrollPane(s);
		Container content = f.getContentPane();
		content.setPreferredSize(new Dimension(1050, 1000));
		content.setLayout(new BoxLayout(content, BoxLayout.PAGE_AXIS));
		
		// Drives read-only mode for the whole demo editor through the Toggle button below.
		final EditorDisablerController disabler = new EditorDisablerController(s);
		
		content.add(jsp);
		content.add(new JButton(new AbstractAction("Toggle") {
			private static final long serialVersionUID = 8181055166091190032L;

			// The first click sets read-only on and the next turns it off, alternating from then
			// on.
			private boolean readonly = true;

			@Override
			public void actionPerformed(final ActionEvent actionEvent) {
				disabler.setReadonly(readonly);
				readonly = !readonly;
			}
		}));
		
		f.pack();
		f.setVisible(true);
	}

	/**
	 * Forces pending user edits of the {@link #basebandConfigEditor} into the
	 * data structure.
	 */
	@Override
	public void finalizeUserEdits() {
		// Depends on a subclass having called addBasebandConfigComponents; before that the field
		// is null.
		basebandConfigEditor.finalizeUserEdits();
	}

}
