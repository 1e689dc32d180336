/*
 * Provides the Swing editor for a science goal's calibration setup. It offers three sections:
 * calibrator choice with a calibrator table, astrometry mode, and the DGC override. Each widget is
 * bound to a FieldID, and user actions arrive through widgetUpdated. Values published by the model
 * come back through modelChanged and update, which select radio buttons, fill the table, and
 * toggle visibility and enablement. Table rows expose an Edit button whose editor sends the row's
 * calibrator back through the controller as EDIT_CALIBRATOR_QUERY. That edit opens a dialog, and
 * cancelling it asks the setup model to drop the most recently added calibrator.
 */
package alma.obsprep.ot.editors.obsproject;

import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.enumerations.Telescope;
import alma.obsprep.bo.obsproject.CalibrationSetupParameters;
import alma.obsprep.bo.obsproject.CalibrationTargetParameters;
import alma.obsprep.bo.obsproject.IQuerySource;
import alma.obsprep.bo.obsproject.QuerySourceAdapter;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.guiutil.ScrollWhenFocusedPane;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.guiutil.mvc.ModelChangeSubscriber;
import alma.obsprep.guiutil.mvc.widgets.OTButtonGroup;
import alma.obsprep.ot.boEditors.EditorWithGridBagLayout;
import alma.obsprep.ot.editors.valuetypes.AstrometryModeEnum;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.obsprep.ot.gui.toplevel.ObservingToolController;
import alma.obsprep.ot.models.obsproject.CalibratedGoalModel;
import alma.obsprep.ot.models.obsproject.CalibrationSetupParametersModel;
import alma.obsprep.services.experts.VLBIExpert;
import alma.obsprep.services.experts.calibrators.CalibratorExpertModel;
import alma.obsprep.services.generator.refactored.DGCExpert.DGCTypeEnum;
import alma.obsprep.services.network.roledirectory.RoleDirectoryServiceHelper;
import alma.obsprep.services.sfi.ScienceGoalEditorViewEnum;
import alma.obsprep.services.sfi.SingleFieldScienceGoalModel;

import com.google.common.collect.Streams;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Stream;

import javax.help.CSH;
import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import lombok.NonNull;

/**
 * Registers as the calibrator table's selection listener so the Delete button follows the
 * selection, and as a model change subscriber so update(fid, o) receives FieldID-keyed values
 * alongside modelChanged.
 */
public class CalibrationSetupParametersEditor extends EditorWithGridBagLayout implements ListSelectionListener, ModelChangeSubscriber {


  /**
   * Both Edit labels share the same text, so the renderer tells query rows from fixed-source rows
   * only by which button instance and tooltip it returns.
   */
  private static final String EDIT_CALIBRATOR_QUERY_BUTTON_TEXT = "Edit";
  private static final String EDIT_FIXED_CALIBRATOR_BUTTON_TEXT = "Edit";
  
  /**
   * These FieldIDs key every exchange with the controller and model: widgets fire them, the model
   * publishes values under them, and getComponent looks widgets up by them.
   */
  public static final FieldID SYSTEM_CALIBRATORS_STANDARD = new FieldID("CalibratorSetupParametersEditor system calibrator query FID");
  public static final FieldID SYSTEM_CALIBRATORS_AMPLITUDE = new FieldID("CalibratorSetupParametersEditor system calibrator amplitude query FID");
  public static final FieldID MANUAL_CALIBRATORS = new FieldID("CalibratorSetupParametersEditor manual calibrator query FID");
  public static final FieldID EDIT_CALIBRATOR_QUERY = new FieldID("CalibratorSetupParametersEditor edit calibrator query FID");
  public static final FieldID ADD_CALIBRATOR_QUERY = new FieldID("CalibratorSetupParametersEditor add calibrator FID");
  public static final FieldID ADD_FIXED_CALIBRATOR = new FieldID("CalibratorSetupParametersEditor add fixed calibrator FID");
  public static final FieldID DELETE_CALIBRATOR_QUERY = new FieldID("CalibratorSetupParametersEditor delete calibrator FID");
  public static final FieldID DELETE_ALL_CALIBRATORS = new FieldID("CalibratorSetupParametersEditor delete all calibrators FID");
  public static final FieldID FORCE_DGC = new FieldID("CalibratorSetupParametersEditor force DGC FID");
  public static final FieldID FORCE_DGC_LABEL= new FieldID("CalibratorSetupParametersEditor.forceDGCLabel.FID");
  public static final FieldID DGC_USER_SELECTABLE = new FieldID("CalibrationSetupParametersEditor.dgcUserSelectable");
  public static final FieldID DGC_OVERRIDE_SELECTOR = new FieldID("CalibrationSetupParametersEditor.dgcOverride");
  public static final FieldID DGC_STRATEGY=new FieldID("CalibrationSetupParametersEditor.dgcOverride");
  
  public static final FieldID ASTROMETRY_MODE_FID = new FieldID("CalibrationSetupParametersEditor.astrometryMode");
  
 
  /**
   * When a Boolean is published under this id, update shows or hides the Force DGC label and combo
   * box, and enables or disables them, to match.
   */
  public static final FieldID FORCE_DGC_AVAILABLE= new FieldID("CalibrationSetupParametersEditor.forceDGCModeForEOC");
 
