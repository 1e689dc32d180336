/*
 * Builds an editor for a rectangular field. It has a field-centre coordinate editor, the p and q
 * side lengths, a position angle and a pointing spacing, plus a row showing the 12m and 7m
 * pointing counts and an Export button. Each value sub-editor is registered as a sub-view of this
 * editor and gets a verifier that runs when focus is lost. update first handles control signals
 * that change what is shown or enabled: the 7m row's visibility, the spacing editor's enablement
 * and the coordinate-type lock for non-sidereal motion. It then passes each event except Nyquist
 * to the base class. A main method opens it standalone for testing.
 */
package alma.obsprep.ot.editors.obsproject;

import alma.obsprep.bo.obsproject.Rectangle;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.guiutil.mvc.widgets.OTButtonGroup;
import alma.obsprep.guiutil.mvc.widgets.OTTextField;
import alma.obsprep.ot.boEditors.ComponentCollection;
import alma.obsprep.ot.boEditors.EditorWithGridBagLayout;
import alma.obsprep.ot.boEditors.PositiveVerifier;
import alma.obsprep.ot.boEditors.ValueUnitPairVerifier;
import alma.obsprep.ot.editors.sciencegoals.AbstractTargetEditor;
import alma.obsprep.ot.editors.valuetypes.CoordsEditor;
import alma.obsprep.ot.editors.valuetypes.CoordsTypeEnum;
import alma.obsprep.ot.editors.valuetypes.UserUnitValueUnitPairEditor;
import alma.obsprep.ot.editors.valuetypes.ValueUnitPairEditor;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.obsprep.ot.models.obsproject.RectangleModel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class RectangleEditor extends EditorWithGridBagLayout {

  /**
   * These IDs are public so other code can send these signals or values through update; the
   * pointing-count fields and buttons are created with them.
   */
  public static final FieldID NYQUIST_FID = new FieldID( "RectangleEditor.Nyquist" );
  public static final FieldID NPOINTINGS12M_FID = new FieldID( "RectangleEditor.12mPointings" );
  public static final FieldID NPOINTINGS7M_FID = new FieldID( "RectangleEditor.7mPointings" );
  public static final FieldID EXPORT_POINTINGS_FID = new FieldID( "RectangleEditor.ExportPointings" );
  public static final FieldID ACA_ENABLED_FID = new FieldID("RectangleEditor.ACAenabled");
  
  public static final FieldID SPACINGEDITABLE_FID = new FieldID( "RectangleEditor.SpacingEditable" );
  
  /**
   * Kept so update can force the coordinate type and so the user-restricted components can be
   * delegated to it.
   */
  private CoordsEditor coordsEditor = null;
  
  private ValueUnitPairEditor longEditor     = null;
  private ValueUnitPairEditor shortEditor    = null;
  private ValueUnitPairEditor paLongEditor   = null;  
  private ValueUnitPairEditor spacingEditor  = null;

  /**
   * Kept as fields so update can show or hide the 7m label and count together.
   */
  private OTTextField acaTextField;
  private JLabel acaLabel;
  public RectangleEditor(Model m) {
    setModel(m);
    build();
    m.publish();
  }


  /**
   * Narrows the base return type so the sub-model getters below can be called without casts.
   */
  public RectangleModel getModel() {
    return (RectangleModel) super.getModel();
  }

  @Override
  protected void build() {
    super.build( "Rectangle" );
  }

  //  Add the components related to this BO
  protected void addComponents( String type ) {
    JPanel jp;
    GridBagLayout gbl;
    GridBagConstraints gbc;

    //  Coordinates
    jp = createNewGroup();
    gbl = createNewLayout( jp );
    gbc = createNewConstraints();

    coordsEditor = new CoordsEditor(false, getModel().getCoordsModel() );
    JLabel l = new JLabel("<html>Field Centre<br>Coordinates</html>");
    l.setName("RectangleEditor.FieldCenterCoordsLabel");
    addLabeledComponent( jp, gbl, gbc, l, coordsEditor );
    // Registering each sub-editor as a sub-view connects it to this editor, as is done for every
    // value editor below.
    registerSubView(coordsEditor);
    
    //Long axis
    longEditor = this.addValueUnitPair( jp, gbl, gbc, getModel().getLongModel(), "p length", "Length of the 'p' side of the rectangle" );
    longEditor.getUnits().setName("RectangleEditor.PLenUnitCombo");
    // Side lengths must be positive, checked when focus leaves the field.
    longEditor.setVerifier("FOCUSLOST_VERIFIER", new PositiveVerifier(longEditor));
    registerSubView(longEditor);
    
    //short axis
    shortEditor = this.addValueUnitPair( jp, gbl, gbc, getModel().getShortModel(), "q length", "Length of the 'q' side of the rectangle" );
    shortEditor.getUnits().setName("RectangleEditor.QLenUnitCombo");
    shortEditor.setVerifier("FOCUSLOST_VERIFIER", new PositiveVerifier(shortEditor));
    registerSubView(shortEditor);
    
    //PA
    this.paLongEditor = this.addValueUnitPair( jp, gbl, gbc, getModel().getPALongModel(), "Position Angle", "The position angle of the rectangle" );
    paLongEditor.getUnits().setName("RectangleEditor.PosAngleUnitCombo");
    // The bounds span the whole double range, so unlike the side lengths a negative position angle
    // is not excluded.
    paLongEditor.setVerifier("FOCUSLOST_VERIFIER", new ValueUnitPairVerifier(paLongEditor, -Double.MAX_VALUE, Double.MAX_VALUE));
    registerSubView(paLongEditor);
    
    //Spacing     
    {
        ComponentCollection c = new ComponentCollection();
        
        // Maps the unit name "fraction of antenna beamsize" to the label "fraction of main beam"
        // shown in the unit selector.
        Map<String,String> uiMap = new HashMap<>();
        uiMap.put("fraction of antenna beamsize", "fraction of main beam");
        spacingEditor = new UserUnitValueUnitPairEditor( getModel().getSpacingModel(), uiMap );
        spacingEditor.getUnits().setName("RectangleEditor.SpacingUnitCombo");
        // Worked value: 1.13 × sqrt(3) ≈ 1.13 × 1.73205 ≈ 1.95722, and 1 / 1.95722 ≈ 0.510929.
        String tooltip = "Spacing between the individual pointings, the default is ~0.510929 (=1/(1.13 * sqrt(3)))";
        spacingEditor.setToolTipText(tooltip);
        spacingEditor.setVerifier("FOCUSLOST_VERIFIER", new PositiveVerifier(spacingEditor));
        c.remember( this.makeLabel( "Spacing" ) );
        c.remember(spacingEditor);
        // Clicks on this button reach update as NYQUIST_FID, which returns early.
        c.remember( this.makeButton( NYQUIST_FID, "Reset to Nyquist", "Reset the spacing value to nyquist, which is 1/(1.13 *sqrt(3))") );
        this.addComponentArray( jp, gbl, gbc, c );
        registerSubView(spacingEditor);
    }
    
    //Number of pointings
    {
        Box box = Box.createHorizontalBox();
        
        //12m array
        box.add( makeLabel("12m Array ") );
        box.add( Box.createHorizontalStrut( 5 ) );
       
        // The 12m and 7m counts are plain text fields identified by their FieldIDs, so their
        // values come through the model and not from code in this class.
        box.add(makeTextField( NPOINTINGS12M_FID, 5, false, "Number of pointings in this rectangle." ));
        box.add( Box.createHorizontalStrut( 20 ) );
        
        //7m array (separate num of pointings)
        acaLabel = makeLabel("7m Array ");
        box.add( acaLabel );
        box.add(Box.createHorizontalStrut( 5 ));
       
        acaTextField = makeTextField( NPOINTINGS7M_FID, 5, false, "Number of pointings in this rectangle." );
        box.add( acaTextField );
        box.add( Box.createHorizontalStrut( 20 ) );
        
        box.add( this.makeButton( EXPORT_POINTINGS_FID, "Export", "Export the pointings for use in external applications" ) );
      
        addLabeledComponent( jp, gbl, gbc, "#Pointings", box );
    }
    
    // Sets the inherited constraints field, not the local gbc used for the rows above.
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.weightx = 1;

    addGroup(jp, type);
  }
  
  @Override
  public void update(FieldID fid, Object value) {
      // Returns without calling super.update, so a Nyquist event does nothing in this editor.
      if (fid == NYQUIST_FID) {
          return;
      }
      
      // Only this branch checks the value's type; a non-Boolean value is ignored here but still
      // reaches super.update.
      if (ACA_ENABLED_FID.equals(fid) && value instanceof Boolean) {
          boolean vis = (boolean) value;
          acaLabel.setVisible(vis);
          acaTextField.setVisible(vis);
      }
      
      if (fid == SPACINGEDITABLE_FID) {
          // The value must be a non-null Boolean; otherwise the cast or unboxing throws before
          // super.update runs.
          boolean editable = (boolean) value;
          spacingEditor.setEnabled( editable );
      }
      
      // With non-sidereal motion the coordinates are forced to Relative and the type buttons are
      // locked. Turning it off only unlocks them and leaves the type as it is.
      if (fid == AbstractTargetEditor.FID_NONSIDEREALMOTION) {
          boolean nonSiderealMotion = (boolean)value;
          OTButtonGroup coordsTypeComponents = coordsEditor.getCoordsTypeComponents();
          if (nonSiderealMotion) {
              coordsEditor.update( CoordsEditor.FID_COORDS_TYPE, CoordsTypeEnum.Relative.getUILabel());
              coordsTypeComponents.setEnabled(false);
          } else {
              coordsTypeComponents.setEnabled( true );
          }
      }
      // Every signal handled above, apart from Nyquist, also goes on to the base class.
      super.update(fid, value);
  }
  
  @Override
  public List<JComponent> getUserRestrictedEditableComponents() {
    // Only the coordinate editor's components are reported; the length, angle and spacing editors
    // are not included.
    return coordsEditor.getUserRestrictedEditableComponents();
  }

  /**
   * Same standalone harness as the polygon editor: the model is built with null, then the document
   * is set after the editor exists.
   */
  public static void main( String[] args ) {
    InitServices.initModelSupportClasses();
    
    RectangleModel m = new RectangleModel( null );
    RectangleEditor ape = new RectangleEditor( m );
    m.setDocument(Rectangle.createRectangle());
    
    EditorWithGridBagLayout.runTestApp( ape );
  }

}
