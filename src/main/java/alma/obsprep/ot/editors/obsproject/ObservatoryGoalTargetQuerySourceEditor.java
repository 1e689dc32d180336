/*
 * Shows a calibrator query form above a results panel. The query fields come from a
 * QuerySourceEditor sub-view. Results arrive through update() as a List under
 * CalibratorExpertEditor.tableFID and are loaded into a sortable MeasurementTableModel table. RA
 * and Dec updates are passed to the same table model. The Test Query button is bound to
 * QuerySourceEditor.filterFID: pressing it disables the button, and the next tableFID update
 * enables it again. The constructor builds the results widgets before build(), which configures
 * the catalogue combo and table sorter, and publishes the model last.
 */
package alma.obsprep.ot.editors.obsproject;

import alma.obsprep.bo.obsproject.QuerySource;
import alma.obsprep.bo.obsproject.QuerySourceAdapter;
import alma.obsprep.guiutil.ScrollWhenFocusedPane;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.guiutil.mvc.widgets.OTTextField;
import alma.obsprep.ot.boEditors.EditorWithGridBagLayout;
import alma.obsprep.ot.gui.resources.Icons;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.obsprep.services.experts.CalibratorExpert;
import alma.obsprep.services.experts.calibrators.CalibratorExpertController;
import alma.obsprep.services.experts.calibrators.CalibratorExpertEditor;
import alma.obsprep.services.experts.calibrators.CalibratorExpertModel;
import alma.obsprep.services.experts.calibrators.DeclinationComparator;
import alma.obsprep.services.experts.calibrators.MeasurementTableModel;
import alma.obsprep.services.experts.spectralline.gui.TableCellRendererFactory;
import alma.obsprep.util.UnitMapConfigurator;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.TitledBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableRowSorter;