  private JLabel userHelpLabel;
  private JPanel calibratorsPanel;
  private JButton addDynamicCalibratorButton;
  private JButton addFixedCalibratorButton;
  private JButton deleteCalibratorButton;
  private JTable calibratorTable;
  private JRadioButton systemCalibratorsStandardButton;
  private JRadioButton userCalibratorsButton;
  private javax.swing.ButtonGroup calibrationTypeButtonGroup;
  private JScrollPane scrollPane;
  private JPanel spacer;
  /**
   * Final and shared with the inner renderer and editor, which index it by the table's row number.
   * Column reordering is off, so a view column index equals the model index, including the column
   * 6 that Delete reads.
   */
  private final CalibrationSetupParametersTableModel calibrationSetupParametersTableModel = new CalibrationSetupParametersTableModel();
  /**
   * One expert model is reused for every query edit; widgetUpdated points it at a fresh adapter
   * around the source being edited before opening the dialog.
   */
  private final CalibratorExpertModel calibratorExpertModel;
  private final CalibrationSetupParametersModel calibratorsSetupParametersModel;
  private JRadioButton systemCalibratorsModifiedAmplitudeStrategyButton;
  private JPanel overrideDGCPanel;
  private JLabel dgcOverrideLabel;
  private JComponent astrometryPanel;
  private JButton deleteAllCalibratorButton;

  /**
   * The order matters. The setup model must be set before widgets bind to FieldIDs, and all three
   * panels must exist before build lays them out. publish comes last, so modelChanged and update
   * find the radio buttons, table and labels already built.
   */
  public CalibrationSetupParametersEditor(CalibratedGoalModel model) {
    super();
    setName("CalibratorSetupParametersEditor");
    calibratorsSetupParametersModel = model.getCalibrationSetupParametersModel();
    setModel(calibratorsSetupParametersModel);
    calibratorExpertModel = calibratorsSetupParametersModel.getCalibratorExpertModel();
    //init panels
    initCalibratorsPanel();
    initAstrometryPanel();
    this.initDGCOverridePanel();
    //build
    this.build();
    calibratorsSetupParametersModel.publish();
  }
  
  /**
   * Builds a one-column grid: the explanatory text in the first row, then the Standard/Enhanced
   * button group in the second. Because the group is bound to ASTROMETRY_MODE_FID, update and
   * configureEditorForView can later fetch it with getComponent.
   */
  private void initAstrometryPanel() {
    astrometryPanel = new JPanel();
    GridBagLayout layout = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridwidth = 1;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.gridx = 1;
    gbc.gridy = 1;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = new Insets(8, 12, 0, 12);
    astrometryPanel.setLayout(layout);
    JLabel label1 = new JLabel("If you wish positional accuracy that is better than that provided by default (see the Proposer's Guide for more information) then select enhanced accuracy.");
    astrometryPanel.add(label1, gbc);
    gbc.gridy++;
    // Labels are given in Standard, Enhanced order from getUILabel, and update selects by that
    // same UI label, so the two must stay identical.
    OTButtonGroup astrometryModeEditor = new OTButtonGroup(AstrometryModeEnum.values(),1, new String[] {AstrometryModeEnum.Standard.getUILabel(),AstrometryModeEnum.Enhanced.getUILabel()});
    this.initEvents(astrometryModeEditor, ASTROMETRY_MODE_FID); 
    astrometryModeEditor.setName("CSP.astrometryEditor");
    // Buttons are named by each enum's BO mapping, so each can be addressed individually by name.
    astrometryModeEditor.setButtonName(AstrometryModeEnum.Standard.getBOMapping(),"CSP.standardButton");
    astrometryModeEditor.setButtonName(AstrometryModeEnum.Enhanced.getBOMapping(),"CSP.enhancedButton");
    astrometryPanel.add(astrometryModeEditor,gbc);
  }

  /**
   * Initializes the DGC Override Panel
   *
   */
  private void initDGCOverridePanel()
  {
    overrideDGCPanel = new JPanel();
    GridBagLayout gbLayout = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();

    // Grid layout: row 0 holds the Force DGC label and combo, row 1 the DGC Override label and
    // check box, and row 2 the override notice spanning two columns.
    overrideDGCPanel.setLayout(gbLayout);

    JLabel dgcCheckBoxLabel = new JLabel("DGC Override");

    JCheckBox dgcCheckBox = new JCheckBox();
    this.initEvents(dgcCheckBox, DGC_OVERRIDE_SELECTOR);
    // The check box starts unselected; later values under DGC_OVERRIDE_SELECTOR set its state
    // through update.
    this.set(dgcCheckBox, false);

    JLabel dgcStrategyEditorLabel = this.makeLabel(FORCE_DGC_LABEL, "Force DGC ", null);

    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.insets = new Insets(0,0,0,0);
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.WEST;
    overrideDGCPanel.add(dgcStrategyEditorLabel, gbc);

    /*
     * All known forced DGC strategies except the combined BWSW/B2B one
     */
    String[] knownForcedDGCStrategyList = alma.obsprep.bo.obsproject.CalibrationSetupParameters.getKnownForcedDGCStrategyList();
    // Stream.toList returns an unmodifiable list in encounter order, so the combo items keep the
    // order of the known strategy list minus the combined entry.
    List<String> dgcStrategies = Stream.of(knownForcedDGCStrategyList)
                                       .filter(e -> !e.equals(alma.obsprep.bo.obsproject.CalibrationSetupParameters.FORCEDDGCSTRATEGY_BWSWB2B))
                                       .toList();

    JComboBox dgcStrategyEditor = this.makeComboBox(FORCE_DGC,
                                        dgcStrategies.toArray(new String[dgcStrategies.size()]),
                                        "Permits the user to force DGC B2B or BWSW");

    // Starts on the NONE strategy, the same value setUserForceDGCSelection restores whenever the
    // override is ticked.
    this.set2(dgcStrategyEditor, alma.obsprep.bo.obsproject.CalibrationSetupParameters.FORCEDDGCSTRATEGY_NONE);
    gbc.gridx++;
    overrideDGCPanel.add(dgcStrategyEditor, gbc);
    
    // This is only the initial visibility: a FORCE_DGC_AVAILABLE update later shows or hides the
    // same label and combo whatever the telescope configuration.
    boolean isVisible = Telescope.isOTConfiguredAs(Telescope.CSVALMA);
    // The forced strategy selector is only shown when the OT is configured as CSV ALMA.
    dgcStrategyEditorLabel.setVisible(isVisible);
    dgcStrategyEditor.setVisible(isVisible);

    // This generic text is replaced by a strategy-specific one when a non-empty DGC_STRATEGY set
    // arrives. It starts visible, and each DGC_OVERRIDE_SELECTOR value then shows or hides it to
    // match the check box.
    this.dgcOverrideLabel = new JLabel("User has overridden the OT and turned DGC observing ([BWSW|B2B]) off.");
    this.dgcOverrideLabel.setVisible(true);

    gbc.gridwidth = 1;
    gbc.gridx = 0;
    gbc.gridy++;
    gbc.fill = GridBagConstraints.NONE;
    overrideDGCPanel.add(dgcCheckBoxLabel, gbc);
    gbc.fill = GridBagConstraints.NONE;
    // A weightx of 1 on the check box column lets it absorb the spare horizontal space, keeping
    // the labels packed to the west.
    gbc.weightx = 1;
    gbc.gridx++;
    overrideDGCPanel.add(dgcCheckBox, gbc);

    gbc.gridx = 1;
    gbc.gridy++;
    // The notice sits one row below, starting at column 1 and spanning two columns, with a
    // 20-pixel top gap separating it from the controls above.
    gbc.insets = new Insets(20,0,0,0);
    gbc.weightx = 1;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.gridwidth = 2;
    overrideDGCPanel.add(this.dgcOverrideLabel, gbc);
  }
  
 
  
