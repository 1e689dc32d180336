package alma.obsprep.ot.editors.misc;

import alma.obsprep.bo.TestUtilities;
import alma.obsprep.bo.schedblock.ObservingParameters;
import alma.obsprep.bo.schedblock.PhaseCalParameters;
import alma.obsprep.guiutil.ScrollWhenFocusedPane;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.boEditors.ComponentCollection;
import alma.obsprep.ot.boEditors.EditorWithGridBagLayout;
import alma.obsprep.ot.gui.factory.Table;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.obsprep.ot.models.misc.ExpertParametersModel;
import alma.obsprep.ot.models.misc.ExpertParametersTableModel;
import alma.valuetypes.KeywordValue;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;

import lombok.NonNull;

/**
 * This is the editor for expert parameters.
 * <p>A simple table of keyword-value pairs.
 * 
 */

public class ExpertParametersEditor extends EditorWithGridBagLayout
    implements ListSelectionListener {
  
  /**
   * Builder class for {@code ExpertParametersEditor}
   */
  public static class Builder {
    private Model model;
    private String panelLabel = "Expert Parameters : ";
    
    /**
     * Set the model for the ExpertParametersEditor.
     * @param model The model
     * @return The builder
     */
    public Builder model(Model model) {
      this.model = model;
      return this;
    }
    
    /**
     * Set the panelLabel for the ExpertParametersEditor. If not set, the default label "Expert Parameters : " will be used.
     * @param panelLabel The label 
     * @return The builder
     */
    public Builder panelLabel(@NonNull String panelLabel) {
      this.panelLabel = panelLabel;
      return this;
    }
    
    /**
     * Build the ExpertParametersEditor.
     * @return The finished ExpertParametersEditor
     */
    public ExpertParametersEditor build() {
      return new ExpertParametersEditor(this);
    }
    
    public Model getModel() {
      return model;
    }
    
    public String getPanelLabel() {
      return panelLabel;
    }
  }
    
  //-----------------------------------------------------------------------
  // Members
  //-----------------------------------------------------------------------
  public static final FieldID KEYWORDVALUE_TABLE_FID = new FieldID("KeywordValueTable");

  private final FieldID addKVFID = new FieldID("ExpertParametersEditor.addKVFID");
  private final FieldID delKVFID = new FieldID("ExpertParametersEditor.delKVFID");

  private JButton kvAddButton = null;
  private JButton kvDelButton = null;

  private JTable kvTable = null;

  private String panelLabel;
  
  //-----------------------------------------------------------------------
  // Constructor
  //-----------------------------------------------------------------------
  public ExpertParametersEditor(Builder builder) {
    // The label and the model must both be set before build(), because addComponents() reads
    // panelLabel and casts getModel().
    Model model = builder.getModel();
    panelLabel = builder.getPanelLabel();
    setModel(model);
    build();
    // Runs only after build() has created kvTable, which update() uses without a null check.
    model.publish();
  }

  /**
   * Add the specified components grouped as specified.
   * 
   * @param panelName the name of the enclosing panel
   */
  @Override
  protected void addComponents(String panelName) {
    JPanel panel = createNewGroup();

    GridBagLayout layout = createNewLayout(panel);
    GridBagConstraints constraints = createNewConstraints();

    // The model must be an ExpertParametersModel; Builder.model() accepts any Model, and anything
    // else fails with ClassCastException here.
    ExpertParametersModel eppModel = (ExpertParametersModel)getModel();

    this.kvAddButton = new JButton("Add");
    this.kvAddButton.setToolTipText("Add a keyword-value pair");
    initEvents(this.kvAddButton, this.addKVFID);
    this.kvDelButton = new JButton("Delete");
    this.kvDelButton.setToolTipText("Delete a keyword-value pair");
    initEvents(this.kvDelButton, this.delKVFID);

    // Table of Keyword-Value pairs
    this.kvTable = new Table(eppModel.getExpertParametersTableModel()) {
      /**
       * This keeps selection of rows when a table is changed.
       */
      @Override
      public void tableChanged(TableModelEvent e) {
        // Selection is read before super.tableChanged() because JTable clears the selection on a
        // full data change. Afterwards only indices still inside the table are restored, so
        // selection {1, 3} on a table shrunk to 2 rows keeps row 1 only.
        int[] selections = getSelectedRows();
        super.tableChanged(e);
        for (int i = 0; i < selections.length; i++) {
          if ((selections[i] < this.getRowCount()) && (selections[i] >= 0)) {
            if (i == 0)
              this.setRowSelectionInterval(selections[i], selections[i]);
            else
              this.addRowSelectionInterval(selections[i], selections[i]);
          }
        }       
      }

    };
    
    final int minimumTableRowsNeeded = 3;
    // The Delete button's height stands in for a row height, so a 25-pixel button gives a 75-pixel
    // viewport.
    int rowheight = this.kvDelButton.getPreferredSize().height;
    // Copied so that changing width and height does not touch the Dimension returned by the table.
    Dimension preferredTableSize = new Dimension(this.kvTable.getPreferredSize()); 
    preferredTableSize.height = rowheight * minimumTableRowsNeeded;
    // Allocate twice the initial width of the table.
    preferredTableSize.width *= 2;
    this.kvTable.setPreferredScrollableViewportSize(preferredTableSize);
    this.kvTable.getTableHeader().setReorderingAllowed(false);
    this.kvTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    this.kvTable.setColumnSelectionAllowed(false);
    // Every selection change re-evaluates the Add and Delete button states through valueChanged().
    this.kvTable.getSelectionModel().addListSelectionListener(this);

    ScrollWhenFocusedPane scrollPane = new ScrollWhenFocusedPane(this.kvTable);
    this.kvTable.setToolTipText("Set of keyword-value pairs");
    this.kvTable.setName("ExpertParametersEditor.kvTable");
    initEvents(this.kvTable, KEYWORDVALUE_TABLE_FID);
     
    // Give both buttons the same size.
    this.kvAddButton.setPreferredSize(this.kvDelButton.getPreferredSize());
    JPanel kvButtonPanel = new JPanel();
    kvButtonPanel.add(this.kvAddButton);
    kvButtonPanel.add(this.kvDelButton);

    ComponentCollection cc = new ComponentCollection();

    cc.remember(makeLabel(panelLabel));
    addComponentArray(panel, layout, constraints, cc);
    addComponent(panel, layout, constraints, scrollPane);
    addComponent(panel, layout, constraints, kvButtonPanel);

    addComponent(this, this.layout, this.constraints, panel);
  }
  
  //-----------------------------------------------------------------------
  // Base Class Overrides (EditorWithGridBagLayout)
  //-----------------------------------------------------------------------
  /**
   * Construct and set this editor's components.
   */
  @Override
  public void build() {
    super.build("ExpertParametersEditor");
  }

  /**
   * Keep the gui up to date, responding to changes in the underlying model.
   * 
   * @param fieldID the field ID
   * @param value   the field value
   */
  @Override
  public void update(FieldID fieldID, Object value) {
    ExpertParametersModel epModel = (ExpertParametersModel)getModel();
    if (fieldID.equals(this.addKVFID)) {
      // getSelectedRow() gives the first selected row, or -1 when none is selected, so the new
      // pair goes at row 0 when nothing is selected and after the first selected row otherwise.
      int row = this.kvTable.getSelectedRow();
      this.kvTable.clearSelection();
      epModel.addKeywordValuePair(row + 1);
      setButtons(epModel);
    } else if (fieldID.equals(this.delKVFID)) {
      // getSelectedRows() is in ascending order, which the index shift below relies on: deleting
      // {1, 3} removes row 1, then row 3 - 1 = 2.
      int[] selectedRows = this.kvTable.getSelectedRows();
      for (int i = 0; i < selectedRows.length; i++) {
        int rowToDelete = selectedRows[i];
        // Each earlier deletion shifts the remaining rows up by one
        rowToDelete -= i;
        epModel.deleteKeywordValuePair(rowToDelete);
      }
      // No row stays selected after a delete, so setButtons() leaves Delete disabled until the
      // user selects again.
      this.kvTable.clearSelection();
      setButtons(epModel);
    } else if (fieldID.equals(KEYWORDVALUE_TABLE_FID)) { 
      ((ExpertParametersTableModel)this.kvTable.getModel()).fireTableDataChanged();
    } else {
      super.update(fieldID, value);
    }    
  }
    
  /**
   * Set enabled states for the add and delete buttons based on table contents and selection
   */
  private void setButtons(ExpertParametersModel spiModel) {
    // Add inserts after a single row, so it is enabled only for zero or one selected row. Delete
    // needs both a non-empty model and a selection.
    int numFt = spiModel.getKeywordValuePairCount();
    // Add button disabled if more than 1 row selected
    setEnabled(this.kvAddButton, this.kvTable.getSelectedRowCount() < 2);
    // Delete button disabled if table empty or if nothing selected
    setEnabled(this.kvDelButton, numFt > 0 && this.kvTable.getSelectedRow() != -1);
   
  }
  
  /** 
   * Handle list selection changed.
   * @param e the ListSelectionEvent.
   */  
  @Override
  public void valueChanged(ListSelectionEvent e) {  
    setButtons((ExpertParametersModel)getModel());
  }

  public JTable getExpertParametersTable() {
    return this.kvTable;
  }
  
  //-----------------------------------------------------------------------
  // Test code
  //-----------------------------------------------------------------------
  public static void main(String args[]) {

    // The path is relative to the working directory and uses Windows separators.
    System.setProperty("otData.dir", "config\\otData");
    InitServices.initModelSupportClasses();

    PhaseCalParameters calParams = PhaseCalParameters.createPhaseCalParameters();

    KeywordValue kv1 = KeywordValue.createKeywordValue();
    kv1.setKeyword("Test1");
    kv1.setValue("0");

    KeywordValue kv2 = KeywordValue.createKeywordValue();
    kv2.setKeyword("Test2");
    kv2.setValue("0.0");

    KeywordValue kv3 = KeywordValue.createKeywordValue();
    kv3.setKeyword("Test3");
    kv3.setValue("Fred");

    KeywordValue kv4 = KeywordValue.createKeywordValue();
    kv4.setKeyword("Test4");
    kv4.setValue("true");
    
    KeywordValue kv5 = KeywordValue.createKeywordValue();
    kv5.setKeyword("Test5");
    kv5.setValue("1.0e-6");

    ((ObservingParameters) (Object) calParams).addExpertParameter(kv1);

    // The model starts without a document; it is attached only after the editor has been built.
    ExpertParametersModel model = new ExpertParametersModel(null);
    ExpertParametersEditor editor = new Builder()
        .model(model)
        .build();
    model.setDocument(calParams);

    editor.setBorder(BorderFactory.createTitledBorder("Expert Parameters Editor"));

    TestUtilities.runTestApp(editor);
  }
}
