package alma.obsprep.services.generator.refactored.intermediatetarget;

import alma.obsprep.util.FrequencyRange;
import alma.valuetypes.Frequency;

import java.util.EnumSet;

/**
 * Known Atmospheric Windows
 * 
 * <p>Each window is a frequency range given in GHz.
 */
public enum AtmosphericWindow {

  /**
   * Atmospheric window from 321 to 329 GHz
   */
  GHZ321 (321., 329.),
  
  /**
   * Atmospheric window from 365 GHz upwards
   */
  GHZ365 (365., 100000.),
  
  /**
   * Atmospheric window from 175 to 191 GHz
   */
  GHZ175 (175., 191.);
  
  /**
   * The window itself, represented as Frequencies
   */
  private FrequencyRange window;
  
  /**
   * Constructor
   * @param frequencyStart start of the window in GHz
   * @param frequencyEnd end of the window in GHz
   */
  AtmosphericWindow (Double frequencyStart, Double frequencyEnd) {
    // The bounds are in GHz. Whether they are inclusive depends on FrequencyRange.contains.
    this.window = new FrequencyRange(
        Frequency.createFrequencyGHZ(frequencyStart), 
        Frequency.createFrequencyGHZ(frequencyEnd));
  }


  /**
   * Returns an AtmosphericWindow given a set of AtmosphericWindows to search, and a representative frequency.
   * 
   * @param representativeFrequency the representative frequency
   * @param atmosphericWindows the set of Atmospheric windows to search
   * @return the Atmospheric Window in which to calibrate for the given frequency
   * @throws AtmosphericWindowNotFoundException
   */
  public static AtmosphericWindow determineAtmosphericWindow (Frequency representativeFrequency, 
      EnumSet<AtmosphericWindow> atmosphericWindows) throws AtmosphericWindowNotFoundException {
    
    // A null or empty set is rejected before the frequency is checked.
    if (atmosphericWindows == null || atmosphericWindows.isEmpty()) {
      throw new IllegalArgumentException ("No windows to search for");
    }
    
    if (representativeFrequency == null) {
      throw new NullPointerException("representativeFrequency is null");
    }
    
    // EnumSet iterates in declaration order (GHZ321, GHZ365, GHZ175), and the first window
    // containing the frequency wins.
    for (AtmosphericWindow w: atmosphericWindows) {
      if (w.getWindow().contains(representativeFrequency)) {
        return w;
      }
    }
    // This checked exception tells callers that none of the given windows covers the frequency.
    throw new AtmosphericWindowNotFoundException("Atmospheric window not found for RF "+representativeFrequency.toString());
  }

  
  /**
   * Return the frequency range of this window
   * @return the window
   */
  public FrequencyRange getWindow() {
    // Each enum constant has a single instance, so every caller shares the same range object.
    return this.window;
  }
}