  @Override
  public void update(@NonNull FieldID fid, Object o) {
    // Identity comparison works here because the subview FieldID is a shared static constant.
    if (fid == SingleFieldScienceGoalModel.EDITOR_SUBVIEW_FID) {
      ScienceGoalEditorViewEnum sgeve = (ScienceGoalEditorViewEnum)o;
      Log.logger(this.getClass()).fine("Instructed to display view : " + sgeve);
      configureEditorForView(sgeve);
    }
    
    /*
     * Selecting the override shows the override label and locks the forced strategy selector.
     */
    JComponent dgcCheckBox = this.getComponent(DGC_OVERRIDE_SELECTOR);
    if (fid.equals(DGC_OVERRIDE_SELECTOR)) {
      boolean selected = (Boolean) o;
      this.dgcOverrideLabel.setVisible(selected);
      ((JCheckBox)dgcCheckBox).setSelected(selected);
      // Ticking the override also resets the forced strategy to NONE and locks its selector;
      // unticking it re-enables the selector for P2G users.
      this.setUserForceDGCSelection(selected);
    }
    /*
     * The override check box is only editable when the goal is user selectable and the user is P2G
     */
    if (fid.equals(DGC_USER_SELECTABLE)) {
      // Don't overwrite state in dgcOverrideLabel|JCheckBox.
      boolean userSelectable = (Boolean) o;
      // Example: userSelectable true but the user is not P2G, so the check box is disabled. Only
      // true/true enables it, and the box's selected state is left untouched either way.
      boolean isP2G = RoleDirectoryServiceHelper.isUserP2G();
      if (dgcCheckBox != null) {
        if (userSelectable && isP2G) {
          dgcCheckBox.setEnabled(true);
        } else {
          dgcCheckBox.setEnabled(false);
        }
      }
    }
    
    // An empty set returns from update at once, leaving the label text as it was and skipping the
    // remaining checks.
    if (fid.equals(DGC_STRATEGY) && (o instanceof EnumSet<?>)) {
      EnumSet<?> dgcStrategy = (EnumSet<?>) o;
      if(dgcStrategy==null || dgcStrategy.isEmpty()) {
        //skip this update
        return;
      }
      DGCTypeEnum dgcStrategyType=null;
      // Band-to-band takes precedence. A set holding both DGCBandToBand and DGCBandwidthSwitching
      // produces the band-to-band label, and a set with neither logs a warning and returns.
      if(dgcStrategy.contains(DGCTypeEnum.DGCBandToBand)) {
        dgcStrategyType=DGCTypeEnum.DGCBandToBand;
      }else if(dgcStrategy.contains(DGCTypeEnum.DGCBandwidthSwitching)) {
        dgcStrategyType=DGCTypeEnum.DGCBandwidthSwitching;
      }else {
        Log.logger(CalibrationSetupParametersEditor.class).warning("Unknown DGC strategy detected "+ dgcStrategy);
        return;
      }
      this.dgcOverrideLabel.setText("User has overridden the OT and turned DGC observing "+dgcStrategyType.getLabel()+" off.");
    }
    /*
     * Show or hide the forced DGC strategy drop-down.
     */
    if (fid.equals(FORCE_DGC_AVAILABLE) && (o instanceof Boolean)) {
      JComponent forceDGCLabel = this.getComponent(FORCE_DGC_LABEL);
      JComponent forceDGCCombo = this.getComponent(FORCE_DGC);
      Boolean enabled = (Boolean) o;

      // Visibility and enablement both follow the flag. This branch does not consult the override
      // or the P2G role, so a true value re-enables widgets that setUserForceDGCSelection had
      // disabled.
      forceDGCCombo.setVisible(enabled);
      forceDGCLabel.setVisible(enabled);
      forceDGCLabel.setEnabled(enabled);
      forceDGCCombo.setEnabled(enabled);
    }
    
    if(fid.equals(ASTROMETRY_MODE_FID) && o!=null) {
      OTButtonGroup group = (OTButtonGroup)this.getComponent(CalibrationSetupParametersEditor.ASTROMETRY_MODE_FID);
      // The value is an enum constant name such as "Standard". valueOf throws
      // IllegalArgumentException for any other string, and the group is then selected by the
      // matching UI label.
      AstrometryModeEnum modeEnum = AstrometryModeEnum.valueOf((String)o);
      group.setSelectedItem(modeEnum.getUILabel());
    }
    
  }
  
