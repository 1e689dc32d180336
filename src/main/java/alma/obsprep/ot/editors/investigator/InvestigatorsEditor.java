/*
 * A Swing panel that edits a proposal's investigators: a table of the PI, CoPIs and CoIs with
 * buttons to select, add, remove and import them. Each button handler opens a search dialog, drops
 * people already on the proposal, and sends the rest to the controller through widgetUpdated with
 * a field id. The model then calls modelChanged, which updates the table model and re-packs the
 * row heights. Cell edits in the ARC column (index 5) and the reviewer column (index 6) come back
 * through tableChanged, which writes them to the ObsProposalModel and publishes. setButtons
 * recomputes which buttons are enabled after model, selection, proposal-type and login changes.
 */
package alma.obsprep.ot.editors.investigator;

import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproposal.Investigator;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.guiutil.ScrollWhenFocusedPane;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.boEditors.FieldIDs;
import alma.obsprep.ot.editors.obsproject.ObsProposalEditor;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.obsprep.ot.gui.toplevel.ObservingToolController;
import alma.obsprep.ot.gui.toplevel.UserAuthenticator;
import alma.obsprep.ot.models.obsproject.ObsProposalModel;
import alma.obsprep.roledirectory.OTOperation;
import alma.obsprep.roledirectory.RoleDirectory;
import alma.obsprep.services.network.roledirectory.RoleDirectoryService;
import alma.obsprep.services.userlookup.UserLookupRemote;
import alma.obsprep.util.GUIUtilities;
import alma.valuetypes.Status;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Optional;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListCellRenderer;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import lombok.Getter;
import lombok.NonNull;
import lombok.RequiredArgsConstructor;

public class InvestigatorsEditor extends Editor implements ListSelectionListener, TableModelListener {

    /**
     * Created when the field is initialised, so it already exists when build() runs from the
     * constructor and initComponents installs it on the table.
     */
    private final InvestigatorsTableModel investigatorTableModel = new InvestigatorsTableModel();
    private final ObsProposalModel obsProposalModel;
    private final RoleDirectory roleDirectory;
    private JButton addCoPIButton;
    private JButton addCoIButton;
    private JButton importButton;
    private JButton removeCollaboratorButton;
    private JScrollPane scrollPane;
    private JButton setPIButton;
    private JTable investigatorTable;

    public InvestigatorsEditor(final ObsProposalModel model, final ObservingToolController controller) {
        build();
        obsProposalModel = model;
        setModel(model, true);
        obsProposalModel.subscribe(this);
        this.roleDirectory = controller.getRoleDirectory();
        setButtons();
        // Whether a submitted project's PI may be changed depends on the logged-in user, so every
        // authenticator change re-evaluates the buttons.
        controller.getUserAuthenticator().addChangeListener((x) -> setButtons());
    }

    /**
     * Do what is necessary to build the basic structure of this object, but don't attempt to use service as it is not initialised yet.
     */
    @Override
    protected void build() {
        initComponents();
        investigatorTable.getTableHeader().setReorderingAllowed(false);
        // Index 5 (ARC) and index 6 (reviewer) must stay in step with the column checks in
        // tableChanged and with hideReviewerColumn.
        setUpArcColumn(investigatorTable, investigatorTable.getColumnModel().getColumn(5));
        setUpReviewerColumn(investigatorTable.getColumnModel().getColumn(6));
        investigatorTableModel.addTableModelListener(this);
        investigatorTable.getSelectionModel().addListSelectionListener(this);
        packRows(investigatorTable, 0);
        setButtons();
    }

    private void setUpReviewerColumn(final TableColumn tableColumn) {
       // Each painted cell gets a fresh checkbox. The cell value must be a non-null Boolean,
       // because it is cast and unboxed.
       tableColumn.setCellEditor(new DefaultCellEditor(new JCheckBox()));
       tableColumn.setCellRenderer((table, value, isSelected, hasFocus, row, column) -> {
           JCheckBox checkbox = new JCheckBox();
           checkbox.setToolTipText("Click to select this PI as a reviewer");
           checkbox.setSelected(((Boolean) value));
           return checkbox;
       });
    }

