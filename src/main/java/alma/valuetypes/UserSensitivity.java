/*
 * Holds a sensitivity value stored in a model unit alongside a user unit, which is either a flux
 * unit (uJy, mJy, Jy) or a temperature unit (mK, K). Conversions go through a
 * UserSensitivityUnitMap created lazily. The map is fed the observing frequency, beamsize, array
 * type and antenna; each is kept in a field here and passed to the map by its setter. User-unit
 * reads and writes are delegated to a UserUnitHelper. The dependeeChanged and unitMapUpdated pair
 * keeps the value shown in the user unit fixed while those inputs change. getF1FluxSensitivity
 * derives a copy evaluated at the smallest beam in a science goal's configuration range.
 */
package alma.valuetypes;

import alma.entity.xmlbinding.valuetypes.UserSensitivityT;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.ValueUnitPair;
import alma.obsprep.bo.enumerations.Antenna;
import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.enumerations.ArrayType;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.services.experts.ConfigurationHelper;
import alma.obsprep.services.experts.InvalidConfigurationParametersException;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.util.FrequencyDependentUnitMap;
import alma.obsprep.util.UserSensitivityUnitMap;
import alma.valuetypes.data.UserSensitivityData;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import lombok.NonNull;

// ------------------------------------------------------------------------------------------------

public class UserSensitivity extends UserSensitivityData implements UserUnitValueUnitPair<Sensitivity> {
  
  //   The Delegate
  
  private final UserUnitHelper uuhelper;

  /**
   * Membership sets used by inFluxUnit and inTemperatureUnit, filled once in the static block
   * below.
   */
  private static Set<String> temperatureUnits =
        new HashSet<String>();

  private static Set<String> fluxUnits =
        new HashSet<String>();
  
  /**
   * Local value; setArrayType also passes it to the unit map, but this initial default is not
   * passed by the constructor.
   */
  private ArrayType arrayType = ArrayType.INTERFEROMETRY;
    
  private Antenna antenna = Antenna.ANTENNA_12M;

  /**
   * Null until set, or until getBeamsize creates one.
   */
  private Angle beamsize;

  private UserSensitivityUnitMap unitMap;
  
  // Lists of units sorted by magnitude
 
  private static final String[] sortedUserUnitList = 
      new String[] { UserSensitivity.USERUNIT_UJY, UserSensitivity.USERUNIT_MJY,UserSensitivity.USERUNIT_JY,
                     UserSensitivity.USERUNIT_MK,UserSensitivity.USERUNIT_K };

  /**
   * getFluxUnits returns this same static array, so every caller shares it; the temperature list
   * below works the same way.
   */
  private static final String[] sortedFluxUserUnitList = 
      new String[] { UserSensitivity.USERUNIT_UJY, UserSensitivity.USERUNIT_MJY,UserSensitivity.USERUNIT_JY};

  private static String[] sortedTemperatureUserUnitList = 
        new String[] {UserSensitivity.USERUNIT_MK,UserSensitivity.USERUNIT_K};

  /**
   * the actual observing frequency, saved for derivation of the sensitivity.
   */
  
  private Frequency observingFrequency;
  
  /**
   * Cached result of asTemperature, overwritten on each call.
   */
  private Temperature temperature;
  
  static {
    temperatureUnits.add(USERUNIT_K);
    temperatureUnits.add(USERUNIT_MK);
    
    fluxUnits.add(USERUNIT_JY);
    fluxUnits.add(USERUNIT_MJY);
    fluxUnits.add(USERUNIT_UJY);
  }
  
  // ----------------------------------------------------------------------------------------
      
  public
  UserSensitivity(UserSensitivityT xml) {
    super(xml);
    // Lets the map accept units outside the model unit list, so non-model user units can still be
    // converted.
    unitMap().acceptNonModelUnits();
    // uuhelper is null until this line, so dependeeChanged and unitMapUpdated, which check for
    // null, do nothing if reached earlier.
    uuhelper = new UserUnitHelper(this);
  }
    
  // ----------------------------------------------------------------------------------------
      
  @Override
  protected
  void initAsNew() {
    super.initAsNew();
    // A new object's user unit starts as the default model unit.
    setUserUnit( defaultUnit() );
  }
  
  // ----------------------------------------------------------------------------------------
      
  public
  static UserSensitivity createUserSensitivity(double dval, String unit) {
    // Sets the model content and unit directly, so no conversion and no user unit change take
    // place.
    UserSensitivity copy = createUserSensitivity();
    copy.setContent( dval );
    copy.setUnit( unit );
    return copy;
  } 

  // ----------------------------------------------------------------------------------------
      
  public
  static boolean isModelSupportUnit (String unit) {
    // A linear scan using equals; a null or unlisted unit gives false.
    String[] model_units = getKnownUnitList();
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
       // Flux units come before temperature units. getUserUnitList falls back to this shared
       // static array when no list has been set.
       return sortedUserUnitList;
  }  
  