  /**
   * Example: a P2G user ticks the override, so the combo is set to NONE and both combo and label
   * are disabled. Unticking enables them again with NONE still selected, and non-P2G users never
   * get them enabled.
   */
  private void setUserForceDGCSelection(boolean selected)
  {
    JComboBox dgcStrategyEditor = (JComboBox) this.getComponent(FORCE_DGC);
    JComponent dgcStrategyEditorLabel = this.getComponent(FORCE_DGC_LABEL);

    // Reset the forced strategy when the override is selected.
    if (selected)
    {
      this.set2(dgcStrategyEditor, alma.obsprep.bo.obsproject.CalibrationSetupParameters.FORCEDDGCSTRATEGY_NONE);
    }

    boolean allowUserSelection = RoleDirectoryServiceHelper.isUserP2G() && !selected;

    dgcStrategyEditorLabel.setEnabled(allowUserSelection);
    dgcStrategyEditor.setEnabled(allowUserSelection);
  }

  @Override
  protected void addComponents(String documentID) {
    initCalibratorsPanel();
    TableColumn column = calibratorTable.getColumnModel().getColumn(6);
    initQueryColumn(calibratorTable, column);

  }

@Override
  protected void build() {
    // The superclass build runs first, then this panel's own grid is laid out in one column with
    // each group stretching both ways.
    super.build("CalibrationSetupParametersEditor");
    GridBagLayout gbLayout = new GridBagLayout();
    setLayout(gbLayout);

    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.anchor = GridBagConstraints.NORTH;
    gbc.weightx = 1.0f;
    gbc.weighty = 1.0f;
                
//    Add calibrators panel 
    JComponent calibratorsGroup = addNonCollapsingGroup(0, this, gbLayout, gbc, calibratorsPanel, "Goal Calibrators");
    String keyFixedCalibrators = "TOC-Phase 1 and Phase 2 Science Goals-Calibration Setup-Goal Calibrators";
    CSH.setHelpIDString(calibratorsGroup,keyFixedCalibrators);
    // add astrometry panel
    CSH.setHelpIDString(addNonCollapsingGroup(0, this, gbLayout, gbc, astrometryPanel, "Astrometry"), "TOC-Phase 1 and Phase 2 Science Goals-Calibration Setup-Astrometry");
    
// Add DGC override panel    
    boolean criteriaDefined = true;

   
    gbc.fill = GridBagConstraints.BOTH;
    // Only the DGC section goes through addGroup, here always with criteriaDefined set to true.
    JComponent overrideDGC = addGroup(0, this, gbLayout, gbc, overrideDGCPanel, "DGC Override (observatory-use only)", criteriaDefined);
    String key = "TOC-Phase 1 and Phase 2 Science Goals-Calibration Setup-DGC Override";
   
    CSH.setHelpIDString(overrideDGC,key);

    // Registered after the table exists; every selection change then recomputes the Delete button
    // state via valueChanged.
    calibratorTable.getSelectionModel().addListSelectionListener(this);
  }

@Override
public void modelChanged(final Model namedModel, FieldID fld, Object newValue) {
    if (CalibrationSetupParametersModel.CALIBRATOR_TABLE_ELEMENTS.equals(fld) && newValue != null) {
      if(newValue instanceof java.util.List<?>) {
        java.util.List<?> elements = (java.util.List<?>) newValue;
        // The published list replaces every table row. The Delete button is then recomputed
        // because the old selection may be gone, and row heights are refitted with no margin.
        calibrationSetupParametersTableModel.setCalibrators(elements);
        setRemoveCalibratorButtonState();
        packRows(calibratorTable, 0);
        return;
      }else {
        // Table contents must come as a List; any other type is rejected with
        // IllegalArgumentException.
        throw new IllegalArgumentException("Non-List published for calibrator table elements");
      }
    } else if (SYSTEM_CALIBRATORS_STANDARD.equals(fld)) {
      // Each calibration-type id selects its radio button. The two system choices hide the table
      // and its buttons, and manual calibration shows them.
      systemCalibratorsStandardButton.setSelected(true);
      setQueryButtonsVisibility(false);
    } else if (SYSTEM_CALIBRATORS_AMPLITUDE.equals(fld)) {
        systemCalibratorsModifiedAmplitudeStrategyButton.setSelected(true);
        setQueryButtonsVisibility(false);
    } else if (MANUAL_CALIBRATORS.equals(fld)) {
        userCalibratorsButton.setSelected(true);
        setQueryButtonsVisibility(true);
    } else if (ADD_FIXED_CALIBRATOR.equals(fld) || ADD_CALIBRATOR_QUERY.equals(fld)) {
        if(newValue!=null) {
          // The new calibrator is routed back through the controller as an edit request, which
          // lands in widgetUpdated's EDIT_CALIBRATOR_QUERY branch and opens its editor dialog; a
          // null value triggers nothing.
          getController().widgetUpdated(this, EDIT_CALIBRATOR_QUERY,newValue);
        }
        return;
    } else if (FORCE_DGC.equals(fld) && (newValue instanceof String)) {
      JComboBox dgcEditor = (JComboBox)this.getComponent(FORCE_DGC);
      // Only String values select a combo entry; other types skip this branch and fall through to
      // the next test.
      this.set2(dgcEditor, (String) newValue);
    } else if (fld.equals(SingleFieldScienceGoalModel.EDITOR_SUBVIEW_FID)) {
        configureEditorForView((ScienceGoalEditorViewEnum) newValue);
    }
    
    super.modelChanged(namedModel, fld, newValue);
  }

  /**
   * The spacer always takes the opposite state. With the table hidden, the spacer's weighty of 1
   * takes up the freed height, so the radio buttons stay at the top.
   */
  private void setQueryButtonsVisibility(boolean visibility) {
      scrollPane.setVisible(visibility);
      userHelpLabel.setVisible(visibility);
      addDynamicCalibratorButton.setVisible(visibility);
      addFixedCalibratorButton.setVisible(visibility);
      deleteCalibratorButton.setVisible(visibility);
      deleteAllCalibratorButton.setVisible(visibility);
      spacer.setVisible(!visibility);
  }
  