    /**
     * Dispatches on the field id by identity (==), so the ids must be the same FieldIDs instances
     * the controller sends. The value's runtime type is also checked before the raw List is handed
     * on. Only a PI change or a proposal-type change recomputes the buttons. Rows are re-packed
     * after every call, including ids that match no branch.
     */
    @Override
    public void modelChanged(final Model source, final FieldID id, final Object value) {
        if (id == FieldIDs.investigatorSetPiFID && value instanceof Investigator) {
            investigatorTableModel.setPi((Investigator)value);
            setButtons();
        } else if (id == FieldIDs.investigatorAddCoiFID && value instanceof List){
            investigatorTableModel.addCois((List)value);
        } else if (id == FieldIDs.investigatorRemoveCoiFID && value instanceof List) {
            investigatorTableModel.removeCois((List) value);
        } else if (id == FieldIDs.investigatorAddCoPiFID && value instanceof List) {
            investigatorTableModel.addCoPis((List)value);
        } else if (id == FieldIDs.investigatorRemoveCoPiFID && value instanceof List) {
            investigatorTableModel.removeCoPis((List)value);
        } else if (id == FieldIDs.investigatorClearAllFID) {
            investigatorTableModel.clearAll();
        } else if(id == ObsProposalEditor.PROPOSALTYPE_FID) {
            setButtons();
        }
        packRows(investigatorTable, 0);
    }

    /**
     * Select PI is disabled only for a project in STATE_PHASE1SUBMITTED, unless the role directory
     * grants CHANGE_PI. For example, a submitted project viewed by a user without that right gives
     * isActive false and canChangePiOfSubmittedProject false, so the button is disabled and shows
     * the "Cannot change" tooltip. Add CoPI is enabled only for large programs. Remove is enabled
     * only while at least one row is selected.
     */
    private void setButtons() {
        boolean isActive = true;
        boolean isLargeProgram = false;
        if (obsProposalModel != null) {
            ObsProposal obsProposal = (ObsProposal) obsProposalModel.getDocument();
            if(obsProposal != null) {
                try {
                    ObsProject project = obsProposal.getObsProject();
                    if (project != null) {
                        final String prjState = project.getStatus();
                        if (Status.STATE_PHASE1SUBMITTED.equals(prjState)) {
                            isActive = false;
                        }
                    }
                } catch(UnknownEntityException e) {
                    // treat this as an unsubmitted project, so keep isActive true;
                }
                isLargeProgram = obsProposal.isLargeProgram();
            }
        }
        boolean canChangePiOfSubmittedProject = false;
        // The role directory is asked only when the project is submitted, so unsubmitted projects
        // never trigger the lookup.
        if(!isActive && roleDirectory != null) {
            try {
                canChangePiOfSubmittedProject = roleDirectory.canExecute(OTOperation.CHANGE_PI);
            } catch (IOException ex) {
                // Ignore - treat as not allowed.
            }
        }
        setPIButton.setEnabled(isActive || canChangePiOfSubmittedProject);
        addCoPIButton.setEnabled(isLargeProgram);
        addCoIButton.setEnabled(true);
        if(setPIButton.isEnabled()) {
            setPIButton.setToolTipText("Set the PI for this proposal");
        } else {
            setPIButton.setToolTipText("Cannot change the PI of a submitted project");
        }
        addCoPIButton.setToolTipText("Add a CoPI to this proposal");
        addCoIButton.setToolTipText("Add a CoI to this proposal");
        removeCollaboratorButton.setEnabled(investigatorTable.getSelectedRowCount() > 0 );

    }

    /**
     * This method is called by the concrete subscriber to be informed that the Publisher's subject matter has changed.
     *
     * @param fid   The Field ID.
     * @param newValue The new value of the field.
     */
    @Override
    public void update(FieldID fid, Object newValue) {
        // A proposal-type change can affect both the reviewer column and the CoPI button, while a
        // cycle change affects only the column. Every id, handled or not, is still passed on to
        // the superclass.
        if(fid.equals(ObsProposalEditor.PROPOSALTYPE_FID)) {
            setReviewerColumnVisbility();
            setButtons();
        }
        if(fid.equals(ObsProposalEditor.CYCLE_FID)) {
            setReviewerColumnVisbility();
        }

        super.update(fid, newValue);
    }

