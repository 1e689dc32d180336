/*
 * Holds a frequency value stored in a model unit alongside a separate user unit, so callers can
 * read and write it in Hz, kHz, MHz, GHz, m/s or km/s. All user-unit work is delegated to a
 * UserUnitHelper. The helper converts through a UserFrequencyUnitMap that is created lazily and
 * depends on the observing frequency, so setObservingFrequency keeps the field and the map in
 * step. When dependee parameters change, dependeeChanged snapshots the value in the user unit, and
 * unitMapUpdated writes it back once the map is rebuilt. Copies duplicate the user unit list and
 * observing frequency and leave the map to be rebuilt on demand.
 */
package alma.valuetypes;

import alma.entity.xmlbinding.valuetypes.UserFrequencyT;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.ValueUnitPair;
import alma.obsprep.util.FrequencyDependentUnitMap;
import alma.obsprep.util.UserFrequencyUnitMap;
import alma.valuetypes.data.UserFrequencyData;

import java.util.Arrays;

// ------------------------------------------------------------------------------------------------

public
class UserFrequency extends UserFrequencyData
implements UserUnitValueUnitPair<Frequency>    {

  //   The Delegate
  
  private UserUnitHelper uuhelper;

  // Lists of units sorted by magnitude
 
  private String [] sortedKnownUserUnitList = new String [] {
      USERUNIT_HZ, USERUNIT_KHZ, USERUNIT_MHZ, USERUNIT_GHZ,
      USERUNIT_M_S, USERUNIT_KM_S
  };

 /**
  * the selected frequency for the observation.
  * Always pass in a new frequency object to setObservingFrequency.
  */
  
  private Frequency observingFrequency;
    
  /**
   * Created on the first call to unitMap() and reused afterwards; every conversion in the helper
   * reads it.
   */
  private UserFrequencyUnitMap unitMap;
  
  /**
   * Cached result of asSpeed, overwritten on each call.
   */
  private Speed speed;

  // ----------------------------------------------------------------------------------------
      
  public
  UserFrequency(UserFrequencyT xml) {
    super(xml);
    // Builds the map early and lets it accept units outside the model unit list, so non-model user
    // units can still be converted.
    unitMap().acceptNonModelUnits();
    // uuhelper stays null until this line, so dependeeChanged and unitMapUpdated, which check for
    // null, do nothing if reached earlier.
    uuhelper = new UserUnitHelper(this);
  }
    
  // ----------------------------------------------------------------------------------------
      
  @Override synchronized
  protected void initAsNew() {
    super.initAsNew();
    // A new object's user unit starts as the default model unit.
    setUserUnit( defaultUnit() );
  }

  // ----------------------------------------------------------------------------------------
      
  public
  static UserFrequency createUserFrequency(double dval, String unit) {
    // Sets the model content and unit directly, bypassing the helper, so no conversion happens:
    // (3.5, GHz) is stored as 3.5 with unit GHz.
    UserFrequency copy = createUserFrequency();
    copy.setContent( dval );
    copy.setUnit( unit );
    return copy;
  } 

  // ----------------------------------------------------------------------------------------
      
  public
  static UserFrequency createUserFrequency(Frequency freq) {
    return createUserFrequency( freq.getContent(), freq.getUnit() );
  }

  // ----------------------------------------------------------------------------------------
      
  public
  static UserFrequency createUserFrequencyGHZ(double dval) {
    UserFrequency copy = createUserFrequency();
    copy.setContent( dval );
    copy.setUnit( Frequency.UNIT_GHZ );
    return copy;
  } 

  // ----------------------------------------------------------------------------------------
      
  public
  static UserFrequency createUserFrequencyMHZ(double dval) {
    UserFrequency copy = createUserFrequency();
    copy.setContent( dval );
    copy.setUnit( Frequency.UNIT_MHZ );
    return copy;
  } 

  // ----------------------------------------------------------------------------------------
      
  public
  static boolean isModelSupportUnit (String unit) {
    // A linear scan using equals, so a null or unlisted unit gives false; unlike isModelUnit it
    // needs no instance.
    String[] model_units = UserFrequencyData.getKnownUnitList();
    for ( String supported_unit: model_units) {
      if ( supported_unit.equals(unit)) {
        return true;
      }
    }        
    return false;
  }

  // ----------------------------------------------------------------------------------------
      
  @Override
  public String[] getKnownModelUnits() {
    return knownUnitList;
  }

  // ----------------------------------------------------------------------------------------
      
  @Override
  public String[] getKnownUserUnits() {
       // When no list has been set, getUserUnitList returns this same array, not a copy.
       return sortedKnownUserUnitList;
  }  
  
  // ----------------------------------------------------------------------------------------

  /**
   * Get the currently associated observing frequency, creating
   * one if none has been set.
   */
  public synchronized
  Frequency getObservingFrequency() {
    // A frequency created here is not passed to the unit map; only setObservingFrequency links the
    // two.
    if (observingFrequency == null) observingFrequency = Frequency.createFrequency();
    return observingFrequency;
  }

  // ----------------------------------------------------------------------------------------

  /**
   * Get the currently associated observing frequency, which
   * may be null.
   */
  public synchronized
  Frequency gettrueObservingFrequency() {
    return observingFrequency;
  }

  // ----------------------------------------------------------------------------------------
  
  /**
   * Set the observing frequency and its attendant unit map
   */
  public synchronized
  void setObservingFrequency(Frequency obsfreq) {
	  this.observingFrequency = obsfreq;
	  FrequencyDependentUnitMap u_map =  unitMap();
	  // On the first call the given object is handed to the map. Later calls copy its content and
	  // unit into the map's existing frequency and rebuild the map, so the map keeps its own
	  // frequency object.
	  if ( u_map.gettrueObservingFrequency() == null) {
		  u_map.setObservingFrequency(obsfreq);
	  } else {
		  // updates the existing frequency and rebuilds the unit map.
		  u_map.gettrueObservingFrequency().setContentAndUnit(obsfreq);
		  u_map.updateUnitMap();
	  }
  }

  // ----------------------------------------------------------------------------------------

  /**
   * Get the unit map associated with this user frequency, or
   * create one if one has not already been created.
   */
  @Override
  public synchronized
  UserFrequencyUnitMap unitMap() {
    // Synchronized, so concurrent first calls create only one map.
    if (unitMap == null) unitMap = new UserFrequencyUnitMap(this);
    return unitMap;
  }

  // ----------------------------------------------------------------------------------------

  @Override
  public
  String getFriendlyUnit() {
    // Walks the map's sorted units from the end and picks the first model unit whose converted
    // value exceeds 1.0, or else the last model unit visited; a zero value keeps the model unit.
    return uuhelper.getFriendlyUnit();
  }

  // ----------------------------------------------------------------------------------------
  
  public
  synchronized Speed asSpeed() {
    // Converts through the frequency-dependent map into km/s and reuses one cached Speed, so each
    // call changes the object an earlier call returned.
    String unit=Speed.UNIT_KM_S;
    double val= getContentInUnits( unit );
    if (speed == null) speed = Speed.createSpeed();
    speed.setContentAndUnit(val, unit);
    return speed;    
  }

  // ----------------------------------------------------------------------------------------
  
  /**
   * Make a copy of a UserFrequency.
   * The underlying unitmap does not need to be copied, as it will be
   * dynamically created as needed.
   */
  @Override
  public synchronized
  UserFrequency deepCopy() {
    UserFrequency copy = (UserFrequency) super.deepCopy();
    return copy;
  }

  // ----------------------------------------------------------------------------------------

  @Override
  protected synchronized
  void initAttribsAndPartsFrom(IBusinessObject source, Copier copier) throws CopyException {
    // Runs the superclass copy first, then copies the state held only in this class and its
    // helper.
    super.initAttribsAndPartsFrom(source, copier);

    UserFrequency from = (UserFrequency) source;

    String[] l = from.gettrueUserUnitList();
    if (l != null) {
      // Each object gets its own array. setUserUnitList throws RuntimeException if the source
      // names a unit that this object's map lacks.
      String[] lcopy = Arrays.copyOf(l, l.length);
      setUserUnitList(lcopy);
    }

    if (from.observingFrequency != null) {
      // The map's updater is suspended while the deep-copied frequency is installed and resumed
      // afterwards.
      unitMap().suspendUnitMapUpdater();
      Frequency _freq = from.getObservingFrequency().deepCopy();
      setObservingFrequency(_freq);
      unitMap().resumeUnitMapUpdater();
    } else {
      // With no source frequency, the copy's field is set to null as well.
      setObservingFrequency(null);
    }

  }

  // ----------------------------------------------------------------------------------------
  
  @Override synchronized
  public void setContentAndUnit(double content, String unit) {
    // Overridden only to make the superclass setter synchronized on this object.
    super.setContentAndUnit(content, unit);
  }

  // ----------------------------------------------------------------------------------------

  public double getKms() {
	  // The result depends on the current observing frequency held by the unit map.
	  return getContentInUnits(USERUNIT_KM_S);
  }
  
  // ----------------------------------------------------------------------------------------
  
  public synchronized
  void setContentAndUnit( ValueUnitPair vup ) {
    // Writes the model content and unit, not the user unit.
    setContentAndUnit( vup.getContent(), vup.getUnit() );
  }

  // ----------------------------------------------------------------------------------------

  @Override
  public
  UserFrequency divide(double val) {
    return (UserFrequency) super.divide(val);
  }

  // ----------------------------------------------------------------------------------------
  // Methods delegated to UserUnitHelper
  // ----------------------------------------------------------------------------------------

  @Override
  public synchronized
  double getContentInUnits(String unit) {
     // Multiplies the stored content by the map's conversion factor. Equal units or a null unit
     // return the content unchanged, and a failed conversion surfaces as a RuntimeException.
     return uuhelper.getContentInUnits( unit );
   }

  /**
   * Uses the current user unit; if none is set, the helper returns without changing anything.
   */
  @Override
  public synchronized
  void setUserContent(double v) {
    uuhelper.setUserContent( v );
  }
 
  /**
   * Sets the user unit, then stores v in that unit if it is a model unit, or else converted into
   * defaultUnit(); a null unit is ignored.
   */
  @Override
  public
  void setUserContent(double v, String unit_user) {
    uuhelper.setUserContent( v,unit_user );
  }
 
  /**
   * Writes only the model content and unit; the user unit is left alone.
   */
  protected
  void updateContentAndUnit(double v, String unit) {
    uuhelper.updateContentAndUnit(v, unit);
  }
 
  /**
   * Like setUserContent(v, unit), but without the null check on unit.
   */
  public 
  void setUserContentAndUserUnit(double v, String unit) {
    uuhelper.setUserContentAndUserUnit( v, unit );
  }

  public
  void setUserContentAndUserUnit(ValueUnitPair vup) {
    uuhelper.setUserContentAndUserUnit( vup );
  }

  /**
   * The content converted to the user unit, or the raw content when no user unit is set.
   */
  @Override
  public 
  double getUserContent() {
   return uuhelper.getUserContent();
  }

  /**
   * Null when no user unit is set.
   */
  @Override
  public
  String gettrueUserUnit() {
    return uuhelper.gettrueUserUnit();
  }

  public 
  String [] gettrueUserUnitList() {
    return uuhelper.gettrueUserUnitList();
  }

  @Override
  public
  String[] getUserUnitList() {
    return uuhelper.getUserUnitList();
  }
 
  /**
   * Every entry must be a key of the unit map; otherwise a RuntimeException is thrown and the old
   * list stays.
   */
  @Override
  public
  void setUserUnitList(String[] userUnitList) {
    uuhelper.setUserUnitList( userUnitList );
  }
 
  /**
   * For a model unit the stored content itself is converted. Otherwise the content is stored in
   * the default model unit and only the user unit becomes tounit.
   */
  @Override 
  public
  void convertToUserUnit(String tounit) {
    uuhelper.convertToUserUnit(tounit);
  }
 
  @Override
  public 
  boolean isModelUnit(String unit) {
    return uuhelper.isModelUnit(unit);
  }

  /**
   * Example: if the user sees 10 km/s and the observing frequency then changes, unitMapUpdated
   * writes 10 km/s back, so the stored frequency content changes instead of the shown velocity.
   */
  @Override
  public
  void dependeeChanged() {
    if (uuhelper != null)
      uuhelper.dependeeChanged();
  }
  
  @Override
  public
  void unitMapUpdated() {
    if (uuhelper != null)
      uuhelper.unitMapUpdated();
  }
  
  /**
   * Checks the user unit against the model units the helper captured at construction.
   */
  @Override
  public 
  boolean  inModelUnit() {
    return isModelUnit ( getUserUnit() );
  }

  // ----------------------------------------------------------------------------------------

}
// ------------------------ <EoF> ---------------------------------------------------------------