  @Override
  protected void configureEditorForView(ScienceGoalEditorViewEnum sgeve) {
    
      CalibrationSetupParameters parameters=(CalibrationSetupParameters)this.getModel().getDocument();
      if(parameters==null) {
        return;
      }
      
      ScienceGoal sg=(ScienceGoal)parameters.getParent();
      if(sg==null) {
        return;
      }

      boolean passivePhasing = VLBIExpert.isPassivePhasingEnabled(sg);
      // Calibration type stays editable unless both conditions hold. A VLBI view with passive
      // phasing disables it, while a VLBI view without passive phasing, or any other view, leaves
      // it enabled.
      boolean allowEdit = (sgeve != ScienceGoalEditorViewEnum.VLBI) || !passivePhasing;
      // Guava's Streams.stream walks the Iterator obtained from the button group's Enumeration, so
      // all three radio buttons are switched together.
      Streams.stream(calibrationTypeButtonGroup.getElements().asIterator()).forEach(b -> b.setEnabled(allowEdit));
   
      //Astrometry is only editable for non-VLBI, non-large-program, non-standalone-ACA and non-solar goals
      ObsProposal op;
      try {
        // If the primary project lookup fails, the method returns here, leaving the astrometry
        // group's enabled state as it was while the radio buttons have already been updated.
        op = ObservingToolController.getOTGui().getPrimaryProject().getObsProposal();// We could fail here - for instance initiating a new project
      } catch (UnknownEntityException e) {
        Log.logger(CalibrationSetupParametersEditor.class).warning("Unable to locate obsproposal");
        return;
      }
      boolean isSolar=false;
      try {
        // A failed solar check is logged and treated as non-solar, so astrometry can still be
        // enabled.
        isSolar=sg.isSolarScienceGoal();
      } catch (UnknownEntityException e1) {
        Log.logger(CalibrationSetupParametersEditor.class).warning("Unable to determine if SG is solar : "+e1.getMessage());
      }

      // Example: a non-VLBI view, a regular program and a non-standalone-ACA goal that is solar
      // leaves the expression false, so astrometry is disabled.
      boolean astrometry = (!(sgeve.equals(ScienceGoalEditorViewEnum.VLBI) || op.isLargeProgram() || sg.isStandAloneACA()|| isSolar));
      this.getComponent(ASTROMETRY_MODE_FID).setEnabled(astrometry);

  }

