/*
 * Builds an editor panel for a polygon from a name field, a centre-coordinate sub-editor, a table
 * of points and a row of buttons. The buttons let the user add, delete, reorder and print points.
 * Each button and field event arrives in update, which acts on the PolygonModel and then moves the
 * table selection to follow the changed row. A selection listener and the end of every update both
 * call setButtons, so the enabled buttons always match the current selection and point count. A
 * main method opens the editor standalone on a new polygon for testing.
 */
package alma.obsprep.ot.editors.obsproject;

import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnitMap;
import alma.obsprep.bo.obsproject.Polygon;
import alma.obsprep.guiutil.ScrollWhenFocusedPane;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.boEditors.ComponentCollection;
import alma.obsprep.ot.boEditors.EditorWithGridBagLayout;
import alma.obsprep.ot.boEditors.FieldIDs;
import alma.obsprep.ot.editors.valuetypes.SkyCoordsEditor;
import alma.obsprep.ot.gui.factory.Table;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.obsprep.ot.models.obsproject.PolygonModel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;

/**
 * This class is the generic editor for handling polygons
 *
 */
public class PolygonEditor extends EditorWithGridBagLayout implements ListSelectionListener {

  /**
   * Held so update can forward the centre RA/Dec unit and value events to this sub-editor.
   */
  private SkyCoordsEditor centreEditor    = null;
  /**
   * The selected row of this table is the position that every add, delete and move acts on; it is
   * -1 when nothing is selected.
   */
  private JTable table          = null;
  private JButton addB       = null;
  private JButton delB     = null;
  private JButton upB        = null;
  private JButton downB     = null;
  private JButton printB     = null;

  /**
   * update compares event IDs with these instances by reference (==), so the same objects passed
   * to makeButton must be used there.
   */
  private FieldID addFID         = new FieldID( "polygonAddButtonFID" );
  private FieldID delFID         = new FieldID( "polygonDeleteButtonFID" );
  private FieldID upFID         = new FieldID( "polygonUpButtonFID" );
  private FieldID downFID         = new FieldID( "polygonDownButtonFID" );
  private FieldID printFID         = new FieldID( "polygonPrintButtonFID" );

  /**
   * setModel runs before build because the panel-building code reads the model through getMyModel;
   * publish comes last, once every widget exists.
   */
  public PolygonEditor( Model m ) {
    setModel( m );
    build();
    m.publish();
  }

  /**
   * Does no setup, so a subclass using it must set the model and build the panel itself.
   */
  protected PolygonEditor(){
  }
  
  @Override
  protected void build() {
    super.build( "Polygon" );
  }
  
  /**
   * editorName is used only in the labels, the tooltip and the group title.
   */
  protected void addComponents( String editorName ) {
    JPanel jp;
    GridBagLayout gbl;
    GridBagConstraints gbc;

    //  Name
    {
      jp = createNewGroup();
      gbl = createNewLayout( jp );
      gbc = createNewConstraints();
      addTextComponent( jp, gbl, gbc, FieldIDs.nameFID, editorName + " Name",
              "The name of this " + editorName );
      addNonCollapsingGroup( jp, "" );
    }

    //  Centre
    {
      jp = createNewGroup();
      gbl = createNewLayout( jp );
      gbc = createNewConstraints();

      // The sub-editor edits the polygon's centre sub-model, not the polygon model itself.
      centreEditor = addSkyCoordinates( jp, gbl, gbc, getMyModel().getCentreModel(), "Centre", "The centre of this polygon" );

      //  Build the table of points
      addComponent( jp, gbl, gbc, buildTable() );

      //  Build the array of buttons
      ComponentCollection cs = new ComponentCollection();

      addB = makeButton( addFID, "Add", "Add a new point" );
      cs.remember( addB );

      delB = makeButton( delFID, "Delete", "Delete the selected point(s)" );
      cs.remember( delB );

      upB = makeButton( upFID, "Move Up", "Move the selcted point up the table" );
      cs.remember( upB );

      downB = makeButton( downFID, "Move Down", "Move the selected points down the table" );
      cs.remember( downB );

      printB = makeButton( printFID, "Print", "Print the table (diagnostic)" );
      cs.remember( printB );

      addComponentArray( jp, gbl, gbc, cs );
      addGroup( jp, editorName );
    }
  }

