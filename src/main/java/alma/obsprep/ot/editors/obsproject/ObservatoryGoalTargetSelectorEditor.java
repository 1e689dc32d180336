/*
 * Builds a Swing panel for querying a source catalog and picking measurements from the results,
 * either as several targets or as a single calibrator. Clicking Submit Query fires the filter
 * field id, and widgetUpdated disables the button. It stays disabled until modelChanged receives
 * results under the table field id, loads them into the shared MeasurementTableModel and enables
 * it again. Query RA and Dec from the model also go to that table model, and the catalogue combo
 * box mirrors the catalog field. Add Selected and Add All grow the selected set, Select Calibrator
 * replaces it with one measurement, and callers read the outcome through getSelectedCalibrators.
 */
package alma.obsprep.ot.editors.obsproject;

import alma.common.sourcecatalog.Measurement;
import alma.common.sourcecatalog.utilities.TextUtils;
import alma.obsprep.bo.obsproject.QuerySourceAdapter;
import alma.obsprep.bo.schedblock.QuerySource;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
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

import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;

import javax.swing.JButton;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.table.TableRowSorter;

public class ObservatoryGoalTargetSelectorEditor extends EditorWithGridBagLayout {


  /**
   * Measurements chosen so far. The three button handlers fill it and getSelectedCalibrators
   * copies it out. As a HashSet, its iteration order has no relation to table order.
   */
  private final Set<Measurement> selected = new HashSet<>();
  /**
   * Backs the JTable and holds the latest query results. modelChanged also passes it the query RA
   * and Dec.
   */
  private final MeasurementTableModel measurementTableModel = new MeasurementTableModel();

  /**
   * These widgets are created in addComponents and stay null until it runs, which is why
   * modelChanged checks submitQueryButton for null.
   */
  private javax.swing.JButton addAllButton;
  private javax.swing.JButton addSelectedButton;
  private javax.swing.JButton submitQueryButton;
  private javax.swing.JButton cancelButton;
  private javax.swing.JButton okButton;
  private javax.swing.JLabel infoLabel;
  private javax.swing.JScrollPane scrollPane;
  private javax.swing.JComboBox catalogue;
  private javax.swing.JTable table;
  private javax.swing.JButton selectButton;