  /**
   * Lays out eight grid rows, 0 to 7: general help, three radio buttons, manual-mode help, the
   * button bar, the table's scroll pane, and a spacer. Every call replaces all these widget fields
   * with new instances.
   */
  private void initCalibratorsPanel() {
    this.calibratorsPanel = new JPanel();
    JPanel buttonPanel = new JPanel();
    // Each button is bound to its own FieldID, so a click reaches the matching branch of
    // widgetUpdated.
    this.addDynamicCalibratorButton = this.makeButton(ADD_CALIBRATOR_QUERY, "Add Query", "Add search criteria for calibrator selection at execution time");
    this.addFixedCalibratorButton = this.makeButton(ADD_FIXED_CALIBRATOR, "Add Fixed Calibrator", "Choose a specific source to be used for calibration");
    this.deleteCalibratorButton = this.makeButton(DELETE_CALIBRATOR_QUERY, "Delete", "Delete the selected calibrator");
    this.deleteAllCalibratorButton = this.makeButton(DELETE_ALL_CALIBRATORS, "Delete All","Delete all calibrators");
    
    JLabel helpLabel = new JLabel();
    userHelpLabel = new JLabel();
    calibratorTable = new JTable();
    // With reordering disabled, the hard-coded column 6 used by addComponents and the Delete
    // branch always refers to the same column.
    calibratorTable.getTableHeader().setReorderingAllowed(false);
    calibratorTable.setRowSelectionAllowed(true);
    calibrationTypeButtonGroup = new javax.swing.ButtonGroup();
    systemCalibratorsStandardButton = new JRadioButton();
    systemCalibratorsModifiedAmplitudeStrategyButton = new JRadioButton();
    userCalibratorsButton = new JRadioButton();
    scrollPane = new ScrollWhenFocusedPane();
    spacer = new JPanel();

    this.initEvents(systemCalibratorsStandardButton, SYSTEM_CALIBRATORS_STANDARD);
    this.initEvents(systemCalibratorsModifiedAmplitudeStrategyButton, SYSTEM_CALIBRATORS_AMPLITUDE);
    this.initEvents(userCalibratorsButton, MANUAL_CALIBRATORS);
    
    calibratorTable.setModel(this.calibrationSetupParametersTableModel);
    // Multiple intervals may be selected, so one Delete collects the calibrator of every selected
    // row.
    calibratorTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    
    scrollPane.setViewportView(calibratorTable);

    calibratorsPanel.setLayout(new GridBagLayout());

    // Clearing the BOLD bit from the current style renders the help text in plain weight while
    // keeping the rest of the font.
    helpLabel.setFont(helpLabel.getFont().deriveFont(helpLabel.getFont().getStyle() & ~java.awt.Font.BOLD));
    helpLabel.setText("<html>By default, calibrators will be selected automatically at runtime and a single observation will be used to calibrate the bandpass and flux scale.</html>");
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 1;
    gbc.insets = new Insets(0, 12, 0, 12);
    calibratorsPanel.add(helpLabel, gbc);

    // Putting all three radio buttons in one ButtonGroup makes the calibration type choices
    // mutually exclusive.
    calibrationTypeButtonGroup.add(systemCalibratorsStandardButton);
    systemCalibratorsStandardButton.setText("System-defined calibration (recommended)");
    GridBagConstraints c1 = new GridBagConstraints();
    c1.gridx = 0;
    c1.gridy = 1;
    c1.anchor = GridBagConstraints.NORTHWEST;
    c1.insets = new Insets(8, 12, 0, 12);
    calibratorsPanel.add(systemCalibratorsStandardButton, c1);
    
    calibrationTypeButtonGroup.add(systemCalibratorsModifiedAmplitudeStrategyButton);
    systemCalibratorsModifiedAmplitudeStrategyButton.setText("System-defined calibration (force separate amplitude calibration using solar-system object)");
    GridBagConstraints csl = new GridBagConstraints();
    csl.gridx = 0;
    csl.gridy = 2;
    csl.anchor = GridBagConstraints.NORTHWEST;
    csl.insets = new Insets(8, 12, 0, 12);
    calibratorsPanel.add(systemCalibratorsModifiedAmplitudeStrategyButton, csl);

    calibrationTypeButtonGroup.add(userCalibratorsButton);
    userCalibratorsButton.setText("User-defined calibration");
    GridBagConstraints c3 = new GridBagConstraints();
    c3.gridx = 0;
    c3.gridy = 3;
    c3.anchor = GridBagConstraints.NORTHWEST;
    c3.insets = new Insets(8, 12, 0, 12);
    calibratorsPanel.add(userCalibratorsButton, c3);

    userHelpLabel.setFont(userHelpLabel.getFont().deriveFont(userHelpLabel.getFont().getStyle() & ~java.awt.Font.BOLD));
    userHelpLabel.setText("<html><ul><li>When first selected, the table shows the default set of calibrators</li><li><i>Queries</i> select a source from the ALMA Calibrator Catalogue at SB execution time</li><li><i>Fixed Calibrators</i> are specific sources selected now</li></i></li></ul></html>");
    GridBagConstraints c4 = new GridBagConstraints();
    c4.gridx = 0;
    c4.gridy = 4;
    c4.anchor = GridBagConstraints.NORTHWEST;
    c4.fill = GridBagConstraints.HORIZONTAL;
    c4.weightx = 1;
    c4.insets = new Insets(0, 12, 0, 12);
    calibratorsPanel.add(userHelpLabel, c4);

    // GroupLayout places the four buttons in one row: a related gap separates the two Add buttons,
    // fixed 18-pixel gaps precede Delete and Delete All, and the vertical group aligns them on
    // their text baseline.
    javax.swing.GroupLayout buttonPanelLayout = new javax.swing.GroupLayout(buttonPanel);
    buttonPanel.setLayout(buttonPanelLayout);

    buttonPanelLayout.setHorizontalGroup(
      buttonPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(buttonPanelLayout.createSequentialGroup()
          .addComponent(addDynamicCalibratorButton)
          .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
          .addComponent(this.addFixedCalibratorButton)
          .addGap(18, 18, 18)
          .addComponent(deleteCalibratorButton)
          .addGap(18, 18, 18)
          .addComponent(deleteAllCalibratorButton))
    );
    buttonPanelLayout.setVerticalGroup(
      buttonPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(buttonPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
          .addComponent(addDynamicCalibratorButton)
          .addComponent(addFixedCalibratorButton)
          .addComponent(deleteCalibratorButton)
          .addComponent(this.deleteAllCalibratorButton))
    );

    c1 = new GridBagConstraints();
    c1.gridx = 0;
    c1.gridy = 5;
    c1.insets = new Insets(12, 12, 12, 12);
    calibratorsPanel.add(buttonPanel, c1);

    c1 = new GridBagConstraints();
    c1.gridx = 0;
    c1.gridy = 6;
    c1.fill = GridBagConstraints.BOTH;
    c1.insets = new Insets(12, 12, 12, 12);
    c1.weightx = 1;
    c1.weighty = 1;

    // The scroll pane and the spacer both carry weighty 1, and setQueryButtonsVisibility keeps
    // only one of them visible once a calibration type has been published.
    calibratorsPanel.add(scrollPane, c1);

    

    c1 = new GridBagConstraints();
    c1.gridx = 0;
    c1.gridy = 7;
    c1.fill = GridBagConstraints.BOTH;
    c1.insets = new Insets(0, 0, 0, 0);
    c1.weightx = 1;
    c1.weighty = 1;
    calibratorsPanel.add(spacer, c1);
    

    // Fixed component names give each widget a stable identifier for looking it up by name.
    addDynamicCalibratorButton.setName("CalibrationSetupParametersEditor.addDynamicCalibratorButton");
    addFixedCalibratorButton.setName("CalibrationSetupParametersEditor.addFixedCalibratorButton");
    buttonPanel.setName("CalibrationSetupParametersEditor.buttonPanel");
    calibratorsPanel.setName("CalibrationSetupParametersEditor.calibratorsPanel");
    helpLabel.setName("CalibrationSetupParametersEditor.helpLabel");
    deleteCalibratorButton.setName("CalibrationSetupParametersEditor.removeCalibratorButton");
    scrollPane.setName("CalibrationSetupParametersEditor.scrollPane");
    spacer.setName("CalibrationSetupParametersEditor.spacer");
    systemCalibratorsStandardButton.setName("CalibrationSetupParametersEditor.systemCalibratorsButton");
    calibratorTable.setName("CalibrationSetupParametersEditor.table");
    userCalibratorsButton.setName("CalibrationSetupParametersEditor.userCalibratorsButton");
    userHelpLabel.setName("CalibrationSetupParametersEditor.userHelpLabel");
  }

