/*
 * Binds an angle given as two attributes of one configuration element, a number and a unit.
 */
package alma.observatorycharacteristics.configuration;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/** A angle and its unit, e.g. {@code value="100" unit="..."}. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Angle", namespace = "OTConfiguration")
public class Angle {

    @XmlAttribute(name = "value", required = true)
    protected double value;
    /**
     * Limited to the AngleUnits values, whose value() strings match the unit names of the
     * program's value types.
     */
    @XmlAttribute(name = "unit", required = true)
    protected AngleUnits unit;

    public double getValue() {
        return value;
    }

    public AngleUnits getUnit() {
        return unit;
    }
}