  @Override
  public void addComponents(String name) {
    javax.swing.JPanel resultsPanel = new javax.swing.JPanel();
    javax.swing.JLabel helpLabel = new javax.swing.JLabel();
    infoLabel = new javax.swing.JLabel();
    scrollPane = new alma.obsprep.guiutil.ScrollWhenFocusedPane();
    table = new javax.swing.JTable();
    // Header dragging is disabled so the view keeps columns in the table model's order.
    table.getTableHeader().setReorderingAllowed(false);
    javax.swing.JPanel buttonPanel = new javax.swing.JPanel();
    javax.swing.JLabel spacer1 = new javax.swing.JLabel();
    javax.swing.JLabel spacer2 = new javax.swing.JLabel();
    addSelectedButton = new javax.swing.JButton();
    addAllButton = new javax.swing.JButton();
    javax.swing.JLabel spacer3 = new javax.swing.JLabel();
    cancelButton = new javax.swing.JButton();
    okButton = new javax.swing.JButton();
    javax.swing.JLabel catalogueLabel = new javax.swing.JLabel();
    catalogue = new javax.swing.JComboBox();
    // Unlike the other buttons, this one comes from makeButton under the filter field id, which is
    // the id widgetUpdated watches to disable it while a query is pending.
    submitQueryButton = makeButton(QuerySourceEditor.filterFID,
                                   "Submit Query",
                                   "Find source catalog measurements matching your selection criteria");
    selectButton = new javax.swing.JButton();

    resultsPanel.setName("ObservatoryGoalTargetsEditor.resultsPanel"); // NOI18N

    helpLabel.setName("ObservatoryGoalTargetsEditor.helpLabel"); // NOI18N

    infoLabel.setName("ObservatoryGoalTargetsEditor.infoLabel"); // NOI18N

    scrollPane.setName("ObservatoryGoalTargetsEditor.scrollPane"); // NOI18N

    table.setName("ObservatoryGoalTargetsEditor.table"); // NOI18N

    buttonPanel.setName("ObservatoryGoalTargetsEditor.buttonPanel"); // NOI18N

    spacer1.setName("ObservatoryGoalTargetsEditor.spacer1"); // NOI18N

    spacer2.setName("ObservatoryGoalTargetsEditor.spacer2"); // NOI18N

    addSelectedButton.setName("ObservatoryGoalTargetsEditor.addSelectedButton"); // NOI18N

    addAllButton.setName("ObservatoryGoalTargetsEditor.addAllButton"); // NOI18N

    spacer3.setName("ObservatoryGoalTargetsEditor.spacer3"); // NOI18N

    cancelButton.setName("ObservatoryGoalTargetsEditor.cancelButton"); // NOI18N

    okButton.setName("ObservatoryGoalTargetsEditor.okButton"); // NOI18N

    catalogueLabel.setName("ObservatoryGoalTargetsEditor.catalogueLabel"); // NOI18N

    catalogue.setName("ObservatoryGoalTargetsEditor.catalogue"); // NOI18N

    selectButton.setName("ObservatoryGoalTargetsEditor.selectButton"); // NOI18N

    setLayout(new java.awt.GridBagLayout());

    resultsPanel.setLayout(new java.awt.GridBagLayout());

    // Clears only the bold bit of the current style, so other style bits such as italic are kept.
    helpLabel.setFont(helpLabel.getFont().deriveFont((helpLabel.getFont().getStyle() & ~java.awt.Font.BOLD)));
    // Help text matches the mode: add buttons in multiple mode, the Select Calibrator button in
    // single mode.
    if (isMultipleSelect) {
      helpLabel.setText(
          "<html>" +
          "<ul>" +
          "<li>Click <i>Submit Query</i> to find source catalog measurements matching your criteria.</li>" +
          "<li>Choose targets from the table using the <i>Add Selected</i> and <i>Add All</i> buttons.</li>" +
          "</ul>" +
          "</html>" );
    } else {
      helpLabel.setText(
          "<html>" +
          "<ul>" +
          "<li>Click <i>Submit Query</i> to find source catalog measurements matching your criteria.</li>" +
          "<li>Choose a measurement from the table and click <i>Select Calibrator</i> to import the target.</li>" +
          "</ul>" +
          "</html>" );
    }
    java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new java.awt.Insets(0, 12, 0, 12);
    resultsPanel.add(helpLabel, gridBagConstraints);

    java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 1;
    gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.insets = new java.awt.Insets(0, 12, 0, 12);
    resultsPanel.add(infoLabel, gridBagConstraints1);

    // Bind the measurementTableModel to the JTable instance
    table.setModel(measurementTableModel);
    // Enable the select button only while the table has rows
    measurementTableModel.addTableModelListener(event -> selectButton.setEnabled(measurementTableModel.getRowCount() >= 1));
    // What modes of selection does the table support?
    if (isMultipleSelect) {
      table.setSelectionMode(javax.swing.ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    } else {
      table.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
    }
    // These renderers must be attached after setModel, because the JTable builds its columns from
    // the model at that point. Indices 3 to 6 assume MeasurementTableModel's column order, and
    // getColumn throws if there are fewer than seven columns.
    table.getColumnModel().getColumn(3).setCellRenderer(TableCellRendererFactory.getTableCellRenderer(TableCellRendererFactory.Units.SEPARATION));
    table.getColumnModel().getColumn(4).setCellRenderer(TableCellRendererFactory.getTableCellRenderer(TableCellRendererFactory.Units.FREQUENCY));
    table.getColumnModel().getColumn(5).setCellRenderer(TableCellRendererFactory.getTableCellRenderer(TableCellRendererFactory.Units.FLUX_DENSITY));
    table.getColumnModel().getColumn(6).setCellRenderer(TableCellRendererFactory.getTableCellRenderer(TableCellRendererFactory.Units.DATE));
    scrollPane.setViewportView(table);

    // Weight 1.0 in both directions makes the table row take all extra space when the editor is
    // resized.
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.insets = new java.awt.Insets(5, 12, 0, 12);
    resultsPanel.add(scrollPane, gridBagConstraints);

    addSelectedButton.setText("Add Selected");

    addAllButton.setText("Add All");

    cancelButton.setText("Cancel");

    okButton.setText("OK");

    catalogueLabel.setText("to");

    selectButton.setText("Select Calibrator");

    // The button row uses GroupLayout, and the two branches differ mainly in the middle group.
    // Multiple mode shows Add Selected and Add All, while single mode shows Select Calibrator, so
    // selectButton is never placed in multiple mode.
    javax.swing.GroupLayout layout = new javax.swing.GroupLayout(buttonPanel);
    buttonPanel.setLayout(layout);
    if (isMultipleSelect) {
      // spacer2 and spacer3 can grow to Short.MAX_VALUE, so the query and add controls sit between
      // two flexible gaps while Cancel and OK stay at the right edge.
      layout.setHorizontalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
          .addGroup(layout.createSequentialGroup()
          .addComponent(spacer1)
          .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
          .addComponent(spacer2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
          .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
          .addComponent(submitQueryButton)
          .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
          .addComponent(catalogueLabel)
          .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
          .addComponent(catalogue, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
          .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
          .addComponent(addSelectedButton)
          .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
          .addComponent(addAllButton)
          .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
          .addComponent(spacer3, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
          .addComponent(cancelButton)
          .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
          .addComponent(okButton))
      );
      // Gives the empty spacer1 the same width as okButton, offsetting the right-hand buttons with
      // matching space at the left edge.
      layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {okButton, spacer1});
      // All components share one baseline-aligned row.
      layout.setVerticalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
          .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
          .addComponent(spacer1)
          .addComponent(spacer2)
          .addComponent(addSelectedButton)
          .addComponent(addAllButton)
          .addComponent(spacer3)
          .addComponent(cancelButton)
          .addComponent(okButton)
          .addComponent(catalogueLabel)
          .addComponent(catalogue, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
          .addComponent(submitQueryButton))
      );
    } else {
      layout.setHorizontalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
          .addGroup(layout.createSequentialGroup()
          .addComponent(spacer1)
          .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
          .addComponent(spacer2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
          .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
          .addComponent(submitQueryButton)
          .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
          .addComponent(catalogueLabel)
          .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
          .addComponent(catalogue, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
          .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
          .addComponent(selectButton)
          .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
          .addComponent(spacer3, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
          .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
          .addComponent(cancelButton)
          .addComponent(okButton))
      );
      // Same width link as in multiple mode, balancing the row around the query and select
      // controls.
      layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {okButton, spacer1});
      layout.setVerticalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
          .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
          .addComponent(spacer1)
          .addComponent(spacer2)
          .addComponent(selectButton)
          .addComponent(spacer3)
          .addComponent(cancelButton)
          .addComponent(okButton)
          .addComponent(catalogueLabel)
          .addComponent(catalogue, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
          .addComponent(submitQueryButton))
      );
    }

    // Row 3 holds the button panel, stretched horizontally only, with 12-pixel insets on every
    // side.
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new java.awt.Insets(12, 12, 12, 12);
    resultsPanel.add(buttonPanel, gridBagConstraints);

    // The results panel fills the whole editor.
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    add(resultsPanel, gridBagConstraints);
  }

  /**
   * Although declared after addComponents, this is initialised before the constructor body, which
   * sets it before build() reads it.
   */
  private boolean isMultipleSelect = false;
  /**
   * Order matters. setModel comes first, build() then creates the widgets and wires listeners, and
   * model.publish() runs last, so anything it delivers to this editor finds the widgets already in
   * place.
   */
  public ObservatoryGoalTargetSelectorEditor(Model model, boolean multipleTargets) {
    this.isMultipleSelect = multipleTargets;
    setModel(model);
    build();
    model.publish();
  }

  @Override
  public void modelChanged(Model em, FieldID name, Object value) {
    if (name.equals(CalibratorExpertEditor.tableFID)) {
      // A non-list value leaves the previous rows in place, but the submit button is still
      // re-enabled below.
      if (value instanceof List) {
        measurementTableModel.setCalibrators((List<Measurement>) value);
      }
      // Guards against results arriving before addComponents has created the button.
      if (null != submitQueryButton)
        submitQueryButton.setEnabled(true);
    } else if (name.equals(QuerySourceEditor.raFID)) {
      String ra = (String) value;
      measurementTableModel.setQueryRA(ra);
    } else if (name.equals(QuerySourceEditor.decFID)) {
      String dec = (String) value;
      measurementTableModel.setQueryDec(dec);
    } else if (name.equals(QuerySourceEditor.catlocFID)) {
      // Returns early, so the catalog field never reaches the superclass handler. Every other
      // branch falls through to it.
      set2(catalogue, value);
      return;
    }
    super.modelChanged(em, name, value);
  }

  @Override
  public Object widgetUpdated(FieldID name, Object value) {
    if (QuerySourceEditor.filterFID.equals(name))
      submitQueryButton.setEnabled(false);
    return super.widgetUpdated(name, value);
  }

  @Override
  protected void build() {
    super.build("ObservatoryGoalTargetsEditor");
    // Combo box choices are the SourceCatalog names. initEvents then ties user changes to the
    // catalog field id, and modelChanged pushes model values back through set2.
    catalogue.setModel(new javax.swing.DefaultComboBoxModel(CalibratorExpert.SourceCatalog.getNames()));
    initEvents(catalogue, QuerySourceEditor.catlocFID);
    makeTableSortable();
    addAllButton.addActionListener(event -> addAllButtonActionPerformed());
    addSelectedButton.addActionListener(event -> addSelectedButtonActionPerformed());
    selectButton.addActionListener(event -> selectButtonActionPerformed());
  }

  /**
   * Package-visible hooks let the surrounding code decide what OK and Cancel do, since this class
   * attaches no handler to either button.
   */
  void addOkButtonActionListener(ActionListener l) {
    okButton.addActionListener(l);
  }

  void addCancelButtonActionListener(ActionListener l) {
    cancelButton.addActionListener(l);
  }

  /**
   * Returns a new list, so callers changing it do not alter the selected set. An empty selection
   * yields an empty list.
   */
  public List<Measurement> getSelectedCalibrators() {
    ArrayList<Measurement> list = new ArrayList<>();
    list.addAll(selected);
    return list;
  }

  public JButton getSubmitQueryButton() {
    return submitQueryButton;
  }

  /**
   * With a sorter, view row numbers differ from model row numbers once the user sorts, which is
   * why every handler calls convertRowIndexToModel. Column 2 is compared with
   * DeclinationComparator, and the other columns use the sorter's defaults.
   */
  private void makeTableSortable() {
    TableRowSorter<MeasurementTableModel> sorter = new TableRowSorter<>(measurementTableModel);
    sorter.setComparator(2, new DeclinationComparator());
    table.setRowSorter(sorter);
  }

  /**
   * Picks singular or plural wording from the set size. For example, 3 gives "Adding 3 results…"
   * and 1 gives "Adding 1 result…". At size 0 the label keeps whatever it showed before.
   */
  private void displayNumSelectedSummary() {
    int size = selected.size();
    Dimension d = scrollPane.getSize();
    if (size > 1) {
      infoLabel.setIcon(Icons.info);
      infoLabel.setText("Adding " + size + " results to your target list");

    } else if (size == 1) {
      infoLabel.setIcon(Icons.info);
      infoLabel.setText("Adding " + size + " result to your target list");
    }
    // Shrinks the table's preferred height by the label's height. A 400-pixel-high scroll pane
    // with a 16-pixel label gets a preferred height of 384, while the width is unchanged.
    d.setSize(d.width, d.height - infoLabel.getHeight());
    scrollPane.setPreferredSize(d);
  }

  /**
   * Single-selection handler. getSelectedRow returns -1 when nothing is selected, and then nothing
   * changes.
   */
  private void selectButtonActionPerformed() {
    int rowNum = table.getSelectedRow();
    if (rowNum != -1) {
      // Converts the sorted view row to the model row, so the measurement picked is the one the
      // user sees.
      rowNum = table.convertRowIndexToModel(rowNum);
      Measurement m = measurementTableModel.get(rowNum);
      // Clearing first ensures the set holds exactly this one measurement, even if earlier
      // selections were made.
      selected.clear();
      selected.add(m);
      infoLabel.setIcon(Icons.info);
      // Shows all of the measurement's names joined with semicolons, then shrinks the table by the
      // label height just as displayNumSelectedSummary does.
      infoLabel.setText(TextUtils.join(m.getNames(), ";") + " will be selected as a calibrator");
      Dimension d = scrollPane.getSize();
      d.setSize(d.width, d.height - infoLabel.getHeight());
      scrollPane.setPreferredSize(d);
    }
  }
  /**
   * Adds every selected row to the set without clearing it, so repeated clicks accumulate. With no
   * rows selected the loop is skipped, but the summary and resize still run.
   */
  private void addSelectedButtonActionPerformed() {
    int[] rows = table.getSelectedRows();
    for (int rowNum : rows) {
      rowNum = table.convertRowIndexToModel(rowNum);
      Measurement m = measurementTableModel.get(rowNum);
      selected.add(m);
    }
    displayNumSelectedSummary();
  }

  /**
   * Adds every result currently in the table model, independent of sort order or table selection,
   * on top of anything already chosen.
   */
  private void addAllButtonActionPerformed() {
    List<Measurement> l = measurementTableModel.getCalibrators();
    selected.addAll(l);
    displayNumSelectedSummary();
  }
  /**
   * Standalone harness. It initialises model support and unit maps, builds a CalibratorExpertModel
   * over a new query source, and subscribes a controller before showing the editor.
   */
  public static void main(String[] args) {
    InitServices.initModelSupportClasses();
    UnitMapConfigurator.configureUnitMaps();
    QuerySourceAdapter ad = new QuerySourceAdapter(QuerySource.createQuerySource());
    final CalibratorExpertModel model = new CalibratorExpertModel(ad);
    CalibratorExpertController controller = new CalibratorExpertController();
    model.subscribe(controller);
    // Swing components are created on the event dispatch thread.
    java.awt.EventQueue.invokeLater(() -> {
      // A failure to set the cross-platform look and feel is only logged, and the frame is still
      // shown with the default look.
      try {
        javax.swing.UIManager.setLookAndFeel(javax.swing.UIManager.getCrossPlatformLookAndFeelClassName());
      } catch (ClassNotFoundException ex) {
        java.util.logging.Logger.getLogger(ObservatoryGoalTargetSelectorEditor.class.getName()).log(Level.SEVERE, null, ex);
      } catch (InstantiationException ex) {
        java.util.logging.Logger.getLogger(ObservatoryGoalTargetSelectorEditor.class.getName()).log(Level.SEVERE, null, ex);
      } catch (IllegalAccessException ex) {
        java.util.logging.Logger.getLogger(ObservatoryGoalTargetSelectorEditor.class.getName()).log(Level.SEVERE, null, ex);
      } catch (UnsupportedLookAndFeelException ex) {
        java.util.logging.Logger.getLogger(ObservatoryGoalTargetSelectorEditor.class.getName()).log(Level.SEVERE, null, ex);
      }
      // Exercises multiple-selection mode. Set it to false to see the Select Calibrator layout
      // instead.
      boolean multiple = true; // test mult selection mode
      ObservatoryGoalTargetSelectorEditor editor = new ObservatoryGoalTargetSelectorEditor(model, multiple);
      javax.swing.JFrame frame = new javax.swing.JFrame("ObservatoryGoalTargetSelectorPanel");
      // Closing the frame exits the JVM, which suits this harness.
      frame.setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);
      frame.getContentPane().add(editor);
      frame.pack();
      frame.setVisible(true);
    });
  }

}