  @Override
  public Object widgetUpdated(FieldID fld, Object newValue) {
    if(ADD_CALIBRATOR_QUERY.equals(fld) || ADD_FIXED_CALIBRATOR.equals(fld)) {
      NewCalibratorDialog calibratorDialog = new NewCalibratorDialog(null,this.getModel().getParentModel().getDocument());
      // Reading the selection right after setVisible relies on the dialog blocking until it is
      // closed.
      calibratorDialog.setVisible(true);
      return calibratorDialog.getCalibrationSelected();
    }else  if (DELETE_CALIBRATOR_QUERY.equals(fld)) {
      // With no rows selected this returns an empty list; otherwise it holds the column-6 value of
      // each selected row, in selection order.
      int[] rows = calibratorTable.getSelectedRows();
      ArrayList<Object> foo = new ArrayList<Object>();
      for (int row : rows) {
        foo.add(calibrationSetupParametersTableModel.getValueAt(row, 6));
      }
      return foo;
    } else if (EDIT_CALIBRATOR_QUERY.equals(fld)) {
      if(newValue instanceof IQuerySource) {
        IQuerySource  source = (IQuerySource)newValue;
        // The deep copy is a backup. The dialog edits source in place, so cancelling copies the
        // backup's fields back into the same object that the table already references.
        IQuerySource shadowCopy = source.deepCopy();
        CalibrationSetupParameters calibrationSetupParameters= (CalibrationSetupParameters)getModel().getDocument();// CSP can be null in this case
        if(calibrationSetupParameters==null) {
          return newValue;
        }
        QuerySourceAdapter adapter = new QuerySourceAdapter(source);
        // The expert model is pointed at an adapter over this source before the dialog is built,
        // so the dialog edits this query.
        this.calibratorExpertModel.setDocument(adapter);
        ScienceGoal sg=(ScienceGoal)calibrationSetupParameters.getParent();
        CalibrationSetupParametersQuerySourceEditorDialog calibrationSetupParametersQuerySourceEditorDialog;
        calibrationSetupParametersQuerySourceEditorDialog = new CalibrationSetupParametersQuerySourceEditorDialog(this.calibratorExpertModel,
                                     null,
                                     true,VLBIExpert.isPassivePhasingEnabled(sg));
        calibrationSetupParametersQuerySourceEditorDialog.setTitle(source.getIntendedUse() + " Calibrator Query Editor");
        resizeDialog(calibrationSetupParametersQuerySourceEditorDialog);
        calibrationSetupParametersQuerySourceEditorDialog.setVisible(true);
        if(calibrationSetupParametersQuerySourceEditorDialog.isCancelled()) {
          //it may have been newly created from addition or edit
          copyIQuerySource(shadowCopy, source);
          // After the fields are restored, the setup model is told to drop its most recently added
          // calibrator; on OK it is told to keep the current selection instead.
          this.calibratorsSetupParametersModel.removeMostRecentlyAddedCalibrator();
        }else {
          this.calibratorsSetupParametersModel.retainCalibratorSelection();
        }
        return source;
      }else if(newValue instanceof CalibrationTargetParameters) {
        CalibrationTargetParameters ctp=(CalibrationTargetParameters)newValue;
        // A shared dialog instance is reused. Its document is set before the null check, and
        // unlike query edits, cancelling restores nothing; it only asks the model to drop the most
        // recently added calibrator.
        CalibrationTargetParametersDialog c = CalibrationTargetParametersDialog.getInstance();
        c.setDocument(ctp);
        CalibrationSetupParameters calibrationSetupParameters= (CalibrationSetupParameters)getModel().getDocument();// CSP can be null in this case
        if(calibrationSetupParameters==null) {
          return newValue;
        }
        ScienceGoal sg=(ScienceGoal)calibrationSetupParameters.getParent();
        // The target parameters are linked to the owning science goal before the dialog opens.
        ctp.setScienceGoal(sg);
        c.setTitle(ctp.getIntendedUse() + " Calibration Source Editor");
        resizeDialog(c);
        c.setVisible(true);
        if(c.isCancelled()) {
          this.calibratorsSetupParametersModel.removeMostRecentlyAddedCalibrator();
        }else {
          this.calibratorsSetupParametersModel.retainCalibratorSelection();
        }
        return ctp;
      }
      else {
        // Edit requests must carry an IQuerySource or a CalibrationTargetParameters; any other
        // value throws.
        throw new IllegalArgumentException("Non-string published as edit intent");
      }
  }
    return newValue;
  }
  
  /**
   * Copies eleven properties from the backup into the live source and does nothing when the backup
   * is null. Eight of them are deep-copied so the live source never shares objects with the
   * backup, and every getter used must return non-null.
   */
  private static void copyIQuerySource(final IQuerySource from,final IQuerySource to) {
    if(from==null) {
      return;
    }
    to.setIntendedUse(from.getIntendedUse());
    to.setMaxFlux(from.getMaxFlux().deepCopy());
    to.setMaxFrequency(from.getMaxFrequency().deepCopy());
    to.setMaxSources(from.getMaxSources());
    to.setMaxTimeSinceObserved(from.getMaxTimeSinceObserved().deepCopy());
    to.setMinFlux(from.getMinFlux().deepCopy());
    to.setMinFrequency(from.getMinFrequency().deepCopy());
    to.setMinTimeSinceObserved(from.getMinTimeSinceObserved().deepCopy());
    to.setQueryCenter(from.getQueryCenter().deepCopy());
    to.setSearchRadius(from.getSearchRadius().deepCopy());
    to.setUse(from.getUse());
  }
  /*
   * Permit auto resize of jtables to accommodate content
   */
  private int getPreferredRowHeight(@NonNull JTable table, int rowIndex, int margin) {
    // Starts from the table's default row height, so rows never shrink below it. Example: default
    // 16, tallest cell renderer 40, margin 2 gives max(16, 40 + 4) = 44.
    int preferredHeight=table.getRowHeight();
    for(int col = 0;col < table.getColumnCount(); col++) {
      TableCellRenderer renderer=table.getCellRenderer(rowIndex, col);
      Component comp = table.prepareRenderer(renderer, rowIndex, col);
      preferredHeight=Math.max(preferredHeight,comp.getPreferredSize().height+2*margin);
    }
    return preferredHeight;
  }
  
  private void packRows(@NonNull JTable table,int margin) {
    // Fits every row to its tallest cell.
    packRows(table, table.getRowCount(),margin);
  }