@SuppressWarnings("serial")
public class ObservatoryGoalTargetQuerySourceEditor
extends EditorWithGridBagLayout
implements TableModelListener {

    /**
     * Backs the results table; update() replaces its rows and query position, and the row sorter
     * wraps it, so after a sort the view row order can differ from the model order.
     */
    private final MeasurementTableModel tableModel = new MeasurementTableModel();
    /** Query Source Editor */
    private final QuerySourceEditor queryEditor;

    //swing widget variables
    private JPanel buttonPanel;
    /**
     * Catalogue choice; build() fills it from CalibratorExpert.SourceCatalog.getNames() and
     * connects it to QuerySourceEditor.catlocFID.
     */
    private JComboBox catalogue;
    private JLabel catalogueLabel;
    private JButton closeButton;
    private JLabel helpLabel;
    private JLabel infoLabel;
    private JPanel resultsPanel;
    private JScrollPane scrollPane;
    private JLabel spacer1;
    private JLabel spacer2;
    private JLabel spacer3;
    private JButton submitButton;
    private JTable table;
    /**
     * Optional limit on the number of results shown; may be null.
     */
    private OTTextField maxSources;


    /**
     * Constructor
     *
     * @param model
     */
    public ObservatoryGoalTargetQuerySourceEditor(final Model model) {
        // association with model sub-element
        setModel(model);
        // The source-name filter is always shown here, whereas the selector dialog decides from
        // the parent field source's name.
        queryEditor = new QuerySourceEditor(model,
                QuerySourceEditor.ShowSourceNameEnum.ShowSourceNameFilter);
        registerSubView(queryEditor);
        // Must run before build(): build() sets the catalogue combo's model and installs the
        // sorter on the table, and addComponents() adds resultsPanel, all of which are created
        // here.
        buildResultsPanel();
        build();
        // Called after every widget exists, so whatever this publish triggers finds the editor
        // fully constructed.
        model.publish();
    } // end constructor

    /**
     * Build the editor.
     */
    @Override
    protected void build() {
        super.build("CalibrationSetupParametersQuerySourceEditor");
        catalogue.setModel(new DefaultComboBoxModel<>(CalibratorExpert.SourceCatalog.getNames()));
        initEvents(catalogue, QuerySourceEditor.catlocFID);
        // The sorter needs the table model installed by buildResultsPanel(); the listener
        // registered next is tableChanged(), whose body is empty.
        makeTableSortable();
        tableModel.addTableModelListener(this);
    }

    /**
     * Add compoinents to the pane.
     */
    @Override
    protected void addComponents(String constraints) {
        // stack vertically
        setLayout(new GridBagLayout());
        // Two rows in one column: row 0 holds the query form, stretched only horizontally, and row
        // 1 holds the results panel, which takes all spare width and height.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1;
        add(queryEditor, gridBagConstraints);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        resultsPanel.setBorder(new TitledBorder("Search Results"));
        add(resultsPanel, gridBagConstraints);
    } // end addCompoinents()

    // Java .::. Swing-View
    // -------------------------------------------------------------------

    /**
     * Event notifying widgit change.
     * 
     * @param id
     *            FieldID identifying changed field
     * @param value
     *            value of field
     */
    @Override
    public Object widgetUpdated(final FieldID id, final Object value) {
        // filterFID is the field the Test Query button was created with in makeButton, so this
        // branch runs on a query request. The button stays disabled until update() receives a
        // tableFID value.
        if (QuerySourceEditor.filterFID.equals(id)) {
            submitButton.setEnabled(false);
        }
        // The base class still processes the value after the button state changes.
        return super.widgetUpdated(id, value);
    }

    // SwingView .::. View
    // -------------------------------------------------------------------

    /**
     * Update the view for the given model when it is changed in another view. This method is called by the Model
     * (ourself) when the field has changed in another view.
     * 
     * @param id
     *            FieldID identifying changed field
     * @param value
     *            new value of field
     */
    @Override
    public void update(final FieldID id, final Object value) {

        // Result delivery. A value that is not a List leaves the table unchanged, but it still
        // enables Test Query again.
        if (id.equals(CalibratorExpertEditor.tableFID)) {
            if (value instanceof List) {
                List list = (List) value;
                int size = list.size();
                int maxSz = size;
                try {
                    // If maxSources is null or its text is not an integer, the exception is
                    // swallowed and maxSz keeps the full list size.
                    maxSz = Integer.parseInt(maxSources.getText());
                } catch (Exception e) {
                }

                // Example: with 50 results and a limit of 32, rows 0..31 are shown as a subList
                // view of the incoming list. A limit of 0, a negative limit or a limit of 100
                // shows all 50.
                if (maxSz > 0 && size > maxSz) {
                    tableModel.setCalibrators(list.subList(0, maxSz));
                } else {
                    tableModel.setCalibrators(list);
                }
                // These null checks cover calls that arrive while the labels and buttons do not
                // exist yet.
                if (infoLabel != null) {
                    infoLabel.setText("These results could be different at project execution time");
                    infoLabel.setIcon(Icons.warning);
                }
            }
            if (submitButton != null) {
                submitButton.setEnabled(true);
            }
        } else if (id.equals(QuerySourceEditor.raFID)) {
            // The query position is stored in the table model as strings; a value of any other
            // type would throw ClassCastException at this cast.
            String ra = (String) value;
            tableModel.setQueryRA(ra);
        } else if (id.equals(QuerySourceEditor.decFID)) {
            String dec = (String) value;
            tableModel.setQueryDec(dec);
        }
        // Every field id, handled here or not, is then passed to the base class.
        super.update(id, value);
    }

    /**
     * Set visibility of the Close button.
     * 
     */
    public void setCloseButtonVisible(final boolean visible) {
        closeButton.setVisible(visible);
    } // end setCloseButtonVisible()

    /**
     * Set column width according to content.
     * 
     * @param table
     * @param column
     * @param cellRenderer
     * @param col
     */
    private void resizeColumn(final JTable table,
            final TableColumn column,
            final TableCellRenderer cellRenderer,
            final int col) {

        // Measures the header with the given renderer at row 0, then widens the column to the
        // widest rendered cell. Example: a 60px header with cells of 45, 80 and 70px gives a
        // preferred width of 80. Rows are read through the table, so they follow the sorter's view
        // order, and each row is rendered once per call.
        int heading = cellRenderer.getTableCellRendererComponent(
                table,
                column.getHeaderValue(),
                false,
                false,
                0,
                col)
        .getPreferredSize().width;
        int max = heading;
        for (int i = 0; i < table.getRowCount(); i++) {
            int rowWidth = table.getCellRenderer(i, col)
                    .getTableCellRendererComponent(table, table.getValueAt(i, col), false, false, i, col)
                    .getPreferredSize().width;

            max = Math.max(max, rowWidth);
        }

        column.setPreferredWidth(max);
    }

    /**
     * Build widgets for results panel.
     * 
     */
    private void buildResultsPanel() {
        resultsPanel = new JPanel();
        helpLabel = new JLabel();
        infoLabel = new JLabel();
        scrollPane = new ScrollWhenFocusedPane();
        table = new JTable();
        // Header reordering is off, so columns keep the positions that the fixed indices 3 to 6
        // below were set against.
        table.getTableHeader().setReorderingAllowed(false);
        buttonPanel = new JPanel();
        spacer1 = new JLabel();
        spacer2 = new JLabel();
        spacer3 = new JLabel();
        closeButton = new JButton();
        catalogueLabel = new JLabel();
        catalogue = new JComboBox<>();
        // makeButton with filterFID is what links this button to widgetUpdated() and its
        // disable/enable cycle.
        submitButton = makeButton(QuerySourceEditor.filterFID, "Test Query", "Find Calibrators Matching the Given Constraints");

        resultsPanel.setLayout(new GridBagLayout());

        // Clears only the bold bit of the current font style and keeps any italic.
        helpLabel.setFont(helpLabel.getFont().deriveFont(helpLabel.getFont().getStyle() & ~java.awt.Font.BOLD));
        helpLabel.setText("<html><ul><li>Click <i>Test Query</i> to find the current set of source catalog measurements matching your constraints.</li></ul></html>"); // NOI18N
        // Results panel rows: 0 is the help text, 1 the info and warning label, 2 the table (the
        // only row with weighty, so it takes extra height) and 3 the button bar.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(12, 12, 0, 11);
        resultsPanel.add(helpLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(11, 12, 0, 11);
        resultsPanel.add(infoLabel, gridBagConstraints);

        // Installing the model makes JTable build the column model from it, so columns 3 to 6
        // exist before their separation, frequency, flux density and date renderers are set. These
        // indices assume MeasurementTableModel's column order.
        table.setModel(tableModel);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getColumnModel().getColumn(3).setCellRenderer(TableCellRendererFactory.getTableCellRenderer(TableCellRendererFactory.Units.SEPARATION));
        table.getColumnModel().getColumn(4).setCellRenderer(TableCellRendererFactory.getTableCellRenderer(TableCellRendererFactory.Units.FREQUENCY));
        table.getColumnModel().getColumn(5).setCellRenderer(TableCellRendererFactory.getTableCellRenderer(TableCellRendererFactory.Units.FLUX_DENSITY));
        table.getColumnModel().getColumn(6).setCellRenderer(TableCellRendererFactory.getTableCellRenderer(TableCellRendererFactory.Units.DATE));

        scrollPane.setViewportView(table);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        // ipady adds 6 pixels to the table area's minimum height.
        gridBagConstraints.ipady = 6;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 12, 0, 11);
        resultsPanel.add(scrollPane, gridBagConstraints);

        catalogueLabel.setText("using"); // NOI18N
        closeButton.setText("Close"); // NOI18N

        GroupLayout buttonPanelLayout = new GroupLayout(buttonPanel);
        buttonPanel.setLayout(buttonPanelLayout);
        // Horizontal order: spacer1, stretchable spacer2, Test Query, the 'using' label, the
        // catalogue combo at its preferred size, an 18px gap, stretchable spacer3, then Close.
        buttonPanelLayout.setHorizontalGroup(
                buttonPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(buttonPanelLayout.createSequentialGroup().addComponent(spacer1).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(spacer2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(submitButton).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(catalogueLabel).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(catalogue, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addGap(18, 18, 18).addComponent(spacer3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(closeButton)));

        // spacer1 keeps the same width as Close, so the two stretchable spacers centre the query
        // controls between ends of equal width.
        buttonPanelLayout.linkSize(SwingConstants.HORIZONTAL, new Component[] {closeButton, spacer1});

        // All button-bar components sit on one shared baseline row.
        buttonPanelLayout.setVerticalGroup(
                buttonPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(buttonPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(spacer1).addComponent(spacer2).addComponent(catalogueLabel).addComponent(catalogue, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(submitButton).addComponent(spacer3).addComponent(closeButton)));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(11, 12, 11, 11);
        resultsPanel.add(buttonPanel, gridBagConstraints);

        // Gives each widget a fixed name so it can be found by name.
        buttonPanel.setName("ObservatoryGoalQuerySourceEditor.buttonPanel"); // NOI18N
        catalogue.setName("ObservatoryGoalQuerySourceEditor.catalogue"); // NOI18N
        catalogueLabel.setName("ObservatoryGoalQuerySourceEditor.catalogueLabel"); // NOI18N
        closeButton.setName("ObservatoryGoalQuerySourceEditor.closeButton"); // NOI18N
        helpLabel.setName("ObservatoryGoalQuerySourceEditor.helpLabel"); // NOI18N
        infoLabel.setName("ObservatoryGoalQuerySourceEditor.infoLabel"); // NOI18N
        queryEditor.setName("ObservatoryGoalQuerySourceEditor.queryEditor"); // NOI18N
        resultsPanel.setName("ObservatoryGoalQuerySourceEditor.resultsPanel"); // NOI18N
        scrollPane.setName("ObservatoryGoalQuerySourceEditor.scrollPane"); // NOI18N
        spacer1.setName("ObservatoryGoalQuerySourceEditor.spacer1"); // NOI18N
        spacer2.setName("ObservatoryGoalQuerySourceEditor.spacer2"); // NOI18N
        spacer3.setName("ObservatoryGoalQuerySourceEditor.spacer3"); // NOI18N
        submitButton.setName("ObservatoryGoalQuerySourceEditor.submitButton"); // NOI18N
        table.setName("ObservatoryGoalQuerySourceEditor.table"); // NOI18N
        // maxSources is not created in this method, so it is named only if it was set before this
        // point.
        if (maxSources != null) {
            maxSources.setName("ObservatoryGoalQuerySourceEditor.maxSources"); // NOI18N
        }

    }

    /**
     * Required by TableModelListener; changes to the table model trigger no action here.
     */
    @Override
    public void tableChanged(final TableModelEvent e) {
    }

    /**
     * Make table sortable.
     * 
     */
    private void makeTableSortable() {
        // Column 2 sorts with DeclinationComparator, and the other columns use the sorter's
        // default comparison. Once the sorter is installed, table row indices are view indices.
        TableRowSorter<MeasurementTableModel> sorter = new TableRowSorter<>(tableModel);
        // install custom comparator
        sorter.setComparator(2, new DeclinationComparator());
        table.setRowSorter(sorter);
    }

    /**
     * Stand-alone launcher. It initializes model support and unit maps, builds an amplitude
     * QuerySource limited to 32 sources, and shows the editor in a frame that exits the JVM when
     * closed.
     */
    public static void main(final String[] args) {
        InitServices.initModelSupportClasses();
        UnitMapConfigurator.configureUnitMaps();

        // The model starts without a document; the QuerySourceAdapter is attached on the event
        // thread after the editor has been built and has published.
        final CalibratorExpertModel model = new CalibratorExpertModel(null);
        model.subscribe(new CalibratorExpertController());

        // create QuerySource business object
        final QuerySource querySource = QuerySource.createQuerySource(QuerySource.INTENDEDUSE_AMPLITUDE);
        querySource.setMaxSources(32);
        // create QuerySource document model
        final QuerySourceAdapter qs = new QuerySourceAdapter(querySource);

        final Runnable r = new Runnable() {

            @Override
            public void run() {
                try {
                    // The look and feel is set before any component is created, so the editor uses
                    // it; on failure the error is logged and the default look and feel stays.
                    UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
                } catch (ClassNotFoundException | InstantiationException | IllegalAccessException | UnsupportedLookAndFeelException ex) {
                    Logger.getLogger(ObservatoryGoalTargetSelectorEditor.class.getName()).log(
                            Level.SEVERE, null, ex);
                }

                ObservatoryGoalTargetQuerySourceEditor editor = new ObservatoryGoalTargetQuerySourceEditor(model);
                model.setDocument(qs);
                final JFrame frame = new JFrame("CalibrationSetupParametersQueryEditor");
                frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                frame.getContentPane().add(editor);
                frame.pack();
                frame.setVisible(true);
            }

        };
        // All Swing creation runs on the event dispatch thread.
        EventQueue.invokeLater(r);
    }

    /**
     * @return the closeButton
     */
    public JButton getCloseButton() {
        // Returns this editor's live button, so listeners that callers add act on the widget shown
        // here.
        return closeButton;
    }

    /**
     * @return the submitButton
     */
    public JButton getSubmitButton() {
        return submitButton;
    }
}
