package alma.obsprep.defaulters;

import alma.hla.runtime.obsprep.interfaces.PropertyChangeNotifier;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * 
 * Trigger should be the abstract base class for all dependency rules -- i.e. any
 * rule for setting a value that is dependent on another value.
 * <br> 
 * For example, the function that sets a a window size when the user browses for
 * an image would be a subclass of trigger.  In this case, the window size default is
 * set when the image is selected, and this is an example of &quot;one-to-one&quot;.
 * <br>	 
 * Typically, the ImageSelection class will be the &quot;principal&quot; (type returned
 * by <code>getPrincipal()</code>) since it implements <code>PropertyChangeNotifier</code>,
 * and the window-size field will be the &quot;dependent&quot; (type returned by 
 * <code>getDependent()</code>), since it implements <code>Settable.</code>  The convenience 
 * method <code>fire(.)</code>, (a member of all event-firing listeners) will set the value in the dependent field.
 *
 * Since this class implements <code>PropertyChangeListener</code>, the <code>propertyChange()</code>
 * method is used as the trigger for the Trigger to fire the actual rule.
 * <br>
 * Due to the above behavior, Trigger objects must be deactivated to remove them from the 
 * list of listeners associated with the property you are interested in.  This is done by
 * calling <code>deactivate()</code>, which removes this Trigger from its principal(s)
 * list of property change listeners. <br>
 * 
 */
public abstract class Trigger implements PropertyChangeListener
{

  /**
   * A rule dependent may be any object that has a set method.  Thereby
   * establishing a contract, that this object can be set.  The 
   * rule's principal may be any object that is a PropertyChangeNotifier, thereby
   * establishing the fact that it will generate a property change event. 
   */
  protected Object[] dependents;
  /**
   * Arrays are used as passed in, not copied; a null entry is skipped when registering and
   * deactivating.
   */
  protected PropertyChangeNotifier[] principals; 
  
  /**
   * Standard constructor for the one-to-one rule, which has one principal, and one dependent.
   */
  public Trigger(PropertyChangeNotifier p, Object d) {
    principals    = new PropertyChangeNotifier[1];
    principals[0] = p;
    dependents    = new Object[1];
    dependents[0] = d;
    // Registers this trigger as a listener from inside the constructor, so events may reach fire
    // before a subclass constructor finishes.
    registerWithPrincipals();
  }

  /**
   * Standard constructor for the one-to-many rule, which has one principal, and one or more dependents.
   */
  public Trigger(PropertyChangeNotifier p, Object[] da) {
    principals    = new PropertyChangeNotifier[1];
    principals[0] = p;
    // Stores the caller's array itself, so later edits to it change this rule's dependents.
    dependents    = da;
    registerWithPrincipals();
  }  
  
  /**
   * Standard constructor for the many-to-one rule, which has one or more principals, and one dependent.
   */
  public Trigger(PropertyChangeNotifier[] pa, Object d) {
    principals    = pa;
    dependents    = new Object[1];
    dependents[0] = d;
    registerWithPrincipals();
  }
  
  /**
   * Standard constructor for the many-to-many rule, which has one or more principals, and one or more dependents.
   */
  public Trigger(PropertyChangeNotifier[] pa, Object[] da) {
    principals = pa;
    dependents = da;
    registerWithPrincipals();
  }
  
  /**
   * Fire should take the existing or new value supplied by the property
   * change event and set the dependent field using this value.
   * @param propertyChangeEvent the event that triggered this rule
   */
  public abstract void fire(PropertyChangeEvent propertyChangeEvent);
  
  
  /**
   * Get the Object that is on the dependent end of this rule/trigger.
   * If more than one dependent is defined by this rule, an exception is raised.
   * @return Object -- the dependent Object of this rule
   */
  public Object getDependent() {
    // An empty dependents array passes this check and then throws ArrayIndexOutOfBoundsException.
    if (dependents.length > 1) {
      throw new RuntimeException("Trigger " + this + " has more than one dependent.");
    } else {
      return dependents[0];
    }
  }
  
  public Object[] getDependents() { return dependents; }

  /**
   * Get the PropertyChangeNotifier that acts as the principal (generator of the 
   * property change event for this rule/trigger.
   * If more than one principal is defined, an exception is thrown.
   * @return PropertyChangeNotifier -- the PropertyChangeNotifier that is 
   * the one end of this rule
   */
  public PropertyChangeNotifier getPrincipal() {
    // As with getDependent, an empty principals array ends in ArrayIndexOutOfBoundsException
    // rather than this message.
    if (principals.length > 1) {
      throw new RuntimeException("Trigger " + this + " has more than one principal.");
    } else {
      return principals[0];
    }
  }
  
  public PropertyChangeNotifier[] getPrincipals() { return principals; }
  
   
  /**
   * Standard method for classes that are listeners to 
   * property change events.  Fires the property change event.
   */
  public void propertyChange(PropertyChangeEvent propertyChangeEvent)
  {
    // Every property change from any principal fires the rule; no filtering by property name
    // happens here.
    fire(propertyChangeEvent);
  }
  
  private void registerWithPrincipals() {
    for (int cnt=0; cnt < principals.length; cnt++) {
      PropertyChangeNotifier pcn = principals[cnt];
      if (pcn != null) { pcn.addPropertyChangeListener(this); }
    }
  }
  
  public String toString() {
    StringBuffer label = new StringBuffer();
    // The label depends only on the array lengths, so an empty array reports "one".
    label.append(   ((principals.length > 1) ? "many" : "one"  ) )
         .append("-to-")
         .append( (dependents.length > 1) ? "many" : "one"  )
         .append("-rule[").append(hashCode()).append("]");
    return label.toString();
  }

  /**
   * Must be called to stop events; otherwise each principal keeps a reference to this trigger and
   * keeps firing it.
   */
  public void deactivate() {
    for (int cnt=0; cnt < principals.length; cnt++) {
      PropertyChangeNotifier pcn = principals[cnt];
      if (pcn != null) { pcn.removePropertyChangeListener(this); }
    }
  }
  
}