    /**
     * Hides the reviewer column when the project does not require DPR. If getting the project or
     * the flag throws anything, including when there is no project, the method returns and the
     * column keeps its current width.
     */
    private void setReviewerColumnVisbility() {
        if (obsProposalModel != null) {
            ObsProposal obsProposal = (ObsProposal) obsProposalModel.getDocument();
            if (obsProposal != null) {
                try {
                    hideReviewerColumn(!obsProposal.getObsProject().isDPRRequired());
                } catch (Exception e) {
                    return;
                }
            }
        }
    }

    private void hideReviewerColumn(boolean hideReviewerColumn) {
       final TableColumn reviewerColumn = investigatorTable.getColumnModel().getColumn(6);
        // The width is 70 when shown and 0 when hidden. Min and max are set to the same value so
        // the user cannot drag the column open or shut. The old minimum is cleared first, and the
        // widths are set last, because each setter clamps to the bounds already set.
        final int width = hideReviewerColumn ? 0 : 70;
        reviewerColumn.setResizable(false);
        // Worked case: hiding a shown column where min and max are both 70. The min goes to 0,
        // then the max goes to 0, then the min is set to 0. Without clearing the min first,
        // setMaxWidth(0) would be raised back to the existing minimum of 70.
        reviewerColumn.setMinWidth(0);
        reviewerColumn.setMaxWidth(width);
        reviewerColumn.setMinWidth(width);
        reviewerColumn.setPreferredWidth(width);
        reviewerColumn.setWidth(width);
    }

    @Override
    public void tableChanged(final TableModelEvent event) {
        final int row = event.getFirstRow();
        final TableInvestigator selectedUser = investigatorTableModel.getUserAt(row);
        final Investigator selectedInvestigator = selectedUser.getInvestigator();
        if (event.getType() == TableModelEvent.UPDATE && event.getColumn() == 5) {
            // Only single-row ARC updates are forwarded. An event spanning several rows is
            // ignored.
            if (row != event.getLastRow()) {
                return;
            }
            if (TableInvestigator.USER_TYPE.PI ==  selectedUser.getUserType()) {
                obsProposalModel.setPrincipalInvestigator(selectedInvestigator);
            } else if (TableInvestigator.USER_TYPE.COPI ==  selectedUser.getUserType()) {
                obsProposalModel.setCoPrincipalInvestigator(selectedInvestigator);
            } else if (TableInvestigator.USER_TYPE.COI ==  selectedUser.getUserType()) {
                obsProposalModel.setCoInvestigator(selectedInvestigator);
            }
            obsProposalModel.publish();
        } else if (event.getType() == TableModelEvent.UPDATE && event.getColumn() == 6) {
            obsProposalModel.setReviewer(Optional.of(selectedInvestigator));
            obsProposalModel.publish();
        }

    }

    @Override
    public void valueChanged(final ListSelectionEvent event) {
        setButtons();
    }


    @RequiredArgsConstructor
    public static enum Executive {
        EUROPE(Investigator.ALLOWEDEXEC_EU, "Europe"),
        NORTH_AMERICA(Investigator.ALLOWEDEXEC_NA, "North America"),
        EAST_ASIA(Investigator.ALLOWEDEXEC_EA, "East Asia"),
        CHILE(Investigator.ALLOWEDEXEC_CL, "Chile"),
        TAIWAN(Investigator.ALLOWEDEXEC_NA_EA, "50% NA 50% EA"),
        NON_ALMA(Investigator.ALLOWEDEXEC_OTHER, "Non-ALMA");

        /**
         * Holds every constant in declaration order. fromSoValue scans it in that order.
         */
        private static final Collection<Executive> executives = EnumSet.allOf(Executive.class);
        @Getter
        @NonNull
        private final String soValue;
        @Getter
        @NonNull
        private final String description;

        /**
         * Combo boxes and default renderers show this description rather than the constant name.
         */
        @Override
        public String toString() {
            return description;
        }

        /**
         * Linear search for the constant whose soValue equals the argument. It returns null when
         * nothing matches, including for a null argument, since equals(null) is false.
         */
        public static Executive fromSoValue(final String soValue) {
            for (final Executive e : executives) {
                if (e.getSoValue().equals(soValue)) {
                    return e;
                }
            }

            return null;
        }
    }

    /**
     * One renderer serves both list cells and table cells. Each path lets the Swing default
     * renderer set colours and selection state, then overrides the text. The value must be a
     * String, since configureRenderer casts it.
     */
    class ComboTableCellRenderer implements ListCellRenderer, TableCellRenderer {

