package alma.obsprep.ot.editors.sciencegoals;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.guiutil.mvc.ModelChangeSubscriber;
import alma.obsprep.guiutil.mvc.widgets.OTTabbedPane;
import alma.obsprep.ot.editors.misc.UserEditRestrictionController;
import alma.obsprep.ot.gui.toplevel.DialogId;
import alma.obsprep.ot.gui.toplevel.EditorDisablerController;
import alma.obsprep.ot.gui.toplevel.GuiFactory;
import alma.obsprep.ot.models.sciencegoals.FieldSetupModel;
import alma.obsprep.ot.models.sciencegoals.TargetParametersModel;
import alma.obsprep.services.sfi.ScienceGoalEditorViewEnum;
import alma.obsprep.services.sfi.SingleFieldScienceGoalModel;
import alma.obsprep.util.GUIUtilities;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.stream.Stream;

import javax.help.CSH;
import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import lombok.NonNull;

/**
 * View and controller for the selected Science Goal object's associated
 * {@link TargetParameters} instances. See the {@link FieldSetupModel} class
 * for a description. The view consists of a tabbed pane with one tab
 * per {@code TargetParameters} instance, with the {@link TargetParametersEditor}
 * for the tab selected also being shown.
 * <P>
 * This class uses the helper classes {@link TargetParametersEditor} and
 * {@link TargetParametersModel} as sub-components.
 * <P>
 *
 */
public class FieldSetupEditor extends Editor implements ModelChangeSubscriber {

	private static DialogId DIALOG_OVERWRITE_FILE =
		new DialogId("ExportTargets.OverwriteFile", "Export to file. Overwrite existing file?");

    public final static FieldID FID_TABBEDPANE  = new FieldID("FieldSetup.tabs");
    public final static FieldID FID_ADD_SOURCE_BUTTON  = new FieldID("FieldSetup.addBtn");
    private final static FieldID FID_IMPORT_SOURCES_BUTTON = new FieldID("FieldSetup.loadBtn");
    public final static FieldID FID_EXPORT_SOURCES_BUTTON = new FieldID("FieldSetup.exportBtn");
    public final static FieldID FID_DELETE_SOURCE_BUTTON = new FieldID("FieldSetup.delBtn");
    public final static FieldID FID_CLONE_BUTTON = new FieldID("FieldSetup.cloneBtn");
    public final static FieldID FID_DELETE_ALL_BUTTON = new FieldID("FieldSetup.delAllBtn");
    public final static FieldID FID_DEBUGPRINT_BUTTON = new FieldID("FieldSetup.debugBtn");

    public static enum exportFormat { TARGETS, PARAMETERS, POINTINGS };
    public static enum coordsFormat { SEXAGESIMAL, DEGREES, RADIANS };

    private Box buttonBox;
	private OTTabbedPane targetTabbedPane;
	// We will need these helper classes
	private final TargetParametersEditor targetEditor;
	private final TargetParametersModel targetModel;
	// The selected tab index when this editor was last selected
    private int selectedTabIndex = 0;
    private boolean tabSelectionListenerActivated = true;
    // This listener's only job is to propagate any change of the selected tab to this editor
	private final ChangeListener tabSelectionListener =
    		(ChangeEvent e) -> { if (tabSelectionListenerActivated) setEditorAtSelectedTab(); };

    private ScienceGoalEditorViewEnum currentView = ScienceGoalEditorViewEnum.DEFAULTVIEW;
    /**
     * Creates an editor for a new {@code FieldSetupModel}; invokes the build() method which establishes the view presentation
     */
    public FieldSetupEditor(Model model) {
    	this(model, false, false);
    }

