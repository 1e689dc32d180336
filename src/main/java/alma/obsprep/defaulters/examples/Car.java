/*
 * Holds four plain properties and reports each set through a PropertyChangeSupport under a
 * "Car.<property>" name, the same "Class.property" naming the document's business objects use.
 * This lets default rules watch it as they would a real document object.
 */
package alma.obsprep.defaulters.examples;

import alma.hla.runtime.obsprep.interfaces.PropertyChangeNotifier;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Example document for the default rules: a car, which tells listeners when a property changes.
 */
public class Car implements PropertyChangeNotifier {
    /**
     * PropertyChangeSupport skips the event when old and new values are equal and non-null, so
     * setting a property to its current value notifies no one.
     */
    private final PropertyChangeSupport changes = new PropertyChangeSupport(this);
    private String maker;
    private String model;
    private String engine;
    private int price;

    public String getMaker() { return maker; }

    public void setMaker(String maker) { String old = this.maker; this.maker = maker; changes.firePropertyChange("Car.maker", old, maker); }

    public String getModel() { return model; }

    public void setModel(String model) { String old = this.model; this.model = model; changes.firePropertyChange("Car.model", old, model); }

    public String getEngine() { return engine; }

    public void setEngine(String engine) { String old = this.engine; this.engine = engine; changes.firePropertyChange("Car.engine", old, engine); }

    public int getPrice() { return price; }

    /**
     * The int is boxed for the event, and equal values suppress it. For example, the first
     * setPrice(0) on a new car fires nothing because price starts at 0, while setPrice(100) then
     * fires from 0 to 100.
     */
    public void setPrice(int price) { int old = this.price; this.price = price; changes.firePropertyChange("Car.price", old, price); }

    /**
     * A listener registered here receives every Car.* event and must filter by property name
     * itself.
     */
    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) { changes.addPropertyChangeListener(listener); }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) { changes.removePropertyChangeListener(listener); }
}