        DefaultListCellRenderer listRenderer = new DefaultListCellRenderer();
        DefaultTableCellRenderer tableRenderer = new DefaultTableCellRenderer();

        private void configureRenderer(final JLabel renderer, final Object value) {
            renderer.setText((String)value);
        }

        @Override
        public Component getListCellRendererComponent(JList list,
                                                      Object value,
                                                      int index,
                                                      boolean isSelected,
                                                      boolean cellHasFocus) {
            // The default list renderer returns itself, so the same label instance is reused for
            // every cell.
            listRenderer = (DefaultListCellRenderer)listRenderer.getListCellRendererComponent(list,
                    value,
                    index,
                    isSelected,
                    cellHasFocus);
            configureRenderer(listRenderer, value);
            return listRenderer;
        }


        @Override
        public Component getTableCellRendererComponent(JTable table,
                                                       Object value,
                                                       boolean isSelected,
                                                       boolean hasFocus,
                                                       int row,
                                                       int column) {
            // The default table renderer also returns itself. Only its text is replaced
            // afterwards.
            tableRenderer = (DefaultTableCellRenderer)tableRenderer.getTableCellRendererComponent(table,
                    value,
                    isSelected,
                    hasFocus,
                    row,
                    column);
            configureRenderer(tableRenderer, value);
            return tableRenderer;
        }
    }

   /**
    * Builds a new combo box on every call, so the cell editor and each rendered cell have their
    * own instance. Only three choices are offered: North America, East Asia and the split TAIWAN
    * entry. addItem makes the first item the initial selection.
    */
   private JComboBox<Executive> getTaiwanCombobox() {
       JComboBox<Executive> combobox = new JComboBox<>();
       combobox.addItem(Executive.NORTH_AMERICA);
       combobox.addItem(Executive.EAST_ASIA);
       combobox.addItem(Executive.TAIWAN);
       return combobox;
   }

    /**
     * Starts from the table's default row height and raises it to the tallest rendered cell in the
     * row plus the margin on both sides. For instance, a default of 16 and a cell preferring 21
     * with margin 0 gives 21.
     */
    private int getPreferredRowHeight(JTable table, int row, int margin) {
        // Get the current default height for all rows
        int height = table.getRowHeight();

        // Determine highest cell in the row
        for (int column=0;column<table.getColumnCount();column++) {
            Component comp = table.prepareRenderer(table.getCellRenderer(row,column), row, column);
            height = Math.max(height, comp.getPreferredSize().height + 2*margin);
        }
        return height;
    }

    private void packRows(JTable table, int margin) {
        packRows(table, 0, table.getRowCount(), margin);
    }

    /**
     * Visits every row of the table. It calls setRowHeight only when the height actually differs,
     * so unchanged rows cause no resize.
     */
    private void packRows(JTable table, int start, int end, int margin) {
        for (int row=0;row<table.getRowCount();row++) {
            // Get the preferred height
            int preferredHeight = getPreferredRowHeight(table, row, margin);

            // Now set the row height using the preferred height
            if (table.getRowHeight(row) != preferredHeight) {
                table.setRowHeight(row, preferredHeight);
            }
        }
    }