  private JScrollPane buildTable() {
    //  Set up the table
    table = new Table( getMyModel() );
    // Single selection matches update and setButtons, which read only one row through
    // getSelectedRow.
    table.getTableHeader().setReorderingAllowed( false );
    table.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
    table.setColumnSelectionAllowed( false );

    //  Build the Unit selection popup
    setupUnitsDropDown( table.getColumnModel().getColumn( 1 ), UnitMap.getLongitudeUnits());
    setupUnitsDropDown( table.getColumnModel().getColumn( 3 ), UnitMap.getLatitudeUnits());
    
    // initEvents ties the table to pointTableFID; the selection listener keeps the buttons in step
    // with the selection.
    initEvents( table, FieldIDs.pointTableFID );
    table.getSelectionModel().addListSelectionListener( this );

    return new ScrollWhenFocusedPane( table );
  }

  private void setupUnitsDropDown( TableColumn c, UnitMap allowedUnits ) {
    JComboBox jcb = new JComboBox();
    Object[] units = allowedUnits.getUnitsSorted();
    for ( int ii = 0; ii < units.length; ii++ )
      jcb.addItem( units[ ii ] );
    c.setCellEditor( new DefaultCellEditor( jcb ) );
  }

  @Override
  public void update( FieldID id, Object value ) {
    Polygon p = (Polygon)getMyModel().getDocument();
    int row = table.getSelectedRow();
    
    if ( id == FieldIDs.nameFID ) {
      super.update( id, value );
    } 
    //  Centre updates
    else if ( id == getMyModel().raUnitFID || id == getMyModel().raValueFID || 
              id == getMyModel().decUnitFID || id == getMyModel().decValueFID ) {
      centreEditor.update( id, value );
    } 
    else if ( id == addFID ) {
      // Inserts after the selected row: with row 2 selected the new point goes to index 3, and
      // with nothing selected (-1) it goes to index 0.
      getMyModel().addPoint( row + 1 );
    } else if ( id == delFID ) {
      getMyModel().deletePoint( row );
      // Keeps a selection after deleting: with 5 rows, deleting row 4 leaves 4 rows, so row equals
      // the count and row 3 is selected; deleting row 2 reselects index 2, which now holds the
      // next point.
      if ( row == 0 ) {
        if ( getMyModel().getRowCount() != 0 )
          table.setRowSelectionInterval( row, row );
      } else {
        if ( row == getMyModel().getRowCount() )
          table.setRowSelectionInterval( row - 1, row - 1 );
        else
          table.setRowSelectionInterval( row, row );
      }
    } else if ( id == upFID ) {
      getMyModel().movePointUp( row );
      // The selection follows the moved point up, unless it was already at row 0.
      if ( row > 0 )
        table.setRowSelectionInterval( row - 1, row - 1 );
    } else if ( id == downFID ) {
      getMyModel().movePointDown( row );
      // The selection follows the point down only when a row was selected and a row exists below
      // it.
      if ( row != -1 && row + 1 < getMyModel().getRowCount() )
        table.setRowSelectionInterval( row + 1, row + 1 );
    } else if ( id == printFID ) {
      // Diagnostic only; the polygon's text form is logged when info logging is on.
      if (Log.logger(this).info()) Log.logger(this).info(p.toString());
    } else {
      if (Log.logger(this).fine()) Log.logger(this).fine("Unknown fieldID " + id + ", value = " + value );
    }

    // Runs after every event, including ignored ones, so the button states stay current.
    setButtons();
  }

  private PolygonModel getMyModel() {
    return (PolygonModel)getModel();
  }

  /**
   * Add is always enabled and Delete needs a selection. Move Up and Move Down need at least two
   * points plus a selection: with 3 points and row 2 selected, Up is on and Down is off.
   */
  private void setButtons() {
    Polygon p = (Polygon)getMyModel().getDocument();
    int row = table.getSelectedRow();
    int count = p.getPointCount();

    setEnabled( addB, true );
    setEnabled( delB, row != -1 );
    setEnabled( upB, false );
    setEnabled( downB, false );
    if ( count > 1 && row != -1 ) {
      setEnabled( upB, row != 0 );
      setEnabled( downB, row != count - 1 );
    }
  }

  /**
   * Fires on every table selection change, including the ones update makes itself.
   */
  public void valueChanged( ListSelectionEvent lse ) {
    //  Table selection has changed, update the buttons
    setButtons();
  }

  /**
   * The editor is built before the document is set, so the document arrives through the model
   * after the widgets exist.
   */
  public static void main( String[] args ) {
    InitServices.initModelSupportClasses();
    
    PolygonModel m = new PolygonModel( null );
    PolygonEditor ape = new PolygonEditor( m );
    m.setDocument( Polygon.createPolygon() );
   
    EditorWithGridBagLayout.runTestApp( ape );
  }
}