    public FieldSetupEditor(Model model, boolean isAdvanced, boolean isEdit) {
        super();
        // The model must be a FieldSetupModel; the cast fails on any other Model.
        targetModel = ((FieldSetupModel) model).getTargetParametersModel();
        // This editor subscribes to the target model, so source name and type edits made in the
        // sub-editor can update tab titles and buttons.
        targetModel.subscribe(this);
        targetEditor =  new TargetParametersEditor(targetModel);
        registerSubView(targetEditor);
        // The help id is attached to the sub-editor, so the help applies to the source area rather
        // than the whole field setup view.
        CSH.setHelpIDString(targetEditor, "TOC-Phase 1 and Phase 2 Science Goals-Field Setup-Source");
        setModel(model);
        // build runs after the sub-editor exists, because it registers the sub-editor's restricted
        // components.
        build();
        // Publishing last pushes the model's current state into the freshly built widgets.
        model.publish();
    }

    public TargetParametersEditor getTargetParametersEditor() {
    	return targetEditor;
    }


    @Override
	public FieldSetupModel getModel() {
    	return (FieldSetupModel) super.getModel();
    }

    @Override
    protected void build() {
        Dimension d = new Dimension(10, 3);
        setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));

		targetTabbedPane = new OTTabbedPane();
        targetTabbedPane.setTabLayoutPolicy(JTabbedPane.WRAP_TAB_LAYOUT);
        targetTabbedPane.addChangeListener(tabSelectionListener);
        // Under read-only handling the tab pane keeps its enabled state, so sources can still be
        // browsed.
        targetTabbedPane.putClientProperty("readonly-handler",EditorDisablerController.keepEnabledStateOnReadonly);
        initEvents(targetTabbedPane, FieldSetupEditor.FID_TABBEDPANE);
        add(targetTabbedPane);
        add(Box.createRigidArea(d));

        buttonBox = createButtonBox();
        add(buttonBox);
        add(Box.createRigidArea(d));
        UserEditRestrictionController.getInstance().registerUserChangeRestrictionAffectedComponents(
        		targetEditor.getUserRestrictedEditableComponents());
    }

    private Box createButtonBox() {
    	Box buttonBox = Box.createHorizontalBox();
        Dimension shortExtra = new Dimension(3, 3);
        // "Add Another Source" button
        JButton addButton = new JButton("Add Source");
        addButton.setToolTipText("Add another science source");
        initEvents(addButton, FieldSetupEditor.FID_ADD_SOURCE_BUTTON);
        buttonBox.add(addButton);
        buttonBox.add(Box.createRigidArea(shortExtra));

        //Import from File button
        JButton importButton = new JButton("Load from File");
        importButton.setToolTipText("Load list of science sources from a file");
        importButton.addActionListener(e -> importTargetsFromFile());
        initEvents(importButton, FieldSetupEditor.FID_IMPORT_SOURCES_BUTTON);
        buttonBox.add(importButton);
        buttonBox.add(Box.createRigidArea(shortExtra));

        JButton exportButton = new JButton("Export to File");
        exportButton.setToolTipText("Export list of science sources to a file");
        exportButton.addActionListener(e -> exportTargetsToFile());
        // The export button is likewise kept in its enabled state under read-only handling, since
        // exporting does not change the document.
        exportButton.putClientProperty("readonly-handler",EditorDisablerController.keepEnabledStateOnReadonly);
        initEvents(exportButton, FieldSetupEditor.FID_EXPORT_SOURCES_BUTTON);
        buttonBox.add(exportButton);
        buttonBox.add(Box.createRigidArea(shortExtra));

        // Clone Source button
        JButton cloneButton = new JButton("Clone Source");
        cloneButton.setToolTipText("Clone the source");
        cloneButton.setEnabled(true);
        initEvents(cloneButton, FieldSetupEditor.FID_CLONE_BUTTON);
        buttonBox.add(cloneButton);
        buttonBox.add(Box.createRigidArea(shortExtra));


        // "Delete Source" button
        JButton deleteButton = new JButton("Delete Source");
        deleteButton.setToolTipText("Delete selected source");
        // Both delete buttons start disabled until updateButtons has seen at least two sources.
        deleteButton.setEnabled(false);
        initEvents(deleteButton, FieldSetupEditor.FID_DELETE_SOURCE_BUTTON);
        buttonBox.add(deleteButton);
        buttonBox.add(Box.createRigidArea(shortExtra));

        // "Delete All Sources" button
        JButton deleteAllButton = new JButton("Delete All Sources");
        deleteAllButton.setToolTipText("Delete all sources");
        deleteAllButton.setEnabled(false);
        initEvents(deleteAllButton, FieldSetupEditor.FID_DELETE_ALL_BUTTON);
        buttonBox.add(deleteAllButton);
        buttonBox.add(Box.createRigidArea(shortExtra));

        // Debug print button: registered for events but not added to the box
        JButton debugButton = new JButton("Debug Print");
        debugButton.setToolTipText("Debug Print");
        debugButton.setEnabled(true);
        initEvents(debugButton, FieldSetupEditor.FID_DEBUGPRINT_BUTTON);

        return buttonBox;
    }

    /**
     * The debug button is not in this list, so its enabled state is never changed here.
     */
    private void enableButtons(boolean enable) {
		getComponent(FID_ADD_SOURCE_BUTTON).setEnabled(enable);
	    getComponent(FID_IMPORT_SOURCES_BUTTON).setEnabled(enable);
	    getComponent(FID_EXPORT_SOURCES_BUTTON).setEnabled(enable);
	    getComponent(FID_DELETE_SOURCE_BUTTON).setEnabled(enable);
	    getComponent(FID_DELETE_ALL_BUTTON).setEnabled(enable);
	    getComponent(FID_CLONE_BUTTON).setEnabled(enable);
	}

    /**
     * Defines enable status of the Fields tab buttons;
     */
    private void updateButtons() {
    	// A disabled editor leaves the buttons as they are.
    	if (!isEnabled())
    		return;
    	buttonBox.setVisible(true);
		// Everything is enabled first, then narrowed down. Delete and Delete All stay off unless
		// there are at least two sources, and Add is off in the VLBI view.
		enableButtons(true);
        var goal = getModel().getScienceGoal();
        // Don't allow delete of last source
        if (goal == null ||
        	goal.getTargetParametersCount() <= 1) {
			((JButton) getComponent(FID_DELETE_SOURCE_BUTTON)).setEnabled(false);
			((JButton) getComponent(FID_DELETE_ALL_BUTTON)).setEnabled(false);
		}
        if (goal != null) {
        	// Disable the add-source button in VLBI mode
        	((JButton) getComponent(FID_ADD_SOURCE_BUTTON)).setEnabled
        			(!currentView.equals(ScienceGoalEditorViewEnum.VLBI));
          // Import and export end up enabled whenever a goal is present, whatever the source count
          // or view.
          getComponent(FID_IMPORT_SOURCES_BUTTON).setEnabled(true);
          getComponent(FID_EXPORT_SOURCES_BUTTON).setEnabled(true);
        }
    }

    /**
	 * Updates this editor
	 * <ul><li> if arg {@code ScienceGoal}, resets the tab pane to a full set of
	 * tabs consisting of the same as the input argument and restores the previously
	 * selected tab where possible;
	 * <li>else if arg {@code Integer} indicates the tab index to
	 * newly select if is >= 0 (in this case note that
	 * {@link #setEditorAtSelectedTab} will implicitly reset the tab Title at this tab);
	 * <li>for the add, import and export buttons selects the last tab;
	 * <li>else update by the super class behaviour
	 * @param id
	 * @param arg
	 */
	@Override
	public void update(FieldID id, Object arg) {
		// Check input for null document
		ScienceGoal sg = getModel().getScienceGoal();
		// With no science goal selected, every update is ignored.
		if (sg == null) return;
		// Recreate the editor fully to initialise everything from a newly associated document
        if (id == FID_TABBEDPANE) {
        	// A ScienceGoal argument rebuilds everything. Tabs are rebuilt first so that the
        	// button and type checks and the editor placement see the new tab count.
        	if (arg instanceof ScienceGoal) {
				resetTabEditor((ScienceGoal) arg);
				updateTargetTypeButtons();
				updateButtons();
				setEditorAtSelectedTab();
        	}
       		else if (arg instanceof Integer) {
       			int index = (int) arg;
       			// Negative indices are skipped. An index past the last tab makes setSelectedIndex
       			// throw, and the request is dropped.
       			try {
       				if (index >= 0)
       					targetTabbedPane.setSelectedIndex(index);
				} catch (IndexOutOfBoundsException ex) { }
    		}
        	return;
        }
        else if (id == FID_ADD_SOURCE_BUTTON || id == FID_IMPORT_SOURCES_BUTTON || id == FID_EXPORT_SOURCES_BUTTON) {
        	// Select the last tab
        	int index = sg.getTargetParametersCount();
        	// This selects the last tab after a source has been added. With no sources the index
        	// is -1, which clears the selection.
        	targetTabbedPane.setSelectedIndex(index-1);
        }
        else if (id == FID_DELETE_SOURCE_BUTTON) {
        	// The delete and debug events end here and are not passed to the superclass update.
        	return;
        }
        else if (id == FID_DELETE_ALL_BUTTON) {
        	return;
        }
        else if (id == FID_DEBUGPRINT_BUTTON) {
        	return;
		} else {
			// All remaining ids fall through to the default field update of the superclass.
			super.update(id, arg);
        }
    }

    
    /** 
     * Enables the target type selection only while there is at most one source
     * of the multiple-points type and at most one of the single-rectangle type
     */
    public void updateTargetTypeButtons() {
    	if (! isEnabled()) return;

    	boolean enableSingleCoordOption = true;
		// The target type choice is disabled as soon as either type has two or more sources. One
		// of each still leaves it enabled.
		if ((getTargetCountByType(TargetParameters.TYPE_F_MULTIPLEPOINTS) > 1)
				|| (getTargetCountByType(TargetParameters.TYPE_F_SINGLERECTANGLE) > 1)) {
			enableSingleCoordOption = false;
		}
		(targetEditor.getComponent(TargetParametersEditor.FID_TARGETTYPE)).setEnabled(enableSingleCoordOption);
    }
    /**
     * Open dialog for picking the file from which to import targets and load them as science goal targets
     */
    private void importTargetsFromFile() {
		final JFileChooser chooser = GuiFactory.getFactory().giveFileChooser(this);

		AppendOrReplaceAccessory selector = new  AppendOrReplaceAccessory();
		JComponent recentFileSelectorAccessory = chooser.getAccessory();
		// The file chooser comes from a shared factory. Option panels left over from an earlier
		// import or export are removed before new ones are added.
		resetFileAccessoryPanel(recentFileSelectorAccessory);

		// Add panel for selection of append or replace
		JPanel accessory = new JPanel();
		accessory.setLayout(new BoxLayout(accessory,BoxLayout.Y_AXIS));
		accessory.add(recentFileSelectorAccessory);
		accessory.add(selector);
	
		chooser.setAccessory(accessory);
		chooser.setDialogTitle("Import Targets");
		int returnVal = chooser.showOpenDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			// Get the selected file and import its content; make sure it exists
			File f = chooser.getSelectedFile();
			// A selected file that does not exist is ignored without any message.
			if (f.exists()) {
				getModel().loadFromFile(f, selector.isAppendOperation());
			}
		}
    }
    
    private void resetFileAccessoryPanel(@NonNull JComponent recentFileSelectorAccessory){
        // Remove all Export options and append/replace panels
        Stream.of(recentFileSelectorAccessory.getComponents())
        		.filter(component -> component instanceof  ExportOptions || component instanceof AppendOrReplaceAccessory)
				.forEach(recentFileSelectorAccessory::remove);
    }


    /**
     * Launch dialog for user to specify file path and export format, then export the targets in the model if user chooses to go
     */
    private void exportTargetsToFile() {
    	// Open dialog for user to specify file path and export format
		final JFileChooser chooser = GuiFactory.getFactory().giveFileChooser(this);

		// Add panel for selection of targets export file format type
		ExportOptions options = new ExportOptions();
		
		JComponent recentFileSelectorAccessory = chooser.getAccessory();
		resetFileAccessoryPanel(recentFileSelectorAccessory);

		JPanel accessory = new JPanel();
		accessory.setLayout(new BoxLayout(accessory,BoxLayout.Y_AXIS));
		accessory.add(recentFileSelectorAccessory);
		accessory.add(options);

		chooser.setAccessory(accessory);
		chooser.setDialogTitle("Export Targets");
		chooser.setDialogType(JFileChooser.SAVE_DIALOG);
		int returnVal = chooser.showSaveDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			// Get the selected file; if it exists, ask for confirmation of overwrite
			File f = chooser.getSelectedFile();
			if (f.exists()) {
				// If the canonical path cannot be resolved, the overwrite prompt shows an empty
				// path.
				String path = "";
				try {
					path = f.getCanonicalPath();
				} catch (IOException e) {
				}
				String message = "File " + path + " already exists.\n"
						+ "Do you want to replace it?";
				// Declining the overwrite cancels the whole export.
				if (! GUIUtilities.confirm(DIALOG_OVERWRITE_FILE, message))
					return;
			}
			// Ready to carry out the export
			if (options.isExportTargets())
				getModel().exportTargetsToFile(f);
			else if (options.isExportParameters()) {
				// The name and coordinate options are read only for a positions export; a full
				// export ignores them.
				getModel().exportParametersToFile(f, options.isParametersIncludeTargetNames(), options.getParametersCoordsType());
			}
		}
	}

    /**
     * Returns the count number of existing {@link TargetParameters} instantiations with the target type == arg
     * @param type
     * @return int 
     */
	private int getTargetCountByType(String type) {
		// This reads the goal without a null check, so a goal must be selected before calling it.
		int num = 0;
		ScienceGoal sg = getModel().getScienceGoal();
		for (TargetParameters tp: sg.getTargetParameters()) {
			String ptype = tp.getType();
			// A source with no type stops the count with a RuntimeException instead of being
			// skipped.
			if (ptype == null)
				throw new RuntimeException("Unexpected Target Parameters Type : " + ptype);
			if (ptype.equals(type))
				num++;
		}
		return num;
	}

	/**
	 * Returns the argument {@code TargetParameters} instance's tab title string
     * defined by tp's sourceName, or else by the class name of its first field
	 * @param tp
	 * @return String
	 */
	private String tabTitle(TargetParameters tp) {
		// The title falls back in order: a non-empty source name, then the simple class name of
		// field 0, and finally "Field" when there are no fields.
		if (tp == null) return null;
		String tabTitle;
		if (tp.getSourceName() != null && tp.getSourceName().length() > 0) {
			tabTitle = tp.getSourceName();
		} else {
			try {tabTitle = ((Object) tp.getField(0)).getClass().getSimpleName();
			} catch (IndexOutOfBoundsException e) { tabTitle = "Field"; }
		}
		return tabTitle;
	}
	/**
	 * Sets the Title of the current tab according to the current contents
	 */
	private void updateTabTitle() {
		// Check for null input
		int index = targetTabbedPane.getSelectedIndex();
    	// Nothing changes when no tab is selected.
    	if (index == -1)
    		return;
		// Initialize null document to the base "Field" title
		ScienceGoal sg = (ScienceGoal) getModel().getDocument();
    	String tabTitle="Field";
		// With no document the tab gets the plain "Field" title. An index beyond the source count
		// leaves the current title unchanged.
		if (sg != null) {
			if (sg.getTargetParametersCount() > index){
				TargetParameters tp = sg.getTargetParameters(index);
				tabTitle = tabTitle(tp);
			}
			else return;
		}
    	targetTabbedPane.setTitleAt(index, tabTitle);
	}
	/**
	 * Sets in the current tab the title to the argument string;
	 * used e.g. in case of no source name 
	 * @param title
	 */
	private void resetTabTitle(String title) {
		int index = targetTabbedPane.getSelectedIndex();
    	if (index == -1)
    		return;
    	targetTabbedPane.setTitleAt(index, title);
	}

	/**
	 * Resets this editor by removing all tabs and adding back the same number as is the
	 * argument source's target parameters number, setting titles of these tabs,
	 * and selecting the previously selected tab where it still exists
	 * @param sg
	 */
	public void resetTabEditor(@NonNull ScienceGoal sg) {
		// The listener is detached while tabs are removed and re-added, since each change would
		// otherwise move the editor and update the model's selected index.
		targetTabbedPane.removeChangeListener(tabSelectionListener);
		targetTabbedPane.removeAll();
        // Add as many new tab instances as the number of TPs in arg, with their initial titles
		for (TargetParameters tp : sg.getTargetParameters())
        	targetTabbedPane.add(tabTitle(tp), new JLabel("dummy"));
        // Restore the same tab selected as earlier when possible
        if (sg.getTargetParametersCount() <= selectedTabIndex)
        	selectedTabIndex = 0;
        // This expects at least one source. With no tabs, selecting index 0 throws, and the
        // listener is then not attached again.
        targetTabbedPane.setSelectedIndex(selectedTabIndex);
		targetTabbedPane.addChangeListener(tabSelectionListener);
	}

	/**
	 * Sets usage of arg properties as follows:
	 * <ul><li>for {@code TargetParametersEditor.FID_TARGETTYPE} updates the title of the
	 * 		selected tab and the buttons
	 * <li>for {@code TargetParametersEditor.FID_SOURCENAME} sets the tab title to "Unspecified"
	 * 		if the value is empty, else updates it from the selected source
	 * <li>for {@code SingleFieldScienceGoalModel.EDITOR_SUBVIEW_FID} resets the current
	 * 		{@code ScienceGoalEditorViewEnum}
	 */
	@Override
    public void modelChanged(Model model, FieldID property, Object oldValue) {
		// The event-specific handling runs first, and the superclass is always notified
		// afterwards.
		if (property.equals(TargetParametersEditor.FID_TARGETTYPE)) {
        	updateTabTitle();
        	updateTargetTypeButtons();
        	updateButtons();	// to set Add Source behaviour
        } else if (property.equals(TargetParametersEditor.FID_SOURCENAME)) {
        	if (oldValue == "")
        		resetTabTitle("Unspecified");
        	else
        		updateTabTitle();
        } else if (property.equals(SingleFieldScienceGoalModel.EDITOR_SUBVIEW_FID)){
            // For this property the value passed in is the view to apply.
            configureEditorForView((ScienceGoalEditorViewEnum) oldValue);
		}
		super.modelChanged(model, property, oldValue);
    }
	
	/**
	 * Reconfigures this editor and its {@code TargetParametersEditor subeditor} according to the
	 * input {@code ScienceGoalEditorViewEnum}
	 * @param view
	 */
	@Override
    public void configureEditorForView(@NonNull ScienceGoalEditorViewEnum view) {
        // The view is stored before updateButtons runs, because that method reads it to decide
        // whether Add Source is enabled.
        this.currentView = view;
        updateButtons();
        targetEditor.configureEditorForView(currentView);
    }
	
	/**
	 * <ul><li>If no current selection in this tabbed pane, return
	 * <li>else set the {@code TargetParameters} instance in the model
	 * to the selected source and
	 * <li>reset the editor component located at the current index to a dummy component;
	 * <li>refresh the component at this tab with the {@link #targetEditor};
	 * <li>refresh the title of the newly-selected tab;
	 * <li>reset the {@link #selectedTabIndex} variable to this index.
	 */
	private void setEditorAtSelectedTab() {
		// Only one TargetParametersEditor exists; every other tab holds a placeholder label, and
		// the editor is moved into whichever tab is selected.
		int index = targetTabbedPane.getSelectedIndex();
    	if (index == -1)
    		return;
    	getModel().setSelectedTargetParametersIndex(index);
        // This is -1 when the editor sits in no tab, for example right after resetTabEditor
        // removed all tabs.
        int curIndex = targetTabbedPane.indexOfComponent(targetEditor);
        // Turn off listening to tab selection events while the editor component is moved between tabs
        tabSelectionListenerActivated = false;
        // With curIndex -1 this throws IndexOutOfBoundsException, which is ignored because there
        // is no old tab to clear.
        try { targetTabbedPane.setComponentAt(curIndex, new JLabel("dummy")); }
        catch (IndexOutOfBoundsException e) { }
        SwingUtilities.updateComponentTreeUI(targetEditor);
        targetTabbedPane.setComponentAt(index, targetEditor);
        updateTabTitle();
		// Remembered so that resetTabEditor can reselect the same tab after the tabs are rebuilt.
		selectedTabIndex = index;
        tabSelectionListenerActivated = true;
    }

    public OTTabbedPane getTargetTabbedPane(){
        return targetTabbedPane;
    }

    /**
     * This is the export format panel added to the save dialog. Exactly one of its two radio
     * buttons is always selected, with full export as the default.
     */
    class ExportOptions extends JPanel {
    	private static final long serialVersionUID = 5264761919008845165L;
   
 		private static final String TARGETS_BTN_NAME    = "ExportOptionsDialog.expTargetsBtn";
 	    private static final String PARAMETERS_BTN_NAME = "ExportOptionsDialog.expParametersBtn";
		private static final String POINTINGS_BTN_NAME = "ExportOptionsDialog.expPointingsBtn";
	    
    	private final ButtonGroup exportGroup;
    	// Export targets as definitions
    	private final JRadioButton targetsBtn;
    	// Export just target positions / parameters
    	private final JRadioButton parametersBtn;
	    private final JCheckBox paramIncTargetName;
		private final CoordsOptions parametersCoords;
		
        public ExportOptions() {
    		exportGroup = new ButtonGroup();

    		setLayout(new GridBagLayout());
    		GridBagConstraints gbc = new GridBagConstraints();
    		
    		targetsBtn = new JRadioButton("Export full source information");
    		targetsBtn.setName(TARGETS_BTN_NAME);
    		targetsBtn.setToolTipText("Export in a format compatible with the science goal load from text file function");
    		exportGroup.add(targetsBtn);
    		gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.gridwidth = 2;
            gbc.gridx = 0;
            gbc.gridy = 0;
            add(targetsBtn, gbc);
    		
    		parametersBtn = new JRadioButton("Export source positions only");
    		parametersBtn.setName(PARAMETERS_BTN_NAME);
    		parametersBtn.setToolTipText("Export of target parameter positions only (RA, Dec)");
    		exportGroup.add(parametersBtn);
    		gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.gridwidth = 2;
            gbc.gridx = 0;
            gbc.gridy = 1;
            add(parametersBtn, gbc);
            // Indentation and include target name selection
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.gridwidth = 1;
            gbc.gridx = 0;
            gbc.gridy = 2;
            // The blank label in column 0 indents the checkbox and the coordinate choices under
            // the positions option.
            add(new JLabel("     "), gbc);
            paramIncTargetName = new JCheckBox("Include target name");
            paramIncTargetName.setName("ExportOptionsDialog.expParamIncTargetName");
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.gridwidth = 1;
            gbc.gridx = 1;
            gbc.gridy = 2;
            add(paramIncTargetName, gbc);
    		// Indentation and coordinates option selection
    		parametersCoords = new CoordsOptions();
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.gridwidth = 1;
            gbc.gridx = 1;
            gbc.gridy = 3;
            add(parametersCoords, gbc);
            
            // Add action listener to enable parameters coords and paramIncTargetName
			ActionListener coordsListener = e -> {
				// Just check the button that triggered an action event
				String command = ((AbstractButton) e.getSource()).getName();
				// Disable coords options and target name option for targets and pointings
				if (command.equals(TARGETS_BTN_NAME) || command.equals(POINTINGS_BTN_NAME)) {
					setParametersIncludeTargetNamesEnabled(false);
					setParametersCoordsEnabled(false);
				}
				else if (command.equals(PARAMETERS_BTN_NAME)) {
					setParametersIncludeTargetNamesEnabled(true);
					setParametersCoordsEnabled(true);
				}
			};
			targetsBtn.addActionListener(coordsListener);
			parametersBtn.addActionListener(coordsListener);
			// Set that button as selected which is to be used by default
			setParametersIncludeTargetNamesEnabled(false);
			setParametersCoordsEnabled(false);
			targetsBtn.setSelected(true);
		}

        public boolean isExportTargets() {
			return targetsBtn.isSelected();
		}

		public boolean isExportParameters() {
			return parametersBtn.isSelected();
		}

		
		public exportFormat getExportFormat() {
			if (targetsBtn.isSelected())
				return exportFormat.TARGETS;
			if (parametersBtn.isSelected())
				return exportFormat.PARAMETERS;
			// This returns null only if neither button is selected.
			return null;
		}

	    public boolean isParametersIncludeTargetNames() {
			return paramIncTargetName.isSelected();
		}

	    public void setParametersIncludeTargetNamesEnabled(boolean enabled) {
			paramIncTargetName.setEnabled(enabled);
		}

	    public coordsFormat getParametersCoordsType() {
			return parametersCoords.getCoordsType();
		}

	    public void setParametersCoordsEnabled(boolean enabled) {
			parametersCoords.setEnabled(enabled);
		}

		/*
         * Subpanel for specification of coordinates format options for the text export of
         * parameters in the File Export dialog
         */
        class CoordsOptions extends JPanel {
        	private final ButtonGroup coordsGroup;
        	private final JRadioButton sexagBtn;
        	private final JRadioButton degreesBtn;
        	private final JRadioButton radiansBtn;

            public CoordsOptions() {
            	coordsGroup = new ButtonGroup();
        		setLayout(new BoxLayout(this,BoxLayout.X_AXIS));
                sexagBtn = new JRadioButton("Sexagesimal");
                sexagBtn.setName("ExportOptionsDialog.CoordsSexagesimal");
                coordsGroup.add(sexagBtn);
                degreesBtn = new JRadioButton("Degrees");
                degreesBtn.setName("ExportOptionsDialog.CoordsDegrees");
                coordsGroup.add(degreesBtn);
                radiansBtn = new JRadioButton("Radians");
                radiansBtn.setName("ExportOptionsDialog.CoordsRadians");
                coordsGroup.add(radiansBtn);
                add(sexagBtn);
                add(degreesBtn);
                add(radiansBtn);
                sexagBtn.setSelected(true);
         }

            public boolean isSexagesimal() {
                return sexagBtn.isSelected();
            }
            
            public boolean isDegrees() {
                return degreesBtn.isSelected();
            }
            
            public boolean isRadians() {
                return radiansBtn.isSelected();
            }
            
    		public coordsFormat getCoordsType() {
    			if (sexagBtn.isSelected())
    				return coordsFormat.SEXAGESIMAL;
    			if (degreesBtn.isSelected())
    				return coordsFormat.DEGREES;
    			if (radiansBtn.isSelected())
    				return coordsFormat.RADIANS;
    			// This returns null only if no button is selected; sexagesimal is selected by
    			// default.
    			return null;
    		}

    		/**
    		 * Enabling or disabling this panel switches the three radio buttons only; the panel's
    		 * own enabled flag is left as it is.
    		 */
    		@Override
    		public void setEnabled(boolean state) {
    			sexagBtn.setEnabled(state);
    			degreesBtn.setEnabled(state);
    			radiansBtn.setEnabled(state);
    		}
        }
    }
    class AppendOrReplaceAccessory extends JPanel {
        private final ButtonGroup group;
        private final JRadioButton appendButton;
        private final JRadioButton replaceButton;

        public AppendOrReplaceAccessory() {
        	group = new ButtonGroup();
        	setLayout(new GridLayout(2,1));

        	replaceButton
        			= new JRadioButton("Replace Source List");
        	replaceButton.setToolTipText("Create a new source list containing targets specified in the selected file");
        	group.add(replaceButton);

        	appendButton
        			= new JRadioButton("Append to Source List");
        	appendButton.setToolTipText("Append sources in the selected file to your source list");
        	group.add(appendButton);

        	// Append is the default, so a load does not replace the existing sources unless
        	// Replace is chosen.
        	appendButton.setSelected(true);

        	add(appendButton);
        	add(replaceButton);
        }
        public boolean isAppendOperation() {
        	return appendButton.isSelected();
        }
        public boolean isReplaceOperation() {
        	return replaceButton.isSelected();
        }      
    }
}