   /**
    * Editable ARC cells are drawn as combo boxes so they look like editable choices. Other cells
    * fall back to a plain label renderer. The value passed to setSelectedItem should be one of the
    * three Executive items offered by getTaiwanCombobox.
    */
   public void setUpArcColumn(JTable table, TableColumn arcColumn){
       //Set up the editor for the ARC cells.
       arcColumn.setCellEditor(new DefaultCellEditor(getTaiwanCombobox()));

       //Set up tool tips for the ARC cell renderers.
       arcColumn.setCellRenderer(new TableCellRenderer() {
           DefaultTableCellRenderer original = new DefaultTableCellRenderer();
           @Override
           public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
               // Editability comes from the table model for that row and column, so the renderer
               // and the editor agree on which cells can change.
               if (investigatorTableModel.isCellEditable(row, col)) {
                   JComboBox<Executive> comboBox = getTaiwanCombobox();
                   comboBox.setToolTipText("Click to set this the associated ARC for the investigator");
                   comboBox.setSelectedItem(value);
                   return comboBox;
               } else {
                   return original.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
               }
           }
       });

   }

    /**
     * This method is called from within the constructor to initialise the form.
     */
    private void initComponents() {

        addCoIButton = new JButton();
        addCoPIButton = new JButton();
        importButton = new javax.swing.JButton();
        scrollPane = new ScrollWhenFocusedPane();
        investigatorTable = new JTable();
        removeCollaboratorButton = new JButton();
        setPIButton = new JButton();

        // The table model and selection model are installed before the table is placed in the
        // scroll pane. The selection listener is added to this selection model later, in build().
        investigatorTable.setModel(investigatorTableModel);
        investigatorTable.setSelectionModel(new InvestigatorsListSelectionModel());
        scrollPane.setViewportView(investigatorTable);

        addCoIButton.setText("Add CoI");
        addCoIButton.addActionListener(this::addCoIButtonActionPerformed);

        removeCollaboratorButton.setText("Remove Collaborator");
        removeCollaboratorButton.setToolTipText("Remove the selected collaborator from this proposal");
        // Starts disabled because no row is selected yet. setButtons keeps it in step with the
        // selection afterwards.
        removeCollaboratorButton.setEnabled(false);
        removeCollaboratorButton.addActionListener(this::removeCollaboratorButtonActionPerformed);

        addCoPIButton.setText("Add CoPI");
        addCoPIButton.addActionListener(this::addCoPIButtonActionPerformed);

        setPIButton.setText("Select PI");
        setPIButton.addActionListener(this::setPIButtonActionPerformed);

        importButton.setText("Add from Proposal");
        importButton.setToolTipText("Load investigators from a saved project, adding them as CoIs to this proposal");
        importButton.addActionListener(this::importButtonActionPerformed);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Horizontally, the scroll pane spans the width above a single row of buttons. An 18-pixel
        // gap separates Select PI from the add buttons and Remove from Add from Proposal.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                        .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 405, Short.MAX_VALUE)
                                        .addGroup(layout.createSequentialGroup()
                                                .addComponent(setPIButton)
                                                .addGap(18, 18, 18)
                                                .addComponent(addCoPIButton)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(addCoIButton)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(removeCollaboratorButton)
                                                .addGap(18, 18, 18)
                                                .addComponent(importButton)))
                                .addContainerGap())
        );
        // Vertically, the scroll pane takes all extra height, with a maximum of Short.MAX_VALUE.
        // The buttons share one baseline 18 pixels below it.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 217, Short.MAX_VALUE)
                                .addGap(18, 18, 18)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(removeCollaboratorButton)
                                        .addComponent(addCoIButton)
                                        .addComponent(addCoPIButton)
                                        .addComponent(setPIButton)
                                        .addComponent(importButton))
                                .addContainerGap())
        );
    }

    @SuppressWarnings("unchecked")
    private void setPIButtonActionPerformed(final ActionEvent event) {
        // Already-present investigators are filtered out before the first entry is used. Picking
        // the current PI again therefore leaves the list empty and sends nothing.
        List<Investigator> investigators = InvestigatorSearchDialog.showDialog(true, "Select PI");
        removeDuplicateInvestigators(investigators);
        if(investigators.size() > 0) {
            // Only one investigator can be selected for PI
            getController().widgetUpdated(this, FieldIDs.investigatorSetPiFID, investigators.get(0));
        }
    }

    private void addCoPIButtonActionPerformed(final ActionEvent event) {
        // The filtered list is sent even if filtering left it empty. modelChanged adds the CoPIs
        // to the table only when the model reports them back.
        List<Investigator> investigators = InvestigatorSearchDialog.showDialog(false, "Add CoPI");
        removeDuplicateInvestigators(investigators);
        getController().widgetUpdated(this, FieldIDs.investigatorAddCoPiFID, investigators);
    }

    private void addCoIButtonActionPerformed(final ActionEvent event) {
        List<Investigator> investigators = InvestigatorSearchDialog.showDialog(false, "Add CoI");
        removeDuplicateInvestigators(investigators);
        getController().widgetUpdated(this, FieldIDs.investigatorAddCoiFID, investigators);
    }

    /**
     * Delegates to the active project's importInvestigators action. No event object is passed.
     */
    private void importButtonActionPerformed(final ActionEvent event) {
        ObservingToolController.getOTGui().activeProjectCompartment()
                .getProjectTiedActions().importInvestigators.actionPerformed(null);
    }

    /**
     * Collects every current CoI, CoPI and the PI, then keeps only those also in the selection
     * (equality by equals). It reports the count to the user and removes them from the caller's
     * list in place, so that list must be modifiable. Example: three people picked, two already
     * CoIs, gives the "2 ... are already" message and leaves one in the list.
     */
    private void removeDuplicateInvestigators(final List<Investigator> investigators) {
        List<Investigator> duplicate = new ArrayList();
        duplicate.addAll(obsProposalModel.getCoInvestigators());
        duplicate.addAll(obsProposalModel.getCoPrincipalInvestigators());
        duplicate.add(obsProposalModel.getPrincipalInvestigator());

        duplicate.retainAll(investigators);
        // A single pick that is a duplicate gets the singular wording without a count.
        if (investigators.size() == 1 && duplicate.size() == 1) {
            GUIUtilities.info(null, "The investigator you selected is already part of your project and will not be duplicated.");
        } else if (duplicate.size() == 1){
            GUIUtilities.info(null, duplicate.size() + " of the investigators you selected is already part of your project and will not be duplicated.");
        } else if (duplicate.size() > 1) {
            GUIUtilities.info(null, duplicate.size() + " of the investigators you selected are already part of your project and will not be duplicated.");
        }
        investigators.removeAll(duplicate);
    }

    /**
     * Splits the selected rows by role into CoPIs and CoIs. PI rows fall into neither list, so the
     * PI cannot be removed here. Each role gets its own event, sent only when its list is not
     * empty.
     */
    private void removeCollaboratorButtonActionPerformed(final ActionEvent event) {
        final List<TableInvestigator> coIs = new ArrayList<TableInvestigator>();
        final List<TableInvestigator> coPis = new ArrayList<TableInvestigator>();
        for(int row : investigatorTable.getSelectedRows()) {
            TableInvestigator ti = investigatorTableModel.getUserAt(row);
            if(TableInvestigator.USER_TYPE.COPI == ti.getUserType()) {
                coPis.add(ti);
            }
            if(TableInvestigator.USER_TYPE.COI == ti.getUserType()) {
                coIs.add(ti);
            }
        }
        if(!coPis.isEmpty()) {
            getController().widgetUpdated(this, FieldIDs.investigatorRemoveCoPiFID, coPis);
        }
        if(!coIs.isEmpty()) {
            getController().widgetUpdated(this, FieldIDs.investigatorRemoveCoiFID, coIs);
        }
    }

    /**
     * Initialise and show the editor for testing.
     *
     * @param args the command line arguments
     */
    public static void main(final String[] args) throws Exception {
        UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());

        InitServices.initModelSupportClasses();


        ObservingToolController controller = new ObservingToolController();
        UserLookupRemote userLookup = new UserLookupRemote();
        userLookup.setUrl(System.getProperty("ot.userServices.url", "http://192.168.56.101:8180"));
        controller.heap.setUserLookup(userLookup);
        final UserAuthenticator authenticator = new UserAuthenticator();
        controller.heap.setUserAuthenticator(authenticator);
        RoleDirectoryService directory = new RoleDirectoryService(authenticator);
        directory.setServerUrl(System.getProperty("ot.userServices.url", "http://192.168.56.101:8180"));
        controller.heap.setRoleDirectory(directory);
        controller.heap.getNetworkServiceHandler().addService(directory);
        authenticator.setNameAndPasswordAndServer("demouser", "<password>".toCharArray(), System.getProperty("ot.userServices.url", "http://192.168.56.101:8180"));
        controller.heap.getNetworkServiceHandler().goOnline();

        final ObsProject obsProject  = ObsProject.createObsProject();
        // The project is created already submitted, so the Select PI button depends on the role
        // directory's CHANGE_PI answer for the logged-in user.
        obsProject.setStatus(Status.STATE_PHASE1SUBMITTED);
        final ObsProposal obsProposal = ObsProposal.createObsProposal();
        obsProposal.setObsProject(obsProject);
        final ObsProposalModel obsProposalModel = new ObsProposalModel(obsProposal);
        final InvestigatorsEditor investigatorsEditor = new InvestigatorsEditor(obsProposalModel, controller);
        final JFrame frame = new JFrame("Investigators Editor");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.getContentPane().add(investigatorsEditor);
        frame.pack();
        frame.setVisible(true);
    }
}
