/*
 * JAXB binds this type by its fields: the element's text gives the duration number and its unit
 * attribute gives the unit.
 */
package alma.observatorycharacteristics.timings;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/** A duration of a correlator timing and its unit. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Time", namespace = "http://www.example.org/TimingParameters/")
public class Time {

    @XmlValue
    protected double value;
    /**
     * Declared required in the binding's schema.
     */
    @XmlAttribute(name = "unit", required = true)
    protected String unit;
}