  private void packRows(@NonNull JTable table, int rowCount, int margin) {
    for(int row=0;row<table.getRowCount();row++) {
      int preferredHeight=getPreferredRowHeight(table,row, margin);
      // setRowHeight is called only when the height actually changes, avoiding needless relayouts.
      if(table.getRowHeight(row)!=preferredHeight) {
        table.setRowHeight(row, preferredHeight);
      }
    }
  }
  
  private void resizeColumn(@NonNull JTable table,@NonNull TableColumn tableColumn, @NonNull TableCellRenderer renderer, int column) {
    // Starts from the header value's width as drawn by the given renderer, then widens to the
    // broadest cell in the column; the result is only a preferred width.
    int width = renderer.getTableCellRendererComponent(table, tableColumn.getHeaderValue(),false, false, 0, column).getPreferredSize().width;
    for (int row = 0; row < table.getRowCount(); row++) {    
      TableCellRenderer r = table.getCellRenderer(row, column);
      Component comp = r.getTableCellRendererComponent(table, table.getValueAt(row, column), false, false, row, column);
      int widthCandidate=comp.getPreferredSize().width;
      width = Math.max(width, widthCandidate);
    }
    tableColumn.setPreferredWidth(width);
  }
  
  private void initQueryColumn(@NonNull javax.swing.JTable table, @NonNull javax.swing.table.TableColumn tableColumn) {
    // The renderer paints an Edit button in every cell of the column, and the editor turns a click
    // into an edit request.
    ButtonCellRenderer renderer = new ButtonCellRenderer();
    tableColumn.setCellRenderer(renderer);
    resizeColumn(table, tableColumn,renderer, 2);
    tableColumn.setCellEditor(new ButtonCellEditor());
  }

  @Override
  public void valueChanged(ListSelectionEvent e) {
    setRemoveCalibratorButtonState();

  }

  private void setRemoveCalibratorButtonState() {
    boolean enabled;
    //deletion requires at least one selected row
    enabled = calibratorTable.getSelectedRows().length >= 1;
    deleteCalibratorButton.setEnabled(enabled&&calibratorTable.isEnabled());
  }

  /**
   * Returns one of two shared buttons for every cell. A row holding a query source, or with no
   * element, gets the query Edit button; otherwise it gets the fixed-calibrator button. The cell
   * value itself is ignored.
   */
  class ButtonCellRenderer implements TableCellRenderer {

    private JButton editQueryButton = null;
    private JButton editTargetButton= null;
    public ButtonCellRenderer() {
      editQueryButton = new JButton(EDIT_CALIBRATOR_QUERY_BUTTON_TEXT);
      editTargetButton=new JButton(EDIT_FIXED_CALIBRATOR_BUTTON_TEXT);
      editQueryButton.setToolTipText("Edit the search criteria to be used at execution time for calibrator selection");
      editTargetButton.setToolTipText("Edit the parameters for your specified calibration source");
    }

    
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
      CalibratorTableElement element= calibrationSetupParametersTableModel.get(row);
      if(element==null) {
        return editQueryButton;
      }else {
        if(element.getQuerySource()!=null) {
          return editQueryButton;
        }else {
          return editTargetButton;
        }
      }
    }
    
  }

  /**
   * Clicking an Edit cell starts an edit session. The editor immediately sends the row's query
   * source, or else its target parameters, through the controller as EDIT_CALIBRATOR_QUERY, and it
   * expects a non-null element for the row.
   */
  class ButtonCellEditor extends AbstractCellEditor implements TableCellEditor {

    private final JButton button = new JButton(EDIT_CALIBRATOR_QUERY_BUTTON_TEXT);

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
      CalibratorTableElement element= CalibrationSetupParametersEditor.this.calibrationSetupParametersTableModel.get(row);
      if(element.getQuerySource()!=null) {
        getController().widgetUpdated(CalibrationSetupParametersEditor.this, EDIT_CALIBRATOR_QUERY, element.getQuerySource());
      }else {
        getController().widgetUpdated(CalibrationSetupParametersEditor.this, EDIT_CALIBRATOR_QUERY, element.getCalibrationTargetParameters());
      }
      
      // Stopping is deferred until after JTable has installed this editor, so the edit session
      // ends right after the click instead of leaving the cell in edit mode.
      SwingUtilities.invokeLater(() -> stopCellEditing());
      return button;
    }

    
    @Override
    public Object getCellEditorValue() {
      // The value handed back when editing stops is just the button's label.
      return button.getText();
    }
  }

  /**
   * Draws a cell by selecting its value in one shared combo box, which subclasses can fill with
   * items.
   */
  abstract class ComboBoxCellRenderer implements TableCellRenderer {

    protected final JComboBox comboBox = new JComboBox();
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
      comboBox.setSelectedItem(value);
        return comboBox;
    }
  }
  
  public static void main(String[] args) {
    // Standalone launcher: after service setup it builds a blank science goal and its model, then
    // creates the editor on the event dispatch thread. The document is set only after the editor
    // is constructed.
    InitServices.initModelSupportClasses();
    ScienceGoal sg = ScienceGoal.createScienceGoal();
    SingleFieldScienceGoalModel model = new SingleFieldScienceGoalModel(sg);
    java.awt.EventQueue.invokeLater(() -> {
      try {
        // The cross-platform look and feel is applied before any widget is created; a failure is
        // logged and the frame still opens with the default look and feel.
        UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
      } catch (ClassNotFoundException | InstantiationException | IllegalAccessException | UnsupportedLookAndFeelException ex) {
        Logger.getLogger(ObservatoryGoalTargetSelectorEditor.class.getName()).log(Level.SEVERE, null, ex);
      }

      CalibrationSetupParametersEditor editor = new CalibrationSetupParametersEditor(model);
      model.setDocument(sg);
      JFrame frame = new JFrame("ObservatoryGoalTargetsEditor");
      frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
      frame.getContentPane().add(editor);
      frame.pack();
      frame.setVisible(true);
    });
  }

  
}
