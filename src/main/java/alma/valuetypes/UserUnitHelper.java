package alma.valuetypes;

import alma.hla.runtime.obsprep.bo.ValueUnitPair;
import alma.hla.runtime.obsprep.util.UnitException;
import alma.hla.runtime.obsprep.util.UnitMap;

import java.util.Arrays;
import java.util.List;

/**
 * For attribute value types, provides delegate implementations
 * for user-unit support of UserUnitValueType implementations.
 * The BO .get/.setters are called, not the xml,
 * as there are many special cases to manage, including conversions
 * to Model units that could trigger dependee updates.
 */
public class UserUnitHelper
  { 
//--ATTRIBUTES---------------------------------------------------------------

  protected UserUnitValueUnitPair      bo;
  
  public String[] supportedUnitList; 

  /**
   * Known model units of the business object.
   */
  private final List<String> knownModelUnits;

  /**
   *  intended user units.
   */
  private String[] userUnitList;

  /**
   * A transient holding the user content as of the last time
   * the dependee parameters changed.
   * <p>
   * The user content is restored using this temporal value
   * once the unit map has been updated.
   */
  private double temporalUserContent;


//--CONSTRUCTORS-------------------------------------------------------------

  public
  UserUnitHelper(UserUnitValueUnitPair bo) 
    {
    this.bo = bo;
    // Fixed at construction. Arrays.asList gives a fixed-size view backed by the returned array,
    // not a copy.
    knownModelUnits = Arrays.asList( bo.getKnownModelUnits() );
    }

//--METHODS------------------------------------------------------------------

  public synchronized
  double getUserContent() 
    {
    // Without a user unit the model content is returned unchanged. Otherwise it is converted from
    // the model unit.
    if (gettrueUserUnit() == null)
      return bo.getContent();
    else
      return convert(bo.getContent(), 
                     bo.getUnit(),
                     gettrueUserUnit());
    }

  public synchronized
  void setUserContent(double v) 
     {
     setUserContent(v, gettrueUserUnit());
     }

  /**
   * Set the user content (and also user unit)
   * and update the model content and model unit.
   * Note the dependee object state is updated.
   */
  public synchronized
  void setUserContent(double v, String unit_user) 
    {
    // A null unit, including an unset user unit reached through setUserContent(double), leaves
    // both user and model values untouched.
    if (unit_user == null) return;
    // The user unit is set first. The model value is then stored in this unit if it is a model
    // unit, otherwise in the default model unit.
    bo.setUserUnit( unit_user );

    updateContentAndUnit(v,unit_user);
    }



  public synchronized
  String getUserUnit() 
    {
    String unit = gettrueUserUnit();
    // Falls back to the model unit when no user unit is set.
    if (unit == null) unit = bo.getUnit();
    return unit;
    }

  /**
   * Return the true user unit value.
   * Returns null if no user unit has been set.
   */
  public synchronized
  String gettrueUserUnit() {
    return bo.getUserUnit();
  }

  public synchronized
  void setUserUnit(String v) 
  {
    bo.setUserUnit( v );
  }

  public synchronized
  void convertToUserUnit(String tounit) {
    // A model unit converts the stored value itself. Any other unit leaves storage in a model unit
    // and goes back through setUserContent with the converted number.
    if (isModelUnit( tounit))    {
      bo.setUserUnit( tounit);
      bo.convertToUnit(tounit);
      }
    else {
      double value = convert(bo.getContent(),
                             bo.getUnit(),
                             tounit);
      bo.setUserContent(value, tounit);
      }
  }

  private synchronized void updateContentAndUnit() 
  {
   updateContentAndUnit(getUserContent(), getUserUnit());
  }

  /**
   * Update the content using the user-unit.
   */
  protected synchronized void updateContentAndUnit(double v, String tounit) 
    {
    double value;
    bo.getUnit();
    String fromunit = tounit;
    
    // if the user unit is not a model unit, store the content
    // in the default model unit
    tounit = ( isModelUnit( tounit) ) ? tounit : bo.defaultUnit();

    // A user unit that is a model unit converts with factor 1 and is stored as given. Any other is
    // converted with the map's factor to defaultUnit() and stored in defaultUnit().
    value = convert(v, fromunit, tounit); 

    bo.setContent( value );
    bo.setUnit( tounit );
    }

  /**
   * Convert a value and a source unit to a destination unit.
   */
  private synchronized
  double  convert(double v, String fromunit, String tounit) 
    {
  	// Either unit null returns v unchanged; equal units skip the lookup. A UnitException from the
  	// map becomes an unchecked RuntimeException.
  	if( (fromunit != null) && (tounit != null) ) {
  	  UnitMap unitMap = bo.unitMap();
  	  double  rval = v;
  	  if (! fromunit.equals( tounit )) {
  		try {
  		  rval = v   * unitMap.getConversionFactor(fromunit, tounit);
  		}
  		catch (UnitException e) {
  		  throw new RuntimeException( e );
  		}
  	  }
  	  return rval;
  	}
  	else
  	  return v;
    }

  /**
   * Get the "friendly" unit value.
   * Walks the sorted units from the end and returns the first
   * model unit whose value is greater than 1.0.
   * If none, the last model unit visited is used.
   */
  protected
  String getFriendlyUnit() {
    // A zero value keeps its model unit, since no candidate could exceed 1.0.
    if (bo.isZero()) return bo.getUnit();

    Object[] l = bo.unitMap().getUnitsSorted();
    String u = null;
    // Example with model units sorted Hz, kHz, MHz, GHz. 1500 MHz gives 1.5 GHz, so GHz. Exactly 1
    // GHz is not above 1.0, so it gives MHz. 0.5 MHz gives 0.0005 GHz, then 0.5 MHz, then 500 kHz,
    // so kHz. If nothing exceeds 1.0, the lowest-index model unit is returned; if the map holds no
    // model unit, null.
    for (int i=l.length-1; i >= 0; --i) {
      String candidate = (String) l[i];
      if (isModelUnit(candidate)) {
        u = candidate;
        if ( getContentInUnits(candidate) > 1.0d )
          break;
      }
    }
    return u;
  }

  public
  double getContentInUnits(String unit) {
    // Always converts from the stored model content and unit, whatever the user unit is.
    return convert(bo.getContent(), bo.getUnit(), unit);
  }

  
  /**
   * Set the user-unit and set the value,
   * converting to the model value.
   */
  public synchronized
  void setUserContentAndUserUnit(double v, String unit) 
      {
      setUserUnit( unit );
      updateContentAndUnit(v, unit);
       }

  /**
   * Set the user-unit and set the value,
   * converting to the model value.
   */
  public synchronized
  void setUserContentAndUserUnit(ValueUnitPair vup) 
    {
    bo.setUserUnit( vup.getUnit() );
    updateContentAndUnit(vup.getContent(), vup.getUnit());
  }



   public
   String [] gettrueUserUnitList() {
     return this.userUnitList;
   }

  /**
   * Get the list of units.
   * If the field is not set, initialize with the UserValueType's known list.
   * Return whatever is set in the field.    
   */
  public 
  String[] getUserUnitList() {
    // Lazily defaults to bo.getKnownUserUnits(), sharing that array rather than copying it.
    if (userUnitList == null){
      synchronized(this) {
        if (userUnitList == null){
          userUnitList = bo.getKnownUserUnits();
        }
      }
    }
    return gettrueUserUnitList();
  }

  synchronized public
  void setUserUnitList(String[] lInput) {
    UnitMap unitMap = bo.unitMap();
    // Every entry must be a key of the unit map. One unknown unit throws and leaves the current
    // list unchanged. The array is stored without copying, so callers that must not share it copy
    // it first.
    for (String unit : lInput)
      if (! unitMap.containsKey(unit))
        throw new RuntimeException("Unknown unit : " + unit);
    userUnitList = lInput;
  }

  /**
   * query the unit.
   */
  public
  boolean isModelUnit(String unit) {
    return knownModelUnits.contains(unit);
  }
 
  /**
   * Called when the dependee parameters change,
   * this method snapshots the user content in the restoration value.
   */
  public
  void dependeeChanged() {
    // The user-unit value is captured before the dependee changes. unitMapUpdated() writes it back
    // through setUserContent, so the user-facing value stays the same and the model content is
    // recomputed with the new factors. With no user unit set, that write-back does nothing.
    this.temporalUserContent = bo.getUserContent();
  }


  /**
   * Restore the user content now that
   * the dependee has been set and the unit map updated.
   */
  synchronized 
  public void unitMapUpdated() {
    // update the UserContent using the snapshot of the
    // calculated user content when the dependee changed.
    bo.setUserContent( this.temporalUserContent );
  }

  }