  // ----------------------------------------------------------------------------------------

  /**
   * Get the currently associated observing frequency, creating
   * one if none has been set.
   */
  public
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
  public
  Frequency gettrueObservingFrequency() {
    return observingFrequency;
  }

  // ----------------------------------------------------------------------------------------
  
  /**
   * Set the observing frequency and its attendant unit map
   */
  public
  void setObservingFrequency(Frequency obsfreq) {
	  this.observingFrequency = obsfreq;
	  FrequencyDependentUnitMap u_map =  unitMap();
	  // On the first call the map receives the given object. Later calls copy content and unit
	  // into the map's existing frequency and rebuild the map.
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
   * Get the unit map associated with this user sensitivity, or
   * create one if one has not already been created.
   */
  @Override
  public
  UserSensitivityUnitMap unitMap() {
    // Every conversion made by the helper goes through the map returned here.
    if (unitMap == null) unitMap = new UserSensitivityUnitMap(this);
    return unitMap;
  }

  // ----------------------------------------------------------------------------------------

  @Override
  public
  String getFriendlyUnit() {
    // Picks the largest model unit, taken from the map's sorted units, in which the value exceeds
    // 1.0; a zero value keeps the model unit.
    return uuhelper.getFriendlyUnit();
  }

  // ----------------------------------------------------------------------------------------
  
  public
  Temperature asTemperature() {
    String	unit=Temperature.UNIT_K;
    // The conversion to K goes through the unit map, so it depends on the current beamsize,
    // frequency, array type and antenna.
    double	value= getContentInUnits( unit );
    // One Temperature is reused, so each call changes the object that earlier calls returned.
    if (temperature == null) temperature = Temperature.createTemperature();
    temperature.setContentAndUnit(value, unit);
    return temperature;    
  }

  // ----------------------------------------------------------------------------------------
  
  /**
   * Make a copy of a UserSensitivity.
   * The underlying unitmap does not need to be copied, as it will be
   * dynamically created as needed.
   */
  @Override
  public
  UserSensitivity deepCopy() {
    UserSensitivity copy = (UserSensitivity) super.deepCopy();
    return copy;
  }

  // ----------------------------------------------------------------------------------------

  @Override
  protected
  void initAttribsAndPartsFrom(IBusinessObject source, Copier copier) throws CopyException {
    // Runs the superclass copy first, then copies the state held only in this class and its
    // helper.
    super.initAttribsAndPartsFrom(source, copier);

    UserSensitivity from = (UserSensitivity) source;

    String[] l = from.gettrueUserUnitList();
    if (l != null) {
      // Each object gets its own array; setUserUnitList throws RuntimeException for a unit that
      // this object's map lacks.
      String[] lcopy = Arrays.copyOf(l, l.length);
      setUserUnitList(lcopy);
    }

    if (from.observingFrequency != null) {
      // The updater is suspended while the deep-copied frequency is installed and resumed
      // afterwards.
      unitMap().suspendUnitMapUpdater();
      Frequency _freq = from.getObservingFrequency().deepCopy();
      setObservingFrequency(_freq);
      unitMap().resumeUnitMapUpdater();
    } else {
      setObservingFrequency(null);
    }

    if (from.beamsize != null) {
      // Same pattern for the beam: a deep copy is installed with the updater held back, and a null
      // source beam gives a null beam here.
      unitMap().suspendUnitMapUpdater();
      Angle _beamsize = from.beamsize.deepCopy();
      setBeamsize(_beamsize);
      unitMap().resumeUnitMapUpdater();
    } else {
      setBeamsize(null);
    }
 
    // Copied straight into the fields rather than through the setters.
    antenna   = from.antenna;
    arrayType = from.arrayType;
    
  }

  // ----------------------------------------------------------------------------------------
  public Angle getBeamsize() {
	  // Lazily creates a beam that is stored in the field but not passed to the unit map.
	  if (beamsize == null) beamsize =  (Angle) (Object) UserAngle.createUserAngle();
	  return beamsize;
  }
  
  public Angle gettrueBeamsize() {
	  return beamsize;
  }
  
  public void setBeamsize(Angle ang) {
	      beamsize = ang;
	      // The map receives the same object, null included.
	      unitMap().setBeamsize(ang);
  }

  /**
   * Set the context array type for sensitivity estimation.
   */
  
  public
  void setArrayType(ArrayType arrayType) {
    this.arrayType = arrayType;
    unitMap().setArrayType(arrayType);
  }

  public
  void setAntenna(Antenna antenna) {
    this.antenna = antenna;
    unitMap().setAntenna(antenna);
  }
  
  public
  void setArrayTypeAndAntenna(Array array) {
    // Type is set before antenna, and each setter updates the map separately.
    setArrayType(array.type);
    setAntenna(array.antenna);
  }

  // ----------------------------------------------------------------------------------------
  // Methods delegated to UserUnitHelper
  // ----------------------------------------------------------------------------------------

  @Override
   public
  double getContentInUnits(String unit) {
     // Multiplies the stored content by the map's conversion factor. Equal or null units return it
     // unchanged, and a failed conversion becomes a RuntimeException.
     return uuhelper.getContentInUnits( unit );
   }

  @Override
  public
  void setUserContent(double v) {
    // Uses the current user unit; with none set, nothing changes.
    uuhelper.setUserContent( v );
  }
 
  @Override
  public
  void setUserContent(double v, String unit_user) {
    // Sets the user unit, then stores v in it if it is a model unit, or else converted into
    // defaultUnit(); a null unit is ignored.
    uuhelper.setUserContent( v,unit_user );
  }
 
  protected
  void updateContentAndUnit(double v, String unit) {
    uuhelper.updateContentAndUnit(v, unit);
  }
 
  public 
  void setUserContentAndUserUnit(double v, String unit) {
    uuhelper.setUserContentAndUserUnit( v, unit );
  }

  public
  void setUserContentAndUserUnit(ValueUnitPair vup) {
    uuhelper.setUserContentAndUserUnit( vup );
  }

  @Override
  public 
  double getUserContent() {
   // Converted to the user unit, or the raw content when none is set.
   return uuhelper.getUserContent();
  }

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
 
  @Override
  public
  void setUserUnitList(String[] userUnitList) {
    // Every entry must be a unit-map key; otherwise a RuntimeException is thrown and the old list
    // stays.
    uuhelper.setUserUnitList( userUnitList );
  }
 
  @Override 
  public
  void convertToUserUnit(String tounit) {
    // For a model unit the stored content is converted; otherwise the content stays in the default
    // model unit and only the user unit changes.
    uuhelper.convertToUserUnit(tounit);
  }
 
  @Override
  public 
  boolean isModelUnit(String unit) {
    return uuhelper.isModelUnit(unit);
  }

  @Override
  public
  void dependeeChanged() {
    // Snapshots the user-unit value before the beam, frequency or array settings change.
    if (uuhelper != null)
      uuhelper.dependeeChanged();
  }
  
  @Override
  public
  void unitMapUpdated() {
    // Writes the snapshot back through the rebuilt map, so the model content absorbs the change
    // and the user-unit value does not.
    if (uuhelper != null)
      uuhelper.unitMapUpdated();
  }
  
  @Override
  public 
  boolean  inModelUnit() {
    return isModelUnit ( getUserUnit() );
  }

  /**
   * Is the current user unit a flux unit ?
   */
  
  public boolean inFluxUnit() {
      // False for a temperature unit or an unset user unit.
      return fluxUnits.
          contains(getUserUnit());
  }
  
  public static boolean inFluxUnit(String unit) {
      return fluxUnits.contains(unit);
  }
  
  /**
   * Is the current user unit a temperature ?
   */
  
  public  boolean inTemperatureUnit() {
      return temperatureUnits.
          contains(getUserUnit());
    }

  /**
   * Returns the shared static array itself.
   */
  public static String[] getFluxUnits() {
      return sortedFluxUserUnitList;
  }

  public static String[] getTemperatureUnits() {
      return sortedTemperatureUserUnitList;
  }

  /**
   * Compute "effective" F1 sensitivity for unresolved clusters.
   */
  public UserSensitivity getF1FluxSensitivity(@NonNull ScienceGoal clusteredScienceGoal) throws InvalidObsProgramParametersException {
     // Lombok's @NonNull makes a null goal throw NullPointerException before this line runs.
     PerformanceParameters performanceParameters = clusteredScienceGoal.getPerformanceParameters();
      // A beam-specific copy is made only when the user unit is not a flux unit and the goal gives
      // its angular resolution as a range.
      if (!inFluxUnit() && performanceParameters.isAngularResolutionModeRange()) {
          UserSensitivity insens = deepCopy();
          Angle bmsz;
          try {
              // Takes the smallest angular resolution among the configurations that fall in the
              // goal's range.
              bmsz = ConfigurationHelper.
              getARsForConfigsInARRange(clusteredScienceGoal).
              min();
          } catch (InvalidConfigurationParametersException e) {
              // A configuration failure is rethrown as the obs-program exception, with the
              // original as its cause.
              throw new InvalidObsProgramParametersException(e);
          }
          // Only the copy's beam and unit map change; this object keeps its own beamsize.
          insens.setBeamsize(bmsz);
          return insens;
      }
      // Returns this object itself, not a copy, so changes to the result also change it.
      return this;
  }

  public ArrayType getArrayType() {
    return arrayType; 
  }

  public Antenna getAntenna() {
    return antenna;
  }

}
// ------------------------ <EoF> ---------------------------------------------------------------
